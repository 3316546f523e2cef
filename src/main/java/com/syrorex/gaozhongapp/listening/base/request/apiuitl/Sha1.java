package com.syrorex.gaozhongapp.listening.base.request.apiuitl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 of a text, as lower-case hex. */
public class Sha1 {
    private static final Sha1 INSTANCE = new Sha1();

    public static Sha1 getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        return hexDigest("SHA-1", text);
    }

    /** The digest of a text by the named algorithm (e.g. "MD5"), as lower-case hex. */
    public static String hexDigest(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
