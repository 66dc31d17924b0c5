/*
 * Static shortcuts that look up CryptoService through ServiceLocator on every call and pass
 * strings or byte arrays straight through to it for encryption, decryption and byte
 * transformation. Nothing is cached, so each call uses whatever service the locator returns at
 * that moment. The two Copy variants make exactly the same calls as encryptString and
 * decryptString.
 */
package unnamed;

public class CryptoHelper {
    public static String encryptString(String text) {
        return ServiceLocator.getService(CryptoService.class).encrypt(text);
    }

    public static String encryptStringCopy(String text) {
        return ServiceLocator.getService(CryptoService.class).encrypt(text);
    }

    public static String decryptString(String text) {
        return ServiceLocator.getService(CryptoService.class).decrypt(text);
    }

    public static String decryptStringCopy(String text) {
        return ServiceLocator.getService(CryptoService.class).decrypt(text);
    }

    public static String encryptWithKey(String text, String key) {
        return ServiceLocator.getService(CryptoService.class).encryptWithKey(text, key);
    }

    public static String decryptWithKey(String text, String key) {
        return ServiceLocator.getService(CryptoService.class).decryptWithKey(text, key);
    }

    public static byte[] transformBytes(byte[] bytes) {
        return ServiceLocator.getService(CryptoService.class).transformBytes(bytes);
    }

    public static byte[] transformBytesRaw(byte[] bytes) {
        return ServiceLocator.getService(CryptoService.class).transformBytesRaw(bytes);
    }
}
