/*
 * Assigns the block cipher modes of operation the small integer codes 0 through 6, with CBC as
 * code zero.
 */
package com.soltato.magiccrypto;

public class EncryptMode {
    public static final int MC_ALGMODE_CBC = 0x00;
    public static final int MC_ALGMODE_ECB = 0x01;
    public static final int MC_ALGMODE_OFB = 0x02;
    public static final int MC_ALGMODE_CFB = 0x03;
    public static final int MC_ALGMODE_CTR = 0x04;
    public static final int MC_ALGMODE_GCM = 0x05;
    public static final int MC_ALGMODE_CCM = 0x06;
}
