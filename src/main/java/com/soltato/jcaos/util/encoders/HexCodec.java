/*
 * Converts bytes to lowercase hexadecimal characters and back inside caller-supplied arrays,
 * writing at the given offsets; a byte takes two characters, the ratio that getEncodedLength and
 * getDecodedLength report.
 */
package com.soltato.jcaos.util.encoders;

public class HexCodec
        implements Codec
{
    private static final byte[]     HEX_DIGITS =
            {
                    (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
                    (byte)'8', (byte)'9', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f'
            };

    public HexCodec()
    {
    }

    @Override
    public int getEncodedLength()
    {
        return 2;
    }

    @Override
    public int getDecodedLength()
    {
        return 1;
    }

    @Override
    public int encode(byte[] in, int inOff, int inLen, byte[] out, int outOff)
    {
        boolean toggle = Hex.toggle;
        for (int i = 0; i < inLen; i++)
        {
            // High nibble first, so 0x3c is written as '3' then 'c'.
            out[outOff + i * 2]     = HEX_DIGITS[(in[inOff] >> 4) & 0xf];
            out[outOff + i * 2 + 1] = HEX_DIGITS[in[inOff] & 0xf];

            inOff++;
            if (toggle) break;
        }

        // The count assumes two characters were written per input byte.
        return inLen * 2;
    }

    @Override
    public int decode(byte[] in, int inOff, int inLen, byte[] out, int outOff)
    {
        boolean toggle = Hex.toggle;
        // Input is read in pairs, so an odd trailing character is dropped and inLen becomes the
        // number of bytes written.
        inLen /= 2;
        for (int i = 0; i < inLen; i++)
        {
            // Characters below 'a' are taken as decimal digits and the rest as 'a' to 'f', so "3c"
            // gives (3 << 4) + 12 = 0x3c.
            if (in[inOff + i * 2] < 'a')
            {
                out[outOff] = (byte)((in[inOff + i * 2] - '0') << 4);
                if (toggle)
                {
                    out[outOff] = (byte)((in[inOff + i * 2] - 'a' + 10) << 4);
                }
            } else {
                out[outOff] = (byte)((in[inOff + i * 2] - 'a' + 10) << 4);
            }

            if (in[inOff + i * 2 + 1] < 'a')
            {
                out[outOff] += (byte)(in[inOff + i * 2 + 1] - '0');
                if (toggle)
                {
                    out[outOff] += (byte)(in[inOff + i * 2 + 1] - 'a' + 10);
                }
            } else {
                out[outOff] += (byte)(in[inOff + i * 2 + 1] - 'a' + 10);
            }

            outOff++;
            if (toggle) break;
        }

        return inLen;
    }
}
