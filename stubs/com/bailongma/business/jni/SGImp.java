// Stands in for the vendor's native (JNI) encryptor interface.
package com.bailongma.business.jni;

public interface SGImp {
    String encrypt(String data);

    String encryptSegment(String data, int flags, int mode);
}
