package unnamed;

/** Whether the app runs against the sandbox gateway; off unless set. */
public final class SandboxEnv {
    public static boolean sandbox;

    public static boolean isSandbox() {
        return sandbox;
    }
}
