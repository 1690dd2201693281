/*
 * Application base that stores itself as a process-wide singleton in onCreate and owns one
 * WebServer, starting its thread there and stopping it in onTerminate. getInstance returns null
 * until onCreate has run.
 */
package m.client.android.library.core.common;

import android.app.Application;

import m.client.android.library.core.lws.webserver.WebServer;

public abstract class MorpheusApplication extends Application {
	public static MorpheusApplication instance;
	
	/** Web Server Instance */
	public WebServer webServer = null;

	public static MorpheusApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		// web server 시작
		webServer = new WebServer(this);
        webServer.startThread();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
		
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// web server 종료
		webServer.stopThread();
	}	
}
