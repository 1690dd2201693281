/*
 * Collects an error code and message by chained setters, then build passes whatever is set to the
 * HAuthError constructor, with null for any field never set.
 */
package com.ixrotia.auth.ata.model;

public class HAuthErrorBuilder {
	
	public String errorCode;
	public String message;
	
	public HAuthError build() {
		return new HAuthError(errorCode, message);
	}
	public HAuthErrorBuilder setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		return this;
	}
	public HAuthErrorBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	
}
