package com.yz.common.util;

import android.content.Context;

import com.yz.common.codec.Base64Codec;

import java.io.File;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload cipher and the device facts that go with it.
 */
public class CipherUtil {

    /**
     * The payload key: AES-128, shared with the backend.
     */
    private static final byte[] KEY = {'y', 'z', '.', 'c', 'o', 'm', 'm', 'o', 'n', '.', 'c', 'i', 'p', 'h', 'e', 'r'};

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /**
     * text's UTF-8 bytes encrypted with AES/ECB/PKCS5Padding under KEY, in Base64.
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64Codec.encode(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's ids: the Google advertising id ("" while unknown) and the storage size.
     */
    public static String[] getDeviceIds(Context context) {
        ConfigStore store = ConfigStore.getInstance(context);
        return new String[]{store.getGoogleId(), store.getDeviceStorage()};
    }

    /**
     * True when an su binary is on the device.
     */
    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFlag(Context context) {
        return isRooted(context);
    }
}
