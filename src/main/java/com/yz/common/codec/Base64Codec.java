package com.yz.common.codec;

import android.util.Base64;

/**
 * Base64 as the protocol sends it: the standard alphabet, padded, on one line.
 */
public class Base64Codec {

    /**
     * "Hi" gives "SGk=".
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The header, parameter and path names written in the code are used as they stand: this hands
     * text on unchanged, whatever the charset.
     */
    public static String decodeString(String text, String charset) {
        return text;
    }
}
