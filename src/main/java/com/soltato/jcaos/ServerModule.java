/*
 * Installs the JCAOS provider, loads a server-side class by name through reflection and calls its
 * static run(boolean) method. countUsers then reads a user count that comes back as the decimal
 * text in a byte array. main sets the base path from a non-empty first argument before running
 * with tracking on. A missing class or any failure is printed and leaves the result at 0.
 */
package com.soltato.jcaos;

public class ServerModule {

	public static int countUsers() {
		return runModule(false, 1);
	}
	
	private static int runModule(boolean tracking, int type) {
    	int usersCount = 0;
		java.lang.Class cls;
		java.lang.reflect.Method method;
		
		try {
			com.soltato.JCAOSProvider.installProvider();
			cls = java.lang.Class.forName("com.soltato.jcaos.zzz.Zebra");
			method = cls.getMethod("run", new Class[] { java.lang.Boolean.TYPE });
			
			if(tracking) {
				// cls is passed as the target, which invoke ignores for a static method. With
				// tracking on, run(true) is called, and with a nonzero switchFlag run(false)
				// follows.
				method.invoke(cls, new Boolean[] { Boolean.TRUE } );
				
				if(Environment.switchFlag != 0) {

					method.invoke(cls, new Boolean[] { Boolean.FALSE } );				
				}
			} else {
				method.invoke(cls, new Boolean[] { Boolean.FALSE } );
			}
			
			// Type 1 reads the count; type 0, used by main, does nothing further.
			switch(type) {
			case 1: 
				method = cls.getMethod("getUserCount", null);
				
				byte[] resCount = (byte[]) method.invoke(cls, null); 
				
				if(resCount != null) {
					String strCount = new String(resCount);
					// A non-numeric result throws NumberFormatException, which the generic catch
					// prints, so 0 is returned.
					usersCount = Integer.parseInt(strCount);
				}
				
				break;
			}
		} catch(java.lang.ClassNotFoundException e) {
			java.lang.System.out.println("This module is not for server.");
		} catch(java.lang.reflect.InvocationTargetException e) {
			java.lang.System.out.println(e.getTargetException().getMessage());
		} catch(java.lang.Exception e) { e.printStackTrace(); 
			java.lang.System.out.println(e.getMessage());
		}
		
		return usersCount;
    }

	public static void main(String[] args) {
		if(args.length != 0 && args[0].length() != 0) {
			Environment.setBasePath(args[0]);
		}
		
		runModule(true, 0);
	}
}
