/*
 * Returns the path of the code location (JAR or class directory) that loaded Version, for
 * Environment.getBasePath to use. The class is cached in Environment.versionClass, so the lookup
 * by name happens at most once after it succeeds.
 */
package com.soltato.jcaos;

import java.net.URL;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;

class VersionPathAction implements PrivilegedAction {
	
	public VersionPathAction()
	{
	}

	public Object run()
	{
		Class cls = Environment.versionClass;
		
		if(cls == null) {
			cls = Environment.loadClass("com.soltato.jcaos.Version");
			Environment.versionClass = cls;
		}
		
		ProtectionDomain pd = cls.getProtectionDomain();
		CodeSource cs = pd.getCodeSource();
		URL loc = cs.getLocation();

		// The URL path may contain percent-encoded characters; getBasePath decodes them.
		return loc.getPath();
	}
}
