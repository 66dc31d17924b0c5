// Stands in for the maker's security module behind CryptoService: AES-GCM from javax.crypto, with a key made once
// per process, or one derived (SHA-256) from the key string given; text travels as Base64 of IV + ciphertext.
package unnamed;

import android.util.Base64;

import com.autonavi.common.ISingletonService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCryptoService implements CryptoService, ISingletonService {
    private static final int IV_LENGTH = 12;
    private final SecureRandom random = new SecureRandom();
    private final SecretKey key;

    public SecurityCryptoService() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, random);
            key = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String encrypt(String str) {
        return new String(transformBytes(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    @Override
    public String decrypt(String str) {
        return decrypt(str, key);
    }

    @Override
    public String encryptWithKey(String str, String keyText) {
        return Base64.encodeToString(seal(str.getBytes(StandardCharsets.UTF_8), derive(keyText)), Base64.NO_WRAP);
    }

    @Override
    public String decryptWithKey(String str, String keyText) {
        return decrypt(str, derive(keyText));
    }

    /** Encrypts with the module's key, as Base64 text bytes that decrypt reads back. */
    @Override
    public byte[] transformBytes(byte[] bytes) {
        return Base64.encode(transformBytesRaw(bytes), Base64.NO_WRAP);
    }

    /** Encrypts with the module's key: IV followed by the ciphertext. */
    @Override
    public byte[] transformBytesRaw(byte[] bytes) {
        return seal(bytes, key);
    }

    private byte[] seal(byte[] plain, SecretKey k) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is not Base64 of data sealed with this key. */
    private static String decrypt(String str, SecretKey k) {
        try {
            byte[] data = Base64.decode(str, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKey derive(String keyText) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(hash, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
