package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the settings' "crypt:" values: AES-128/ECB/PKCS5 in hex, the key being the first 16 bytes of
 * SHA-256(passphrase). Such a value can be made with
 * {@code printf '%s' PASSWORD | openssl enc -aes-128-ecb -K KEYHEX | xxd -p -c 256}.
 */
public class AltEncrypter {

    private final SecretKeySpec key;

    public AltEncrypter(String passPhrase) {
        try {
            // A null passphrase throws NullPointerException here, not IllegalStateException.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 bytes of the 32-byte digest are kept, which makes an AES-128 key.
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The clear text, or null when the value does not decrypt with this key. */
    public String decrypt(String str) {
        try {
            // A new Cipher on every call, since a Cipher instance holds state between init and
            // doFinal.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(HexFormat.of().parseHex(str)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A wrong key (bad padding) and non-hex input both end here, so callers cannot tell
            // them apart.
            return null;
        }
    }
}
