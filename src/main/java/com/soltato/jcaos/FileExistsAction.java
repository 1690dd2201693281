/*
 * Tests whether a file exists as a PrivilegedAction, so callers can run the check under
 * AccessController.doPrivileged; the answer comes back as a Boolean.
 */
package com.soltato.jcaos;

import java.io.File;
import java.security.PrivilegedAction;

class FileExistsAction implements PrivilegedAction {
	private final String path;

	public FileExistsAction(String path) {
		this.path = path;
	}

	public Object run() {
		File file = new File(path);
		return new Boolean(file.exists());
	}
}
