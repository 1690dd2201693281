/*
 * Mirrors this process's logcat output into the push file log. startFileLogging sets the shared
 * Context, initializes PushFileLog, then starts a logcat process and, once only, a background
 * thread. That thread wakes every two seconds and drains the process output through a shared
 * reader, writing each line that contains this process id as text.
 */
package m.client.push.library.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileLogger {
	public static Context context = null;
	public static Process logcatProcess = null;
	public static Thread logThread = null;
	public static BufferedReader logReader = null;
	
	public FileLogger() {

	}

	public static Runnable logcatTask = new Runnable() {
		@Override
		public void run() {
			try {
				while (true) {
					Thread.sleep(2000);
					getAdbLogCat();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * adb 로그를 로그파일로 기록
	 */
	public static void getAdbLogCat() {
		final int pid = android.os.Process.myPid();
		String line = null;
		try {
			// The reader is built only while null, so it stays bound to the process that was
			// current at that moment; an IOException closes and clears it so the next pass wraps
			// the current process.
			if (logReader == null) {
				logReader = new BufferedReader( new InputStreamReader(logcatProcess.getInputStream()));
			}
			while( (line = logReader.readLine()) != null) {
				if(line.indexOf("GC_CONCURRENT") > -1) {
					continue;
				}
				
				if(line.contains(String.valueOf(pid))) {
					PushFileLog.write("%s \t %s", "Morpheus Log: ", line+System.getProperty("line.separator"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			if(logReader != null) {
				try {
					logReader.close();
					logReader = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
			}
		}
	}

	public static void startFileLogging(Context ctx) {
		context = ctx;
		
		PushFileLog.initialize(context, true);
		startThread();
	}

	public static synchronized void startThread() {
		try {
			logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat"});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (logThread == null) {
			logThread = new Thread(null, logcatTask, "send_data");
			logThread.start();
		}
	}
}
