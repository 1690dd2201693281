/*
 * Returns a fixed license notice as text and keeps a one-way initialized flag. init sets the flag
 * on the first call and does nothing on later calls; nothing else in this class reads the flag.
 */
package com.soltato.jcaos;

public final class LicenseHeader {

	private static boolean initialized = false;
	
	private LicenseHeader() { }

	
	public static final String getLicenseHeader() {
		StringBuffer sb = new StringBuffer();

		sb.append("/***************************************************************************\n");
		sb.append("* Copyright (c) 2007-2017, Example Corp. All rights reserved.              *\n");
		sb.append("*                                                                          *\n");
		sb.append("* 본 암호 라이브러리의 일부 또는 전체를 Example Corp.의 동의없이   "
				+ "복사, 수정, 역컴파일      *\n");
		sb.append("* 다른 언어로의 변환, 사용 및 배포하는것을  금지합니다.                               *\n");
		sb.append("/***************************************************************************\n");
		return sb.toString();
	}	
	
	
	/**
	 * The check runs outside the lock and the set runs inside it, so two racing callers may both
	 * call markInitialized, which only stores true again.
	 */
	public static void init() {
		if(initialized) {
			return;
		} else {
			markInitialized();
		}
	}
	
    private static synchronized void markInitialized() {
        initialized = true;
    }
}
