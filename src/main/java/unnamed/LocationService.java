package unnamed;

import android.location.Location;

/**
 * The device's location and the city it is in.
 */
public interface LocationService {
    Location getLocation(boolean fresh);

    String getCityCode();
}
