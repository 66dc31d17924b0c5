// Stands in for the risk-control SDK's audio sample model.
package com.alibaba.security.wukong.model;

public class AudioSample {
    public final String id;
    public final long timestamp;
    public final byte[] data;
    public final int length;

    public AudioSample(String id, long timestamp, byte[] data, int length) {
        this.id = id;
        this.timestamp = timestamp;
        this.data = data;
        this.length = length;
    }
}
