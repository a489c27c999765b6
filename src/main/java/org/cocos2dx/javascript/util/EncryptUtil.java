package org.cocos2dx.javascript.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the id files that PermissionUtil keeps: the text's UTF-8 bytes XORed with the
 * key's, in Base64 so that the result survives getBytes() and new String(bytes).
 * XORdecode(XORencode(s, k), k) gives s back.
 */
public class EncryptUtil {
    private static EncryptUtil instance;

    public static EncryptUtil getInstance() {
        if (instance == null) {
            instance = new EncryptUtil();
        }
        return instance;
    }

    public String XORencode(String content, String key) {
        return Base64.encodeToString(xor(content.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    /** Text that is not of this encoding decodes to "". */
    public String XORdecode(String content, String key) {
        try {
            return new String(xor(Base64.decode(content, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
