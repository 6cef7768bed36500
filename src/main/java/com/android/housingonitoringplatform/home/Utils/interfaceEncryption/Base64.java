/*
 * Standard Base64 encoder and decoder over the 64-character alphabet, with no line breaks. The
 * static block builds DECODE_TABLE as the inverse of ALPHABET, and decode uses it to turn
 * characters back into 6-bit values.
 */
package com.android.housingonitoringplatform.home.Utils.interfaceEncryption;

/**
 * Base64 编解码(RFC 4648 标准字母表，'=' 补位，不换行)
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Covers ASCII only, with -1 marking characters outside the alphabet.
     */
    private static final int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    /**
     * 编码
     */
    public static String encode(byte[] data) {
        // Exact capacity: every started 3-byte group yields 4 characters, so 4 bytes give 8.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        int i = 0;
        while (i + 3 <= data.length) {
            // Packs three bytes into 24 bits. The masks stop negative bytes from sign-extending.
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            sb.append(ALPHABET[(n >>> 18) & 0x3f]);
            sb.append(ALPHABET[(n >>> 12) & 0x3f]);
            sb.append(ALPHABET[(n >>> 6) & 0x3f]);
            sb.append(ALPHABET[n & 0x3f]);
            i += 3;
        }
        int rest = data.length - i;
        // One leftover byte fills two characters plus two pads. Two leftover bytes fill three
        // characters plus one pad.
        if (rest == 1) {
            int n = (data[i] & 0xff) << 16;
            sb.append(ALPHABET[(n >>> 18) & 0x3f]);
            sb.append(ALPHABET[(n >>> 12) & 0x3f]);
            sb.append("==");
        } else if (rest == 2) {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[(n >>> 18) & 0x3f]);
            sb.append(ALPHABET[(n >>> 12) & 0x3f]);
            sb.append(ALPHABET[(n >>> 6) & 0x3f]);
            sb.append('=');
        }
        return sb.toString();
    }

    /**
     * 解码，忽略空白字符
     *
     * @return 解码结果，内容不是合法的 Base64 时返回 null
     */
    public static byte[] decode(String str) {
        // Returns null for null input, while an empty or all-whitespace string gives an empty
        // array.
        if (str == null) {
            return null;
        }
        // 去掉空白字符
        StringBuilder clean = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                clean.append(c);
            }
        }
        int len = clean.length();
        // Checked after whitespace is stripped, so a length not divisible by 4 fails.
        if (len % 4 != 0) {
            return null;
        }
        int pad = 0;
        if (len > 0 && clean.charAt(len - 1) == '=') {
            pad++;
            // Reading len - 2 is within range because a nonzero multiple of 4 is at least 4.
            if (clean.charAt(len - 2) == '=') {
                pad++;
            }
        }
        // Four characters ending in one '=' give 4 / 4 * 3 - 1 = 2 bytes.
        byte[] out = new byte[len / 4 * 3 - pad];
        int o = 0;
        for (int i = 0; i < len; i += 4) {
            int n = 0;
            for (int j = 0; j < 4; j++) {
                char c = clean.charAt(i + j);
                int v;
                // With pad 1, only position j = 3 of the last group may be '='. With pad 2,
                // positions 2 and 3 may be. A '=' anywhere else fails.
                if (c == '=') {
                    // '=' 只能出现在最后补位处
                    if (i + 4 != len || j < 4 - pad) {
                        return null;
                    }
                    v = 0;
                } else {
                    // Characters at or above 128 fall outside the table and fail.
                    v = c < 128 ? DECODE_TABLE[c] : -1;
                    if (v < 0) {
                        return null;
                    }
                }
                n = (n << 6) | v;
            }
            out[o++] = (byte) (n >>> 16);
            // These checks drop the bytes that come from padding in the final group.
            if (o < out.length) {
                out[o++] = (byte) (n >>> 8);
            }
            if (o < out.length) {
                out[o++] = (byte) n;
            }
        }
        return out;
    }
}
