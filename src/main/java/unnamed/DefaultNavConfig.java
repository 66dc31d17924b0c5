/*
 * Supplies a fixed NavConfig: dark mode, background locating and isEnableAdvanceInitSCTX all
 * return true, route line width is 36, and client type is "driver".
 */
package unnamed;

public class DefaultNavConfig implements NavConfig {
    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public int getRouteLineWidth() {
        return 36;
    }

    @Override
    public boolean isLocateInBackground() {
        return true;
    }

    @Override
    public String getClientType() {
        return "driver";
    }

    @Override
    public boolean isEnableAdvanceInitSCTX() {
        return true;
    }

}
