package com.soltato.magiccrypto;

import com.soltato.magiccrypto.exception.MagicCryptoException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * JNI for Magiccrypto library 
 *
 */
public class MagicCrypto {
	public static final int MC_MODE_NON_KCMV = 0; // 비 KCMVP 암호모듈 모드
	public static final int MC_MODE_KCMV     = 1; // KCMVP 암호모듈 모드
	
	private static final String lastUpdate = "2024.11.28";
	
	private String errBuff = ""; 		// 오류 문구 버퍼
	
	private int    encMode = 0;			// 모드 설정
	private byte pubKeyBuff[] = null;
	private byte priKeyBuff[] = null;
	private byte param[] = null;
	
	// Key Wrap / Unwrap
	private native byte[] _MC_WrapKey(long sessionId, int algId, long keyId, long digestType, byte[] param, int paramLen);
	private native long   _MC_UnwrapKey(long sessionId, int algId, long keyId, byte[] wrappedKey, int wrappedKeyLen, byte[] param, int paramLen);
		
	// MACing
	private native byte[] _MC_CreateMac(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_CreateMacFinal(long sessionId);
	private native void   _MC_CreateMacInit(long sessionId, int algId, long keyId, byte[] nonce, int nonceLen, byte[] aData, int aDataLen, int tagLen, int dataLen);
	private native void   _MC_CreateMacUpdate(long sessionId, byte[] data, int dataLen);
	private native void   _MC_VerifyMac(long sessionId, byte[] data, int dataLen, byte[] mac, int macLen);
	private native void   _MC_VerifyMacFinal(long sessionId, byte[] mac, int macLen);
	private native void   _MC_VerifyMacInit(long sessionId, int algId, long keyId, byte[] nonce, int nonceLen, byte[] aData, int aDataLen, int tagLen, int dataLen);
	private native void   _MC_VerifyMacUpdate(long sessionId, byte[] data, int dataLen);
	
	/*
	 * set environment variable function
	 * param = env file name
	 * returnValue = 0 : SUCCESS, 그 외 : Failed
	 */
	private static native int _MC_setenv(byte[] env);
	
	// Digest
	private native byte[] _MC_Digest(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_DigestFinal(long sessionId);
	private native void _MC_DigestInit(long sessionId, int algId);
	private native void _MC_DigestUpdate(long sessionId, byte[] data, int dataLen);	
		
	// DataObject
	private native void _MC_DestroyObject(long sessionId, long keyId);
	private native byte[] _MC_GetObjectValue(long sessionId, long keyId);
	private native long _MC_CreateObject(long sessionId, byte[] data, int len);

	// 암복호화
	private native byte[] _MC_Decrypt(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_DecryptFinal(long sessionId);
	private native byte[] _MC_DecryptUpdate(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_Encrypt(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_EncryptFinal(long sessionId);
	private native byte[] _MC_EncryptUpdate(long sessionId, byte[] data, int dataLen);
	private native void _MC_DecryptInit(long sessionId, int algId, int mode, long keyId, byte[] initData, int initDataLen);
	private native void _MC_DecryptInit(long sessionId, int algId, int mode, long keyId, byte[] nonce, int nonceLen, byte[] aData, int aDataLen, int tagLen, int dataLen);
	private native void _MC_EncryptInit(long sessionId, int algId, int mode, long keyId, byte[] initData, int initDataLen);
	private native void _MC_EncryptInit(long sessionId, int algId, int mode, long keyId, byte[] nonce, int nonceLen, byte[] aData, int aDataLen, int tagLen, int dataLen);
		
	// 서명/검증
	private native byte[] _MC_Sign(long sessionId, byte[] data, int dataLen);
	private native byte[] _MC_SignFinal(long sessionId);
	private native void _MC_SignInit(long sessionId, int algId, byte[] keyVo, int keyVoLen, long keyId);
	private native void _MC_SignUpdate(long sessionId, byte[] data, int dataLen);
	
	private native void _MC_Verify(long sessionId, byte[] data, int dataLen, byte[] signature, int signatureLen);
	private native void _MC_VerifyFinal(long sessionId, byte[] signature, int signatureLen);
	private native void _MC_VerifyInit(long sessionId, int algId, byte[] keyVo, int keyVoLen, long keyId);
	private native void _MC_VerifyUpdate(long sessionId, byte[] data, int dataLen);
	
	private native void _MC_CloseSession(long sessionId);
	private native long _MC_OpenSession();
	
	private native void _MC_SetOption(long sessionId, int encMode, int option);
	
	private native int _MC_GetApiMode(long sessionId);
	private native void _MC_SetApiMode(long sessionId, int mode);
	
	private native byte[] _MC_GenerateRandom(long sessionId, int type, byte[] seed, int seedLen, int randomLen);
	private native byte[] _MC_GenerateRandom(long sessionId, int type, int randomLen);
	
	private native byte[] _MC_DeriveKey(long sessionId, int algId, long key, byte[] param, int paramLen);
	private native byte[] _MC_DeriveKey(long sessionId, int algId, long key, byte[] param, int paramLen, int keyLen);
	
	// 서명키 생성
	private native void _MC_GenerateKeyPair(long sessionId, int mechType, byte[] pKeyInfo, int pKeyInfoLen);
	
	// 대칭키 생성
	private native long _MC_GenerateKey(long sessionId, int mechType);
	
	private static native String _MC_GetVersion();
	private static native String _MC_Initialize(); 		// return error string
	private static native int    _MC_Finalize();		// if return value > 0, error.
	
	private static native int _MC_SelfTest();			// if return value > 0, error.
	
	/**
	 * Shared by both AlgParam-based init overloads, so the CCM/GCM check below guards both
	 * directions; encMode is the value last stored by MC_SetOption, not a parameter.
	 */
	private void _cryptInit(boolean isEnc, long sessionId, int algId, long keyId, AlgParam param) {
		byte[] aData = null;
		int aDataLen = 0;

		// CCM/GCM 모드만 지원
		if ((encMode != EncryptMode.MC_ALGMODE_CCM) && (encMode != EncryptMode.MC_ALGMODE_GCM)) {
			throw new MagicCryptoException("not support mode. (only support CCM/GCM)");
		}

		// A null nonce would fail on getNonce().length below with a NullPointerException, so it is
		// rejected here with a library exception instead.
		if (param.getNonce() == null) {
			throw new MagicCryptoException(" set AlgParam error. check nonce. ");
		}

		// Additional data is optional here: null passes through with length 0, unlike the GMAC
		// path, which requires it.
		aData = param.getAData();
		if (aData != null) {
			aDataLen = param.getAData().length;
		}

		if (isEnc) {
			_MC_EncryptInit(sessionId, algId, encMode, keyId, param.getNonce(), param.getNonce().length, aData, aDataLen, param.getTagLen(), param.getDataLen());
		} else {
			_MC_DecryptInit(sessionId, algId, encMode, keyId, param.getNonce(), param.getNonce().length, aData, aDataLen, param.getTagLen(), param.getDataLen());
		}
	}
	
	static {
		// Picks the native library by OS and JVM word size; on Windows a 32-bit JVM needs the
		// separate 32-bit build, and every other OS loads one library name regardless of word
		// size.
		String osName = System.getProperty("os.name");
		String archBit= System.getProperty("sun.arch.data.model");

		// System.getProperty may return null for either property, and the calls below would then
		// throw, failing class initialization.
		if (osName.startsWith("Windows")) {
			if (archBit.equals("32")) {
				System.loadLibrary("MagicCryptoJni32V230");
			} else {
				System.loadLibrary("MagicCryptoJniV230");
			}
		} else {
			System.loadLibrary("MagicCryptoJni");
		}
	}

	/**
	 * 환경변수 파일을 설정한다.
	 * @param fileName
	 */
	public static void setenv(String fileName) {
		int ret = 0;

		// getBytes() uses the platform default charset, so a file name with non-ASCII characters
		// is encoded differently on different hosts.
		ret = _MC_setenv(fileName.getBytes());
		if (ret != 0) {
			throw new MagicCryptoException("ERROR setenv");
		}
	}

	/**
	 * Version Confirm을 진행하는 함수.
	 */
	public final static void MC_Confirm() {
		PrintStream out = System.out;

		out.println("\n\t<MagicCrypto>");
		out.println("\t--------------------------------------------------------------");
		out.println("\tVersion\t\t: " + MC_GetVersion());
		// This date is a fixed literal and does not read the lastUpdate field.
		out.println("\tLast update\t: " + "2020.02.17");
		out.println("\tAuthor\t\t: dev@vendor.example");
		out.println("\t--------------------------------------------------------------");
		out.println("\tCopyright (C) 2004-2020 Example Vendor Co.,Ltd.. All rights reserved.");
	}

	/**
	 * Version 정보를 반환하는 함수.
	 * @return String
	 */
	public static String MC_GetVersion() {
		return _MC_GetVersion();
	}

	/**
	 * MagicCrypto를 초기화한다. 이미 초기화된 경우는 오류로 처리하지 않는다.
	 * @throws MagicCryptoException
	 */
	public final synchronized static void MC_Initialize() {
		try {
			String result = _MC_Initialize();
			// An already-initialized library is accepted as success; any other non-empty string is
			// treated as the error message, so an empty string means success.
			if (!result.equals("MCAPI_ALREADY_INITIALIZED") && result.length() > 0) {
				throw new MagicCryptoException(result);
			}
		} 
		catch(MagicCryptoException mce) {
			throw mce;
    	}
	}

	/**
	 * 초기화 되어있는 MagicAPI를 메모리 해제한다.
	 * @throws MagicCryptoException
	 */
	public void MC_Finalize() {
		// Only a positive return counts as failure, so zero and negative values pass. The message
		// is errBuff, which no code in this class ever assigns.
		if (_MC_Finalize() > 0) {
			throw new MagicCryptoException(errBuff);
		}
	}
	
	/**
	 * MAC값을 생산하기 위해 초기화 진행
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 */
	public void MC_CreateMacInit(long sessionId, int mechType, long keyId) {
		// Null nonce and additional data with all lengths 0 select the plain (non-GMAC) MAC setup
		// in native code.
		_MC_CreateMacInit(sessionId, mechType, keyId, null, 0, null, 0, 0, 0);
	}

	/**
	 * 해시값 생산
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 * @return 생성된 해시값
	 */
	public byte[] MC_CreateMac(long sessionId, byte[] signingData) {
		return _MC_CreateMac(sessionId, signingData, signingData.length);
	}

	/**
	 * Mac 처리 시작, C언어 연동을 위한 함수이며, 해당 메소드를 사용하고 사용이 종료되면 MC_CreateMacFinal()를 반드시 사용해야, 메모리 및 정상적인 동작을 보장함.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param param Cmac 알고리즘의 경우 유효하지 않음(AlgParam)
	 */
	public void MC_CreateMacInit(long sessionId, int mechType, long keyId, AlgParam param) {
		// A null param falls back to the plain MAC init; a non-null param is accepted only for
		// mechanism values inside the GMAC range below.
		if (param == null) {
			MC_CreateMacInit(sessionId, mechType, keyId);

			return;
		} else {
			// gmac 모드일경우
			if ((mechType < Algorithm.MC_ALG_SEED_GMAC) || (mechType > Algorithm.MC_ALG_LEA_256BITKEY_GMAC)) {
				throw new MagicCryptoException(" this function only support GMAC algorithm ");
			}
			// Unlike _cryptInit, GMAC requires additional data as well as a nonce, since both
			// lengths are read unconditionally.
			if ((param.getNonce() == null) || (param.getAData() == null)) {
				throw new MagicCryptoException(" set gmac param. ");
			}

			_MC_CreateMacInit(sessionId, mechType, keyId, param.getNonce(), param.getNonce().length, param.getAData(), param.getAData().length, param.getTagLen(),
					param.getDataLen());
		}
	}

	/**
	 * 해시처리를 진행
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 */
	public void MC_CreateMacUpdate(long sessionId, byte[] signingData) {
		_MC_CreateMacUpdate(sessionId, signingData, signingData.length);
	}

	/**
	 * 최종 해시처리를 진행하고, 해시값을 반환
	 * @param sessionId 세션 id
	 * @return byte[] 생성된 해시값
	 */
	public byte[] MC_CreateMacFinal(long sessionId) {
		return _MC_CreateMacFinal(sessionId);
	}
	
	/**
	 * MAC값을 검증하기 위해 초기화 진행
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 */
	public void MC_VerifyMacInit(long sessionId, int mechType, long keyId) {
		_MC_VerifyMacInit(sessionId, mechType, keyId, null, 0, null, 0, 0, 0);
	}
	
	/**
	 * 생성된 해시값을 검증
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 * @param signData 입력되는 해시값
	 */
	public void MC_VerifyMac(long sessionId, byte[] signingData, byte[] signData) {
		_MC_VerifyMac(sessionId, signingData, signingData.length, signData, signData.length);
	}

	/**
	 * 검증처리 시작, C언어 연동을 위한 함수이며, 해당 메소드를 사용하고 사용이 종료되면 MC_VerifyMacFinal()를 반드시 사용해야, 메모리 및 정상적인 동작을 보장함.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param param Cmac 알고리즘의 경우 유효하지 않음(AlgParam)
	 */
	public void MC_VerifyMacInit(long sessionId, int mechType, long keyId, AlgParam param) {
		// Same rules as MC_CreateMacInit(AlgParam): null falls back to the plain init, and
		// non-null must be in the GMAC range with nonce and additional data set.
		if (param == null) {
			MC_VerifyMacInit(sessionId, mechType, keyId);

			return;
		} else {
			// gmac 모드일경우
			if ((mechType < Algorithm.MC_ALG_SEED_GMAC) || (mechType > Algorithm.MC_ALG_LEA_256BITKEY_GMAC)) {
				throw new MagicCryptoException(" this function only support GMAC algorithm ");
			}
			if ((param.getNonce() == null) || (param.getAData() == null)) {
				throw new MagicCryptoException(" set gmac param. ");
			}

			_MC_VerifyMacInit(sessionId, mechType, keyId, param.getNonce(), param.getNonce().length, param.getAData(), param.getAData().length, param.getTagLen(),
					param.getDataLen());
		}
	}

	/**
	 * 검증처리를 진행
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 */
	public void MC_VerifyMacUpdate(long sessionId, byte[] signingData) {
		_MC_VerifyMacUpdate(sessionId, signingData, signingData.length);
	}

	/**
	 * 최종 검증처리를 진행
	 * @param sessionId 세션 id
	 * @param signData 검증 대상 서명값
	 */
	public void MC_VerifyMacFinal(long sessionId, byte[] signData) {
		_MC_VerifyMacFinal(sessionId, signData, signData.length);
	}

	/**
	 * 전자 서명을 생성할 때 알고리즘 및 서명키를 초기화 진행
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyVo key value
	 * @param keyId 서명키 객체 id
	 */
	public void MC_SignInit(long sessionId, int mechType, byte[] keyVo, long keyId) {
		// A null keyVo is passed with length 0, so the signing key can come from keyId alone.
		_MC_SignInit(sessionId, mechType, keyVo, (keyVo != null) ? keyVo.length : 0, keyId);
	}

	/**
	 * 전자 서명 데이터 생성
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 * return 생성된 서명값
	 */
	public byte[] MC_Sign(long sessionId, byte[] signingData) {
		return _MC_Sign(sessionId, signingData, signingData.length);
	}

	/**
	 * 전자 서명을 생성할 때 데이터를 추가하는 메소드
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 */
	public void MC_SignUpdate(long sessionId, byte[] signingData) {
		_MC_SignUpdate(sessionId, signingData, signingData.length);
	}

	/**
	 * 전자 서명 데이터 생성
	 * @param sessionId 세션 id
	 * return 생성된 서명값
	 */
	public byte[] MC_SignFinal(long sessionId) {
		return _MC_SignFinal(sessionId);
	}

	/**
	 * 전자 서명 값을 검증 할 때 알고리즘 및 서명키 초기화
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyVo key value
	 * @param signKeyId 서명키 객체 id
	 */
	public void MC_VerifyInit(long sessionId, int mechType, byte[] keyVo, long signKeyId) {
		// As in MC_SignInit, a null keyVo is sent with length 0 and the key is taken from
		// signKeyId.
		_MC_VerifyInit(sessionId, mechType, keyVo, (keyVo != null) ? keyVo.length : 0, signKeyId);
	}

	/**
	 * 전자 서명값 검증
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 * @param signData 검증 대상 서명값
	 */
	public void MC_Verify(long sessionId, byte[] signingData, byte[] signData) {
		_MC_Verify(sessionId, signingData, signingData.length, signData, signData.length);
	}

	/**
	 * 전자 서명값 검증 시 서명 대상 데이터 추가
	 * @param sessionId 세션 id
	 * @param signingData 서명 대상 데이터
	 */
	public void MC_VerifyUpdate(long sessionId, byte[] signingData) {
		_MC_VerifyUpdate(sessionId, signingData, signingData.length);
	}

	/**
	 * 최종적으로 전자 서명값 검증
	 * @param sessionId 세션 id
	 * @param signatureData 검증 대상 서명값
	 */
	public void MC_VerifyFinal(long sessionId, byte[] signatureData) {
		_MC_VerifyFinal(sessionId, signatureData, signatureData.length);
	}

	/**
	 * 키 데이터를 암호화(Wrap)한다.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param wrapKeyId 대칭키 객체 id
	 * @param refKeyId 대칭키 객체 id
	 * @return 암호화된 키 데이터
	 */
	public byte[] MC_WrapKey(long sessionId, int mechType, long wrapKeyId, long refKeyId) {
		byte outputData[] = null;
		// Only these two mechanism values are accepted. MC_SetParam must have run first, because
		// param starts null and param.length would throw.
		if ((mechType == Algorithm.MC_ALG_SHA1WithSEED) || (mechType == Algorithm.MC_ALG_SHA256WithARIA128)) {
			// refKeyId is passed into the native parameter named digestType.
			outputData = _MC_WrapKey(sessionId, mechType, wrapKeyId, refKeyId, param, param.length);
		} else {
			throw new MagicCryptoException("Unsupported Algorithm");
		}

		return outputData;
	}

	/**
	 * 암호화된 키 데이터를 복호화(Unwrap)한다.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param wrapKey 암호화된 대칭키 데이터
	 * @return 복호화된 키 객체 id
	 */
	public long MC_UnwrapKey(long sessionId, int mechType, long keyId, byte[] wrapKey) {
		long outputKeyId = 0;
		// Needs the same precondition as MC_WrapKey: MC_SetParam must run first, or param.length
		// throws on null.
		if ((mechType == Algorithm.MC_ALG_SHA1WithSEED) || (mechType == Algorithm.MC_ALG_SHA256WithARIA128)) {
			outputKeyId = _MC_UnwrapKey(sessionId, mechType, keyId, wrapKey, wrapKey.length, param, param.length);
		} else {
			throw new MagicCryptoException("Unsupported Algorithm");
		}

		return outputKeyId;
	}

	// SetParam 함수 - 태그(4), 길이, 값 순으로 param을 구성한다.
	public void MC_SetParam(byte[] subjectKeyID) throws IOException {
		ByteArrayOutputStream baos = null;

		if (subjectKeyID == null) {
			throw new MagicCryptoException(" input data is null.");
		}

		baos = new ByteArrayOutputStream();

		baos.write(4);
		baos.write(subjectKeyID.length);
		baos.write(subjectKeyID);

		// Replaces any earlier param; every later wrap or unwrap on this instance uses this value.
		param = baos.toByteArray();

		baos.close();
	}

	/**
	 * 암호화 모드 및 옵션을 설정한다.
	 * @param sessionId 세션 id
	 * @param encMode 암호화 모드
	 * @param option 옵션 값
	 */
	public void MC_SetOption(long sessionId, int encMode, int option) {
		// Stored before the native call, so the field changes even if that call throws; the
		// encrypt and decrypt inits read it later.
		this.encMode = encMode;

		_MC_SetOption(sessionId, encMode, option);
	}

	/**
	 * 난수 생성 함수.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param seed  seed 데이터
	 * @param randomLen 생성될 난수의 길이
	 * @return byte[] 생성된 난수
	 */
	public byte[] MC_GenerateRandom(long sessionId, int mechType,  byte[] seed, int randomLen) {
		// seed must not be null because seed.length is read; use the three-argument overload for
		// no seed.
		return _MC_GenerateRandom(sessionId, mechType, seed, seed.length, randomLen);
	}
	
	/**
	 * seed 없이 난수를 생성하는 함수.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param randomLen 생성될 난수의 길이
	 * @return byte[] 생성된 난수
	 */
	public byte[] MC_GenerateRandom(long sessionId, int mechType, int randomLen) {
		return _MC_GenerateRandom(sessionId, mechType, randomLen);
	}
	
	/**
	 * 키 데이터를 활용해 KEK Key를 생성하는 인터페이스
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param orgKeyId KEK의 기반이 될 대칭키(비밀번호)
	 * @param saltString DerivedKey Salt값
	 * @return byte[] 생성된 키값
	 */
	public byte[] MC_DeriveKey(long sessionId, int mechType, long orgKeyId, byte[] saltString) {
		return _MC_DeriveKey(sessionId, mechType, orgKeyId, saltString, saltString.length);
	}
	
	/**
	 * 키 데이터를 활용해 KEK Key를 생성하는 인터페이스
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param orgKeyId KEK의 기반이 될 대칭키(비밀번호)
	 * @param saltString DerivedKey Salt값
	 * @param iterationCnt Iteration 횟수
	 * @return byte[] 생성된 키값
	 */
	public byte[] MC_DeriveKey(long sessionId, int mechType, long orgKeyId, byte[] saltString, int iterationCnt) {
		// The last argument reaches the native keyLen parameter, although it is named iterationCnt
		// here.
		return _MC_DeriveKey(sessionId, mechType, orgKeyId, saltString, saltString.length, iterationCnt);
	}
	
	/**
	 * Digest를 초기화하고, mechType 별 Digest를 결정한다.
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 */
	public void MC_DigestInit(long sessionId, int mechType) {
		_MC_DigestInit(sessionId, mechType);
	}

	/**
	 * 입력 값에 대해서 해시(Hash) 값을 생성
	 * @param sessionId 세션 id
	 * @param inputData 입력 값
	 * @return 생성된 해시 값
	 */
	public byte[] MC_Digest(long sessionId, byte[] inputData) {
		return _MC_Digest(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 해시(Hash) 값을 생성하기 위해서 저장 할 데이터 추가
	 * @param sessionId 세션 id
	 * @param inputData 입력 값
	 */
	public void MC_DigestUpdate(long sessionId, byte[] inputData) {
		_MC_DigestUpdate(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 해시(Hash) 값 생성 완료
	 * @param sessionId 세션 id
	 * @return 생성된 해쉬값
	 */
	public byte[] MC_DigestFinal(long sessionId) {
		return _MC_DigestFinal(sessionId);
	}
	
	/**
	 * Key Pair Generate
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param secret	키 생성 정보 (null 허용)
	 * @return 생성된 KeyPair
	 */
	public KeyPair MC_GenerateKeyPair(long sessionId, int mechType, byte[] secret) {
		int secretLen = 0;
		if (secret != null) secretLen = secret.length;
		
		_MC_GenerateKeyPair(sessionId, mechType, secret, secretLen);
		
		// Returns the priKeyBuff and pubKeyBuff fields, which this class only sets to null; any
		// values must come from the native call writing them.
		return new KeyPair(this.priKeyBuff, this.pubKeyBuff);
	}
	
	/**
	 * 대칭키 생성
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @return 생성된 대칭키 id
	 */
	public long MC_GenerateKey(long sessionId, int mechType) {		
		return _MC_GenerateKey(sessionId, mechType);
	}
	
	/**
	 * 입력된 데이터로 객체를 생성한다.
	 * @param sessionId 세션 id
	 * @param data 객체에 저장할 Data값
	 * @return 생성된 객체 id 
	 */
	public long MC_CreateObject(long sessionId, byte[] data) {
		// Empty or null data is rejected before reaching native code.
		if ((data == null) || (data.length <= 0)) {
			throw new MagicCryptoException("data is empty. You must input a value for it");
		}
		return _MC_CreateObject(sessionId, data, data.length);
	}

	/**
	 * 객체 ID값에 대한 value를 반환
	 * @param sessionId 세션id
	 * @param objectId 생성된 객체 id
	 * @return 객체에 저장되어 있는 값
	 */
	public byte[] MC_GetObjectValue(long sessionId, long objectId) {
		return _MC_GetObjectValue(sessionId, objectId);
	}
	/**
	 * 생성된 객체를 삭제한다.
	 * @param sessionId 세션 id
	 * @param objectId 생성된 객체 id
	 */
	public void MC_DestroyObject(long sessionId, long objectId) {
		_MC_DestroyObject(sessionId, objectId);
	}
	
	/**
	 * 대칭키로 데이터를 암호화하기 전 알고리즘 및 키를 초기화
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 */
	public void MC_EncryptInit(long sessionId, int mechType, long keyId){ 
		// Uses the encMode field, so MC_SetOption should be called first to choose the mode.
		_MC_EncryptInit(sessionId, mechType, encMode, keyId, null, 0);
	}
	
	/**
	 * 대칭키로 데이터를 암호화하기 전 알고리즘 및 키, 초기화 데이터를 설정
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param initData 초기화 데이터 (null이면 사용하지 않음)
	 */
	public void MC_EncryptInit(long sessionId, int mechType, long keyId, byte[] initData) {
		// A null initData falls back to the no-init-data overload rather than passing length 0.
		if (initData != null) {
			_MC_EncryptInit(sessionId, mechType, encMode, keyId, initData, initData.length);
		} else {
			MC_EncryptInit(sessionId, mechType, keyId);
		}
	}
	
	/**
	 * 대칭키로 데이터를 암호화하기 전 알고리즘 및 키를 초기화
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param param Cmac 알고리즘의 경우 유효하지 않음(AlgParam)
	 */
	public void MC_EncryptInit(long sessionId, int mechType, long keyId, AlgParam param) {
		_cryptInit(true, sessionId, mechType, keyId, param);
	}
	
	/**
	 * 단일 입력 데이터 암호화
	 * @param sessionId 세션 id
	 * @param inputData 암호화 데이터
	 * @return 암호화 처리된 데이터
	 */
	public byte[] MC_Encrypt(long sessionId, byte[] inputData) {
		return _MC_Encrypt(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 다중입력 데이터 암호화를 처리하는 메소드
	 * @param sessionId 세션 id
	 * @param inputData 암호화 데이터
	 * @return 각각으로 암호화 처리된 데이터
	 */
	public byte[] MC_EncryptUpdate(long sessionId, byte[] inputData) {
		return _MC_EncryptUpdate(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 다중입력 데이터 암호화를 완료하는 메소드
	 * @param sessionId 세션 id
	 * @return 암호화 처리된 전체 데이터
	 */
	public byte[] MC_EncryptFinal(long sessionId) {
		return _MC_EncryptFinal(sessionId);
	}
	
	/**
	 * 대칭키로 데이터를 복호화하기 전 알고리즘 및 키를 초기화
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 */
	public void MC_DecryptInit(long sessionId, int mechType, long keyId) {
		// As with encryption, the mode comes from the encMode field set by MC_SetOption.
		_MC_DecryptInit(sessionId, mechType, encMode, keyId, null, 0);
	}
	
	/**
	 * 대칭키로 데이터를 복호화하기 전 알고리즘 및 키, 초기화 데이터를 설정
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param initData 초기화 데이터 (null이면 사용하지 않음)
	 */
	public void MC_DecryptInit(long sessionId, int mechType, long keyId, byte[] initData) {
		if (initData != null) {
			_MC_DecryptInit(sessionId, mechType, encMode, keyId, initData, initData.length);
		} else {
			MC_DecryptInit(sessionId, mechType, keyId);
		}
	}
	
	/**
	 * 대칭키로 데이터를 복호화하기 전 알고리즘 및 키를 초기화
	 * @param sessionId 세션 id
	 * @param mechType 알고리즘 타입
	 * @param keyId 대칭키 객체 id
	 * @param param Cmac 알고리즘의 경우 유효하지 않음(AlgParam)
	 */
	public void MC_DecryptInit(long sessionId, int mechType, long keyId, AlgParam param) {
		_cryptInit(false, sessionId, mechType, keyId, param);
	}
	
	/**
	 * 단일 입력 데이터 복호화
	 * @param sessionId 세션 id
	 * @param inputData 암호화 데이터
	 * @return 복호화 처리된 데이터
	 */
	public byte[] MC_Decrypt(long sessionId, byte[] inputData) {
		return _MC_Decrypt(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 다중입력 데이터 복호화를 처리하는 메소드
	 * @param sessionId 세션 id
	 * @param inputData 암호화 데이터
	 * @return 각각으로 복호화 처리된 데이터
	 */
	public byte[] MC_DecryptUpdate(long sessionId, byte[] inputData) {
		return _MC_DecryptUpdate(sessionId, inputData, inputData.length);
	}
	
	/**
	 * 다중입력 데이터 복호화를 완료하는 메소드
	 * @param sessionId 세션 id
	 * @return 복호화 처리된 전체 데이터
	 */
	public byte[] MC_DecryptFinal(long sessionId) {
		return _MC_DecryptFinal(sessionId);
	}
	
	/**
	 * 생성된 세션 Id를 닫는다.
	 * @param sessionId 세션id
	 */
	public void MC_CloseSession(long sessionId) {
		_MC_CloseSession(sessionId);
	}

	/**
	 * 새로운 세션 Id를 생성한다.
	 * @return sessionId 세션 id
	 */
	public long MC_OpenSession() {
		return _MC_OpenSession(); 
	}
	
	/**
	 * 자가시험을 수행한다.
	 */
	public void MC_SelfTest() {
		// As in MC_Finalize, only a positive return is treated as failure, and the exception
		// message is errBuff.
		if (_MC_SelfTest() > 0) {
			throw new MagicCryptoException(errBuff);
		}
	}
	
	/**
	 * 현재 MagicCrypto API의 동작 모드를 얻어온다.
	 * @param sessionId 세션 id
	 */
	public int MC_GetApiMode(long sessionId) {
		return _MC_GetApiMode(sessionId);
	}
	
	/**
	 * MagicCrypto API Mode 설정 값을 세션별로 변경한다.
	 * @param sessionId 세션 id
	 * @param mode 동작 모드 변경 (0: 비KCMV, 1: KCMV)
	 */
	public void MC_SetApiMode(long sessionId, int mode) {
		// Only MC_MODE_NON_KCMV (0) and MC_MODE_KCMV (1) reach native code; anything else throws
		// before the session is touched.
		if ((mode != MC_MODE_NON_KCMV) && (mode != MC_MODE_KCMV)) {
			throw new MagicCryptoException("invalid nOption(" + mode + ").");
		} else {
			_MC_SetApiMode(sessionId, mode);
		}
	}
}
