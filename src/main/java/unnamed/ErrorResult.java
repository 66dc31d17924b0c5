/*
 * An error's numeric code and message, both fixed when built.
 */
package unnamed;

public class ErrorResult {
    public final int code;
    public final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
