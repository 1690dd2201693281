package com.soltato.jcaos.crypto.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexDump {

    /**
     * byte를 Hexa string으로 변경한다.
     *
     * @param b byte
     * @return hexa string
     */
    public static String byteToHex(byte b) {
        // Masking first keeps negative bytes in 0..255, so 0xF0 prints as "F0".
        int int_b = (0xff & b);

        return toHex(int_b, 2);
    }

    /**
     * 주어진 long의 값을 주어진 폭의 hexa string으로 반환한다.
     *
     * @param value  long 값
     * @param length hexa string의 폭 (2, 8, 12...)
     * @return hexa string
     */
    public static String toHex(long value, int length) {
        String result = "";

        // Each step takes the low four bits and prepends a digit, so only the lowest length digits
        // are kept: toHex(0x1A3, 2) is "A3".
        for (int i = 0; i < length; i++) {
            long var = 0xFF & value;
            var %= 16; // get the 0xF bit

            if (var < 10) {
                result = ((char)('0' + var)) + result; // add Hex literal
            } else {
                result = ((char)('A' + (var - 10))) + result; // add Hex literal
            }
            value /= 16;
        }

        return result;
    }

    /**
     * 바이트 배열을 hexa dump format으로 찍는다.
     *
     * @param data hexa dump할 byte 배열
     * @throws IOException 예외 발생시
     */
    public static void dump(byte[] data) throws IOException {
        dump(data, 0, data.length);
    }

    /**
     * 바이트 배열을 hexa dump format으로 찍는다.
     *
     * @param data 바이트 배열
     * @param ofs  배열의 시작 인덱스
     * @param len  처리할 길이
     * @throws IOException 예외 발생시
     */
    public static void dump(byte[] data, long ofs, long len) throws IOException {
        OutputStream out = new ByteArrayOutputStream();

        writeDump(data, ofs, len, out);

        // Bytes are decoded with the platform default charset and printed to standard output.
        System.out.println(new String(((ByteArrayOutputStream)out).toByteArray()));
    }


    /**
     * 바이트 배열을 hexa dump format으로 stream에 쓴다.
     *
     * @param data  바이트 배열
     * @param ofs   시작 인덱스
     * @param len   출력할 길이
     * @param out   출력 stream
     * @throws IOException 예외 발생시
     */
    public static void writeDump(byte[] data, long ofs, long len, OutputStream out)
            throws IOException {
        String line = "";
        String chars = "";

        long i;
        for (i = ofs; i < ofs + len; i++) {
            int mod = (int)((i - ofs) % 16); // 한 줄에 16 개의 바이트를 출력한다.

            if (mod == 0) {
                // The address column is the absolute index in data, not an index relative to ofs.
                line += toHex(i, 6) + "-";
            }

            line += byteToHex(data[(int)i]) + " ";

            int c = (data[(int)i] & 0xFF);

            // Control and non-ASCII bytes show as '.' in the text column.
            if ((c < 32) || (c >= 127)) {
                chars += ".";
            } else {
                chars += ((char)c);
            }

            if (mod == 0x0F) {
                line += " | " + chars + "\n";
                out.write(line.getBytes());
                line = "";
                chars = "";
            }
        }

        // line is only the literal "" when no partial row is pending, so this catches a final row
        // of fewer than 16 bytes.
        if (line != "") {
            // Three spaces per missing byte keep the text column aligned; with 20 bytes the last
            // row holds 4 and gets 12 pads.
            int mod = 16 - (int)((i - ofs) % 16);

            for (int j = 0; j < mod; j++) {
                line += "   ";
            }

            line += " | " + chars + "\n";
            out.write(line.getBytes());
        }
    }

    /**
     * 기본값으로 전체 데이터를 출력한다.
     *
     * @param data 바이트 배열
     * @param out  출력 스트림
     * @throws IOException 예외 발생시
     */
    public static void writeDump(byte[] data, OutputStream out) throws IOException {
        writeDump(data, 0, data.length, out);
    }

    private HexDump() {
    }
}
