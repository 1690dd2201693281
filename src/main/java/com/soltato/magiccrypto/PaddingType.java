/*
 * Holds padding-type constants numbered 0 to 6 in steps of 256, so every value leaves the low
 * eight bits zero.
 */
package com.soltato.magiccrypto;

public class PaddingType {
	public static final int MC_PADTYPE_PKCS5 = 0;							// PKCS5패딩
	public static final int MC_PADTYPE_PKCS7 = 256;							// PKCS7패딩
	public static final int MC_PADTYPE_SSL   = 512;
	public static final int MC_PADTYPE_WTLS  = 768;
	public static final int MC_PADTYPE_NONE  = 1024;						// 패딩없음. (no padding)
	public static final int MC_PADTYPE_ONE   = 1280;
	public static final int MC_PADTYPE_X923  = 1536;
}
