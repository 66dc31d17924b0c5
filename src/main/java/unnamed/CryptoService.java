/*
 * String encryption and decryption, with and without an explicit key, plus two byte-array
 * transforms.
 */
package unnamed;

public interface CryptoService {
    String encrypt(String str);

    String decrypt(String str);

    String encryptWithKey(String str, String key);

    String decryptWithKey(String str, String key);

    byte[] transformBytes(byte[] bytes);

    byte[] transformBytesRaw(byte[] bytes);
}
