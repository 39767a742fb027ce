/*
 * Encrypts a short string with the embedded RSA public key and returns the result as single-line
 * Base64 text.
 */
package com.tallerel.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption of secrets sent to the platform server, Base64 encoded.
 * Only the server holds the private half of this key.
 */
public class RSAUtil {
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDdI7htJVKWm7AZYC3oynTu7KPfL26gNb+Zhw8HtiN3DbXpoufoUOyFmEouU4E6oAElJankmQt/TJG70RkquXIEmsbEy4HA9KIvW86447/ag/UhN+6FRYWws2eU5kjr0KlPP2sf1LHVKa1GOaP5sy5P6IQtPAV37Y414AUR2d3LvwIDAQAB";

    /**
     * Null or "" gives "" (nothing to hide); never returns null, since callers put it in a Hashtable.
     */
    public static String getRASEncrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            // The key and cipher are rebuilt on every call, so nothing is shared between calls.
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 caps the input at the key's byte length minus 11, counted in UTF-8
            // bytes, and its random padding makes each call's output differ.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures become unchecked, so callers get an exception rather than an empty result.
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
