package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bailongma.global.AMapAppGlobal;

/**
 * LocationService on the device's LocationManager: the newest last known fix of its providers
 * (none without the location permission). No fix is waited for, and no city code is known
 * without the map SDK's reverse geocoding, so that is "".
 */
public class DeviceLocationService implements LocationService {
    @Override
    public Location getLocation(boolean fresh) {
        LocationManager manager = (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Logger.logException(e);
        }
        return best;
    }

    @Override
    public String getCityCode() {
        return "";
    }
}
