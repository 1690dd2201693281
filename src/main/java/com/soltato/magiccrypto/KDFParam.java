package com.soltato.magiccrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class KDFParam {

    public byte[] intToByteArray(int data) {
        BigInteger big = new BigInteger(String.valueOf(data));
        return big.toByteArray();
    }

    public byte[] setKBKDFParam(byte[] param, byte[] context) throws IOException {
        int len = 0;
        byte[] result = null;// return KBKDF-Param to binary of ASN1Sequence
        len +=  param.length + 4 + context.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x30);
        out.write(len);

        out.write(0x04);
        out.write(param.length);
        out.write(param);

        out.write(0x04);
        out.write(context.length);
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

        if((~0xffffff & metadata) > 0) {
            cLenOfData = 4;
        } else if((0xff0000 & metadata) > 0) {
            cLenOfData = 3;
        } else if((0xff00 & metadata) > 0) {
            cLenOfData = 2;
        } else if((metadata & 0xff) > 0) {
            cLenOfData = 1;
        }

        len += 2 + param.length + 2 + cLenOfData;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out.write(0x30);
        out.write(len);

        out.write(0x04);
        out.write(param.length);
        out.write(param);

        out.write(0x02);
        out.write(cLenOfData);

        test = intToByteArray(metadata);
        out.write(test);

        result = out.toByteArray();
        out.close();
        return result;
    }
}
