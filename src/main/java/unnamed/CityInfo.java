/*
 * Read-only contract exposing city code, night-mode flag, address and zoom level.
 */
package unnamed;

public interface CityInfo {
    String getCityCode();

    boolean isNightMode();

    String getAddress();

    int getZoomLevel();
}
