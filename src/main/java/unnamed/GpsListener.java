package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

/** Receives GPS fixes (DataCenter code 2). */
public interface GpsListener {
    void onGps(GpsInfo gpsInfo);
}
