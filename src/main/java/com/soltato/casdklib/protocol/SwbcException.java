/*
 * Checked exception wrapping an SWBC status; its message is the status followed by "]".
 */
package com.soltato.casdklib.protocol;

import com.samsungsds.security.crypto.wbc.SWBCStatus;

public final class SwbcException extends Exception {
	private String status = null;

	public SwbcException(SWBCStatus status) {
		super("" + status + "]");
		this.status = "" + status;
	}
}
