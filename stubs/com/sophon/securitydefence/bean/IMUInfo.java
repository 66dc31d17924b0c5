// Stands in for the security-defence SDK's motion sensor bean (accelerometer, gyroscope, magnetometer).
package com.sophon.securitydefence.bean;

import java.io.Serializable;

public class IMUInfo implements Serializable {
    public final float[] acc;
    public final float[] gyr;
    public final float[] mag;
    public final long timestamp;

    public IMUInfo(float[] acc, float[] gyr, float[] mag, long timestamp) {
        this.acc = acc;
        this.gyr = gyr;
        this.mag = mag;
        this.timestamp = timestamp;
    }
}
