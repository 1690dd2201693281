package com.soltato.jcaos.crypto.codec;

import java.math.BigInteger;

public class ByteUtil2 {
    public ByteUtil2() {
    }

    /**
     * byte[]를 16진수 문자열로 변환시킨다.
     *
     * @param bytes 변환할 byte[]
     * @return 변환된 16진 문자열
     */
    public static String toHex(byte[] bytes) {
        // Null and empty input both give an empty string, never null.
        if ((bytes == null) || (bytes.length == 0))
            return "";

        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            // The byte is sign-extended to int before the shift, so the mask is needed; 0xA5 gives
            // "A" then "5".
            buf.append(hex[(bytes[i] >>> 4) & 0x0f]);
            buf.append(hex[bytes[i] & 0x0f]);
        }

        return buf.toString();
    }

    /**
     * 두 개의 byte[] 중 지정된 영역을 비교해서 일치하는지 알려준다.
     *
     * @param buf1 비교할 버퍼 1
     * @param off1 비교할 버퍼 1의 시작
     * @param buf2 비교할 버퍼 2
     * @param off2 비교할 버퍼 2의 시작
     * @param len  비교할 길이
     * @return 일치하면 true, 일치하지 않으면 false
     */
    public static boolean rangeEquals(byte[] buf1, int off1, byte[] buf2, int off2, int len) {
        // No bounds check: ranges past either array throw ArrayIndexOutOfBoundsException, and a
        // len of zero or less returns true.
        for (int i = 0; i < len; i++)
            if (buf1[off1 + i] != buf2[off2 + i])
                return false;
        return true;
    }

    /**
     * 두 개의 byte[]를 비교해서 일치하는지 알려준다.
     *
     * @param arr1 비교할 byte[]
     * @param arr2 비교할 byte[]
     * @return 일치하면 true, 일치하지 않으면 false
     */
    public static boolean arrayEquals(byte[] arr1, byte[] arr2) {
        // Also true when both are null; if only one is null, a NullPointerException follows.
        if (arr1 == arr2)
            return true;

        if (arr1.length != arr2.length)
            return false;

        return rangeEquals(arr1, 0, arr2, 0, arr1.length);
    }

    /**
     * Hex String 을 byte[] 로 변환한다.
     *
     * @param s 변환될 Hex String
     * @return 변환된 byte[]
     */
    public static byte[] fromHex(String s) {
        byte[] b = null;

        if ((s == null) || (s.length() == 0))
            return null;

        int i = 0;
        // Null or empty input returns null, not an empty array. An odd length is read as if a
        // leading zero were missing: "ABC" gives {0x0A, 0xBC}. Non-hex characters throw
        // NumberFormatException.
        int adder = (s.length() % 2 != 0) ? 1 : 0;

        b = new byte[(s.length() + 1) / 2];

        if (s.length() % 2 != 0) {
            b[0] = (byte) Integer.parseInt(s.substring(0, 1), 16);
        }

        for (i = 0; i < b.length - adder; i++) {
            b[i + adder] = (byte) Integer.parseInt(s.substring((i * 2) + adder,
                    (i * 2) + 2 + adder), 16);
        }

        return b;
    }


    /**
     * Sign 비트를 무시하고 byte[] 로 변환
     */
    public static byte[] toUnsignedBytes(BigInteger bi) {
        byte[] b = bi.toByteArray();
        byte[] data;

        // Drops the leading 0x00 sign byte that toByteArray adds: 255 comes back as {0x00, 0xFF}
        // and is returned as {0xFF}.
        if (b.length > 1 && b[0] == 0 && b[1] >= -128) {
            data = new byte[b.length - 1];
            System.arraycopy(b, 1, data, 0, b.length - 1);
        } else {
            data = b;
        }

        return data;
    }

    public static byte[] toFixedBytes(BigInteger bi, int len) {
        byte[] b = bi.toByteArray();
        byte[] data;

        // Keeps the low-order bytes when too long and left-pads with zeros when too short: 255
        // with len 1 gives {0xFF}, and with len 3 gives {0x00, 0x00, 0xFF}.
        if(len < b.length) {
            data = new byte[len];
            System.arraycopy(b, b.length-len, data, 0, len);
        } else if(len > b.length) {
            data = new byte[len];
            System.arraycopy(b, 0, data, len - b.length, b.length);
        } else {
            data = b;
        }

        return data;
    }
}
