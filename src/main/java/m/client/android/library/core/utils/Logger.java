/*
 * Static logging helpers that tag messages with the caller's file, line and method name. Most
 * entry points read Thread.getStackTrace() and take element 3 as the caller's frame. They then
 * apply two gates: PLog.setLevel against the level constants, and ISDEBUG, which prefers a stored
 * KEY_USE_DEBUG_LOGGER value and otherwise the APK debuggable flag. The printHex family, also
 * gated by HEX_LOG, formats bytes as a table of 16 per row in hex and ASCII and sends each row
 * through print. setContext must run before ISDEBUG can read storage or the flag.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Logger {
	/**
	 * Values match the priorities in android.util.Log, from VERBOSE 2 to ASSERT 7.
	 */
	public static final int VERBOSE		= 2;
	public static final int DEBUG		    = 3;
	public static final int INFO		    = 4;
	public static final int WARN		    = 5;
	public static final int ERROR		    = 6;
	public static final int ASSERT		= 7;

	public static int setLevel = 999;

	public static long startTime;

	public static Context mContext = null;

	/**
	 * Cached result of ISDEBUG; isChecked records that the debuggable flag was already read so it
	 * is not read again.
	 */
	public static boolean _DEBUG = false;
	public static boolean isChecked = false;
	
	public static boolean USE_LOG = false;
	/**
	 * Must be true for any printHex overload to produce output.
	 */
	public static boolean HEX_LOG = false;
	public static boolean FORCE_LOG = false;

	/**
	 * Anything below space or above '}' shows as '.' in the dump's ASCII column, so '~' and all
	 * control bytes are replaced.
	 */
	public static boolean isInvalidCharacter(char c){
        return ((c < ' ')||(c > '}')) ? true : false;
    }
	
	/**
	 * Returns '\0' for a digit outside 0..radix-1 or a radix outside Character's limits; for
	 * example digit 11 with radix 16 gives 'a'.
	 */
	public static char forDigit

    (int digit, int radix) {

	if ((digit >= radix) || (digit < 0)) {
	    return '\0';
	}
	if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
	    return '\0';
	}

	if (digit < 10) {
	    return (char)('0' + digit);
	}
	return (char)('a' - 10 + digit);
    }
	
	/**
	 * Left-pads with '0' up to length and returns longer input untouched; the row offset "10 "
	 * padded to 5 becomes "0010 ".
	 */
	public static String fillZerosAhead(String hex, int length){
        if(hex.length() > length) return hex;
        char[] hexChars = hex.toCharArray();
        char[] padded = new char[length];
        int i;
        for(i=0;i<length-hex.length();i++) 
        	padded[i] = '0';
        int j=0;
        while(j<hex.length()){
        	padded[i++] = hexChars[j++];
        }
        return new String(padded);
    }
	
	/**
	 * Drops the last five characters, the length of a ".java" suffix: "Logger.java" becomes
	 * "Logger". Null becomes "" and strings of five or fewer characters are kept.
	 */
	public static String stripExtension (String str) {
        // Handle null case specially.

        if (str == null){
        	str = "";
        }
		else if(str.length() > 5) {
        	// Drop the last five characters.
        	int pos = str.length() - 5;
        	str = str.substring(0, pos);
        }
        return str;
    }

	public static void setStartTime(){
		startTime = System.currentTimeMillis();
	}
	/**
	 * Time elapsed since setStartTime, in seconds, so 1500 ms prints as 1.5; setStartTime must be
	 * called first.
	 */
	public static void setEndTime(){
		long endtime = System.currentTimeMillis() - startTime;
		double rtime = ((double)endtime)/1000;
		v("reload end time ["+rtime+"]");
	}
	public static void versionInfo(String name, String version, String date){
		w(String.format("\n%-45s\n| %-15s%-34s |\n| %-15s%-34s |\n| %-15s%-34s |\n%-45s", "=====================================================",
		                                  "name", "[ "+name+" ]", "version", "[ "+version+" ]",
		                                  "release_date", "[ "+date+" ]",
		                                  "====================================================="));
	}

	public static void print(int level, String tag, String message){
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			// Element 3 is taken as the frame that called this method; a shallower stack throws
			// ArrayIndexOutOfBoundsException, which the catch swallows so this call never throws.
			String methodName = trace[3].getMethodName();
			print(level, tag, methodName, message);
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void print(int level, String tag, String methodName, String message){
		if(PLog.setLevel == PLog.NONE) return;
		if(!ISDEBUG()) return;
		// INFO goes to Log.i and ERROR to Log.e, each prefixed with the method name in brackets;
		// unlisted levels such as ASSERT produce nothing.
		switch(level){
			case DEBUG :
			case VERBOSE :
			case WARN : {
				String temp = "["+methodName+"] "+message;
				break;
			}
			case INFO : Log.i(tag, "["+methodName+"] "+message); break;
			case ERROR : Log.e(tag, "["+methodName+"] "+message); break;
		}
	}
	
	public static void printHex(int level, String tag, String methodName, String message, byte[] data, int start, int length){
		if(!HEX_LOG) return;
		if(PLog.setLevel == PLog.NONE) return;
		print(level, tag, methodName, "["+message+"] "+length+"bytes");
		// Copies the requested slice so the dump's offsets count from 0 rather than from start.
		byte[] value = new byte[length];
    	System.arraycopy(data, start, value, 0, length);
		printHex(level, tag, methodName, value);
	}
	
	public static void printHex(int level, String tag, String methodName, String message, ByteBuffer data, int start, int length){
		if(!HEX_LOG) return;
		if(PLog.setLevel == PLog.NONE) return;
		// Saves and restores the buffer position around the read, so the caller's position is
		// unchanged; the read starts at start.
		int pos = data.position();
		((Buffer) data).position(start);
		byte[] value = new byte[length];
    	data.get(value);
    	((Buffer) data).position(pos);
		printHex(level, tag, methodName, message, value, 0, length);
	}
	
	public static void printHex(int level, String tag, String methodName, byte[] data){
		if(!HEX_LOG) return;
		if(PLog.setLevel == PLog.NONE) return;
		// With 20 bytes, lines is 1 and the loop emits rows 0 and 1 with 16 and 4 bytes. When the
		// length is a multiple of 16, the last pass has len 0 and prints only its offset.
		int lines = data.length/16;
		
		print(level, tag, methodName, "     00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		print(level, tag, methodName, "     ===============================================    ================");
		int len = 0, idx = 0, i=0;
		for(i=0;i<=lines;i++){
			StringBuffer sbuf = new StringBuffer();
			
			idx = i*16;
			sbuf.append(fillZerosAhead(Integer.toHexString(idx)+" ", 5));
			
			// hex 체크
			len = (16 < (data.length-i*16)) ? 16 : (data.length-idx);
			for(int j=0; j<len; j++){
	            idx = i*16 + j;
	            // High nibble, then low nibble; the masks make a negative byte such as -1 print as
	            // FF.
	            sbuf.append(Character.toUpperCase(forDigit((data[idx]>>4) & 0xF, 16)));
	            sbuf.append(Character.toUpperCase(forDigit((data[idx]) & 0xF, 16)));
	            sbuf.append(':');
	        }
			
			// 자리수 맞추기
			for(int k=16; k>=len; k--)
				sbuf.append("   ");
			
			// ascii 체크
			for(int j=0; j<len; j++){			
				idx = i*16 + j;
	            sbuf.append(isInvalidCharacter((char)data[idx]) ? '.' : (char)data[idx]);
	        }
			sbuf.append("\n");
			
			print(level, tag, methodName, sbuf.toString());
		}
	}

	public static boolean ISDEBUG() {

		if(mContext != null) {
			try{
				//사용자가 원하는 시점에 설정 하기 위해서만들음..
				//만약, 해당값이 있으면 그 값으로 셋팅한다...
				String useLog = CommonLibUtil.getVariableFromStorage("KEY_USE_DEBUG_LOGGER", mContext);
				// A stored value overrides the debuggable flag on every call. Boolean.valueOf
				// gives true only for "true" in any case, so any other text turns debug off.
				if (!TextUtils.isEmpty(useLog)) {
					try {
						return _DEBUG = Boolean.valueOf(useLog);
					} catch (Exception e) {
					}
				}

				// The debuggable flag is read once; if reading it throws, isChecked is still set,
				// so _DEBUG keeps its earlier value on later calls.
				if(!isChecked) {
					// APK의 DEBUG 플래그가 켜져있으면 디버그모드로 동작한다.
					_DEBUG = ( (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 );
					isChecked = true;
				}
			}catch (Exception e){
				isChecked = true;
			}
		}


		// With no context set, the cached _DEBUG is returned as is, which is false until something
		// sets it.
		return _DEBUG;
	}
	
	public static void setContext(Context c) {
		mContext = c;
	}

	/**
	 * Builds "File,(line),[method] ,msg" for the caller; if the stack is too short, whatever was
	 * appended before the failure is returned.
	 */
	public static String getLog(String msg) {
		StringBuilder trace = new StringBuilder();
		try {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String methodName = stacks[3].getMethodName();
			trace.append(stripExtension(stacks[3].getFileName()));
			trace.append(",");
			trace.append("("+stacks[3].getLineNumber()+")");
			trace.append(",");
			trace.append("["+methodName+"] ");
			trace.append(",");
			trace.append(msg);
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}

		return trace.toString();
	}

	/**
	 * Same caller prefix as getLog, followed by the exception's frames one per line between start
	 * and end markers; a null ex leaves only the start marker.
	 */
	public static String getTraceLog(Exception ex) {
		StringBuilder message = new StringBuilder();
		message.append("===================== error trace start ======================== \n");
		StringBuilder trace = new StringBuilder();
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			if (ex != null) {
				StackTraceElement[] stacks = ex.getStackTrace();
				for (StackTraceElement stackTraceElement : stacks) {
					message.append(stackTraceElement.toString());
					message.append("\n");
				}
				message.append("===================== error trace end   ======================== \n");
			}
			trace.append(fileName);
			trace.append(",");
			trace.append("("+sta[3].getLineNumber()+")");
			trace.append(",");
			trace.append("["+methodName+"] ");
			trace.append(",");
			trace.append(message.toString());
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}

		return trace.toString();
	}
	
	public static void v(String msg){
		// Each level method returns early when PLog.setLevel is above its own level, so raising
		// setLevel silences the lower levels.
		if(PLog.setLevel > PLog.VERBOSE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			if(ISDEBUG()){
				String temp = "("+sta[3].getLineNumber()+")["+methodName+"] "+msg;
            }
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void d(String msg){
		if(PLog.setLevel > PLog.DEBUG) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			if(ISDEBUG()){
				String temp = "("+sta[3].getLineNumber()+")["+methodName+"] "+msg;
			}
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void i(String msg){
		if(PLog.setLevel > PLog.INFO) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());
			if(ISDEBUG()){
				// The file name without its extension is the tag, and the message is prefixed with
				// the caller's line and method.
				android.util.Log.i(fileName, "("+sta[3].getLineNumber()+")["+methodName+"] "+msg);
			}
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void w(String msg){
		if(PLog.setLevel > PLog.WARN) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());
			if(ISDEBUG()){
				String temp = "("+sta[3].getLineNumber()+")["+methodName+"] "+msg;
			}
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}

	public static void e(String msg){
		if(PLog.setLevel > PLog.ERROR) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			if(ISDEBUG()){
				android.util.Log.e(fileName, "("+sta[3].getLineNumber()+")["+methodName+"] "+msg);
			}
		}
		catch(NullPointerException ne) {}
	}

	public static void print(String msg){
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			// Reads the cached _DEBUG directly instead of calling ISDEBUG, so the stored override
			// is not re-read here.
			if(_DEBUG){
				String temp = "("+sta[3].getLineNumber()+") ["+methodName+"] "+msg;
			}
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void print(String tag, String msg){
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String fileName = stripExtension(sta[3].getFileName());

			String temp = "["+tag+"] "+msg;
		}
		catch(NullPointerException ne) {}
	}

	public static void print(String msg, int count){
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			String fileName = stripExtension(sta[3].getFileName());

			for(int i = 0; i < count; i++){
				String temp = "["+methodName+"] "+msg;
			}
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}

	public static void printHex(byte[] data){
		if(!HEX_LOG) return;
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			// Dumps go out at VERBOSE level, with the caller's file name as tag.
			printHex(Logger.VERBOSE, Logger.stripExtension(sta[3].getFileName()), methodName, data);
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}
	
	public static void printHex(String msg, byte[] data, int start, int length){
		if(!HEX_LOG) return;
		if(PLog.setLevel == PLog.NONE) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			printHex(Logger.VERBOSE, Logger.stripExtension(sta[3].getFileName()), methodName, msg, data, start, length);
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}	
	
	/**
	 * No PLog level check here; the ByteBuffer overload it calls applies it.
	 */
	public static void printHex(String msg, ByteBuffer data, int start, int length){
		if(!HEX_LOG) return;
		try {
			StackTraceElement[] sta = Thread.currentThread().getStackTrace();
			String methodName = sta[3].getMethodName();
			printHex(Logger.VERBOSE, Logger.stripExtension(sta[3].getFileName()), methodName, msg, data, start, length);
		}
		catch(NullPointerException | ArrayIndexOutOfBoundsException e) {}
	}	
	
	public static void print(String tag, String methodName, String msg){
		if(PLog.setLevel == PLog.NONE) return;
		if(ISDEBUG()){
			print(Logger.VERBOSE, tag, methodName, msg);
		}
	}
}
