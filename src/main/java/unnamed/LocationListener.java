package unnamed;

import com.sophon.securitydefence.bean.IMUInfo;

/** Receives motion sensor readings (DataCenter codes 7, 8, 9). */
public interface LocationListener {
    void onImu(IMUInfo imuInfo);
}
