package com.lordara.provider.crypto;

import java.security.PrivilegedAction;

/**
 * 코드 위치 형태로 Class 개체의 CodeSource 위치를 반환하는 Action 개체 입니다.
 * 
 */
public final class CodeLocationAction implements PrivilegedAction {
	private final Class target;

	
	public CodeLocationAction(Class target) {

		this.target = target;

	}

	
	public Object run() {

		return target.getProtectionDomain().getCodeSource().getLocation();

	}

}
