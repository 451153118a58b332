package com.yz.common.codec;

/**
 * The protocol's letter shift. Each letter moves shift places along its alphabet and each digit
 * shift places along 0-9, wrapping round; every other character falls back to itself. A shift
 * of 15 encodes what the client sends, -15 decodes what the server answers:
 * decodeOrFallback("{\"ts\":12}", 15) gives "{\"ih\":67}", and -15 turns it back.
 */
public class DecodeWithFallback {

    /**
     * Null comes back as null.
     */
    public static String decodeOrFallback(String text, int shift) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 'a' && c <= 'z') {
                c = (char) ('a' + wrap(c - 'a' + shift, 26));
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + wrap(c - 'A' + shift, 26));
            } else if (c >= '0' && c <= '9') {
                c = (char) ('0' + wrap(c - '0' + shift, 10));
            }
            out.append(c);
        }
        return out.toString();
    }

    private static int wrap(int index, int size) {
        return ((index % size) + size) % size;
    }
}
