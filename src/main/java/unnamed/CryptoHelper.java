package unnamed;

/**
 * Static pass-throughs to the CryptoService from ServiceLocator, looked up anew on every call.
 * Results, null handling and failures are whatever that service gives.
 */
public class CryptoHelper {
    public static String encryptString(String str) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).encrypt(str);
    }

    /**
     * Makes exactly the same call as encryptString. decryptStringCopy likewise matches
     * decryptString.
     */
    public static String encryptStringCopy(String str) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).encrypt(str);
    }

    public static String decryptString(String str) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).decrypt(str);
    }

    public static String decryptStringCopy(String str) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).decrypt(str);
    }

    public static String encryptWithKey(String str, String str2) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).encryptWithKey(str, str2);
    }

    public static String decryptWithKey(String str, String str2) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).decryptWithKey(str, str2);
    }

    public static byte[] transformBytes(byte[] bArr) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).transformBytes(bArr);
    }

    public static byte[] transformBytesRaw(byte[] bArr) {
        return ((CryptoService) ServiceLocator.getService(CryptoService.class)).transformBytesRaw(bArr);
    }
}
