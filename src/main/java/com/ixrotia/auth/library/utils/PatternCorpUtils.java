/*
 * Converts lock patterns, given as lists of PatternCorpView.PatternPoint, to and from bytes,
 * Base64 text and SHA-256 digests. Each point becomes one byte, row * SIZE + column, so a pattern
 * of n points gives n bytes; patternToSha256String hashes those bytes and Base64-encodes the
 * digest, while the deprecated pair stores the raw bytes as Base64 and reads them back.
 */
package com.ixrotia.auth.library.utils;

import android.util.Base64;

import com.ixrotia.auth.library.view.PatternCorpView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PatternCorpUtils {
    /**
     * NO_WRAP keeps the output on a single line with no line breaks.
     */
    public static String toBase64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static byte[]  sha256Digest(byte[] b) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(b);
        } catch (NoSuchAlgorithmException nsae) {
            // Every Java platform must provide SHA-256, so this unchecked rethrow is not expected
            // to be reached.
            throw new RuntimeException(nsae);
        }
    }

    public static byte[] fromBase64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    /**
     * Inverts patternToBytes: byte b gives row b / SIZE and column b % SIZE; for a SIZE of 3, byte
     * 5 gives row 1, column 2.
     */
    public static List<PatternCorpView.PatternPoint> bytesToPattern(byte[] bytes) {
        List<PatternCorpView.PatternPoint> list = new ArrayList<PatternCorpView.PatternPoint>();
        for (byte b : bytes) {
            list.add(PatternCorpView.PatternPoint.of(b / PatternCorpView.SIZE, b % PatternCorpView.SIZE));
        }
        return list;
    }

    public static byte[] patternToBytes(List<PatternCorpView.PatternPoint> list) {
        int size = list.size();
        byte[] bytes = new byte[size];

        for (int i = 0; i < size; i++) {
            PatternCorpView.PatternPoint point = list.get(i);
            // Row-major index; for a SIZE of 3, row 2 column 1 becomes byte 7, which
            // bytesToPattern turns back into the same point.
            bytes[i] = (byte) (point.getColumn() + point.getRow() * PatternCorpView.SIZE);
        }

        return bytes;
    }

    /**
     * 패턴의 SHA-256 해시값을 준다.
     */
    public static byte[] patternToSha256(List<PatternCorpView.PatternPoint> list) {
        byte[] bytes = patternToBytes(list);
        return sha256Digest(bytes);
    }

    public static String patternToSha256String(List<PatternCorpView.PatternPoint> list) {
        return toBase64(patternToSha256(list));
    }

    /**
     * 패턴을 bytes 로 변경 후 base64 를 하는 것
     */
    @Deprecated
    public static String patternToString(List<PatternCorpView.PatternPoint> list) {
        return toBase64(patternToBytes(list));
    }

    /**
     * base64 문자열을 패턴으로 변환한다.
     */
    @Deprecated
    public static List<PatternCorpView.PatternPoint> stringToPattern(String s) {
        return bytesToPattern(fromBase64(s));
    }

    public static String decrypt(String token) {
        return "-1";
    }
}
