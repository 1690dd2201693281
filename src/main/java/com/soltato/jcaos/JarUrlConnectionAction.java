/*
 * Opens the JarFile behind the verifier's jarUrl inside a privileged block.
 * JarVerifier.openJarFile turns the URL into a jar: URL before running this, so the cast to
 * JarURLConnection holds.
 */
package com.soltato.jcaos;

import java.io.IOException;
import java.net.JarURLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.jar.JarFile;

class JarUrlConnectionAction implements PrivilegedExceptionAction {
	private final JarVerifier verifier;
	public JarUrlConnectionAction(JarVerifier verifier) {
		this.verifier =verifier;
	}

	public Object run() throws IOException {
		JarURLConnection connection = (JarURLConnection) verifier.jarUrl.openConnection();
		// With caching off, the connection does not hand back a cached, shared JarFile instance.
		connection.setUseCaches(false);      
		JarFile jarFile = connection.getJarFile();  					
		return jarFile;
	}
}
