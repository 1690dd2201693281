/*
 * Single-method callback that takes a password as a String.
 */
package com.soltato.jcaos.jce.interfaces;

public interface PasswordSetter {
	void setPassword(String password);
}
