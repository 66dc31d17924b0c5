// Stands in for the messaging SDK's error value.
package com.alibaba.android.ark;

public class AIMError {
    public int code;
    public String developerMessage;

    public AIMError(int code, String developerMessage) {
        this.code = code;
        this.developerMessage = developerMessage;
    }
}
