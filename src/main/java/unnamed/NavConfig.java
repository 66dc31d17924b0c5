package unnamed;

/** Settings of the navigation map. */
public interface NavConfig {
    boolean isDarkMode();

    int getRouteLineWidth();

    boolean isLocateInBackground();

    String getClientType();

    boolean isEnableAdvanceInitSCTX();
}
