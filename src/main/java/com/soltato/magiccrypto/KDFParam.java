/*
 * Builds DER encodings of KDF parameters by hand: a SEQUENCE of two OCTET STRINGs for KBKDF, or an
 * OCTET STRING followed by an INTEGER for PBKDF2. Helper methods size and write the DER length
 * fields in short or long form.
 */
package com.soltato.magiccrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class KDFParam {

    public byte[] intToByteArray(int data) {
        // Produces the minimal big-endian two's-complement bytes, so 1000 gives 03 E8 and 128
        // gives 00 80, with a leading sign byte.
        BigInteger big = new BigInteger(String.valueOf(data));
        return big.toByteArray();
    }

    /**
     * Counts the bytes of a DER length field: one for values below 0x80, otherwise a prefix byte
     * plus one byte per value byte, so 300 gives 3.
     */
    private int lengthSize(int length) {
        int n = 1;
        if (length >= 0x80) {
            for (int v = length; v > 0; v >>>= 8) n++;
        }
        return n;
    }

    private void writeLength(ByteArrayOutputStream out, int length) {
        int n = lengthSize(length) - 1;
        if (n == 0) {
            out.write(length);
            return;
        }
        out.write(0x80 | n);
        // Writes the value big-endian after the 0x80|n prefix; out.write keeps only the low 8
        // bits, so 300 becomes 82 01 2C.
        for (int i = n - 1; i >= 0; i--) out.write(length >>> (8 * i));
    }

    public byte[] setKBKDFParam(byte[] param, byte[] context) throws IOException {
        int len = 0;
        byte[] result = null;// return KBKDF-Param to binary of ASN1Sequence
        // The 2 counts the two OCTET STRING tags. For 16 and 8 content bytes the total is 28, so
        // the output starts 30 1C 04 10.
        len += 2 + lengthSize(param.length) + param.length + lengthSize(context.length) + context.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x30);
        writeLength(out, len);

        out.write(0x04);
        writeLength(out, param.length);
        out.write(param);

        out.write(0x04);
        writeLength(out, context.length);
        out.write(context);

        result = out.toByteArray();
        out.close();
        return result;
    }

    public byte[] setPBKDFParam(byte[] param, int metadata) throws IOException
    { // return PBKDF2-Param to binary of ASN1Sequence
        int len = 0;
        int cLenOfData = 0;
        byte[] result = null;
        byte[] test;

        test = intToByteArray(metadata);
        cLenOfData = test.length;
        // The 1 is the OCTET STRING tag, and the 2 is the INTEGER tag plus its one-byte length. An
        // 8-byte param with metadata 1000 gives 14, encoded as 30 0E 04 08 ... 02 02 03 E8.
        len += 1 + lengthSize(param.length) + param.length + 2 + cLenOfData;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x30);
        writeLength(out, len);

        out.write(0x04);
        writeLength(out, param.length);
        out.write(param);

        out.write(0x02);
        // An int encodes to at most five bytes, so a single short-form length byte always fits.
        out.write(cLenOfData);

        out.write(test);

        result = out.toByteArray();
        out.close();
        return result;
    }
}
