// Stands in for the risk-control SDK's audio sequence sample model.
package com.alibaba.security.wukong.model;

import java.util.HashMap;
import java.util.Map;

public class AudioSequenceSample {
    public final String sequenceId;
    public final AudioSample sample;
    public Map<String, Object> extras = new HashMap<>();

    public AudioSequenceSample(String sequenceId, AudioSample sample) {
        this.sequenceId = sequenceId;
        this.sample = sample;
    }
}
