/*
 * Static logging helpers for the push library, all gated by the level held in PushLog rather than
 * by any field here. Most methods read the current thread's stack to name the calling method and
 * to form a tag from its file name minus the last five characters. The print family sends INFO and
 * ERROR messages to logcat, while the d, i, w, e and v family writes tag and message to
 * PushFileLog only when PushLog.useFileLog is set. The printHex family emits a hex and ASCII dump
 * through print when HEX_LOG is on, and getLog and getTraceLog return formatted text instead of
 * logging it.
 */
package m.client.push.library.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

public class Logger {
	public static long startTimeMillis = 0;

	public final static int VERBOSE = android.util.Log.VERBOSE;	// 2
	public final static int DEBUG = android.util.Log.DEBUG;		// 3
	public final static int INFO = android.util.Log.INFO;		// 4
	public final static int WARN = android.util.Log.WARN;		// 5
	public final static int ERROR = android.util.Log.ERROR;		// 6
	public final static int ASSERT = android.util.Log.ASSERT;	// 7
	
	public static int setLevel = 999;

	public static boolean USE_LOG = false;
	public static boolean HEX_LOG = false;	// HEX CODE DUMP

	public static void setStartTime() {
		startTimeMillis = System.currentTimeMillis();
	}

	public static void setEndTime() {
		long endTimeMillis = System.currentTimeMillis();
		// Elapsed milliseconds since the last setStartTime, shown in seconds: 1500 ms becomes
		// [1.5]. Without a prior setStartTime the start is 0, so the value is the whole epoch
		// time.
		long diff = endTimeMillis - startTimeMillis;

		double sec = (diff / 1000.0);
		String tag = "reload end time";
		String str = "[" + sec + "]";
		v(tag + " " + str);
	}

	public static void print(int level, String tag, String str) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			// Index 3 counts fixed frames from the top of the stack trace so that it lands on the
			// frame of this method's caller; calling through an extra wrapper shifts it to the
			// wrong frame.
			String threadName = trace[3].getMethodName();
			print(level, tag, threadName, str);
		} catch (NullPointerException e) {
		}
	}

	public static void print(int level, String tag, String threadName, String str) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		// only INFO and ERROR reach logcat
		switch (level) {
			case INFO:
				Log.i(tag, "[" + threadName + "] " + str);
				break;
			case ERROR:
				Log.e(tag, "[" + threadName + "] " + str);
				break;
		}
	}
	
	public static void print(String tag, String threadName, String str) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		print(VERBOSE, tag, threadName, str);
	}
	
	/**
	 * Here level is a repeat count, not a log level: the message is passed to print that many
	 * times at VERBOSE, and zero or a negative count passes nothing.
	 */
	public static void print(String str, int level) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			String tag = stripExtension(trace[3].getFileName());
			for (int i = 0; i < level; i++) {
				print(tag, threadName, str);
			}
		} catch (NullPointerException e) {
		}
	}

	public static void print(String str) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			int lineNum = trace[3].getLineNumber();
			String tag = stripExtension(trace[3].getFileName());
			String res = "(" + lineNum + ") [" + threadName + "] " + str;
		} catch (NullPointerException e) {
		}
	}

	public static void print(String methodName, String str) {
		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			String tag = stripExtension(Thread.currentThread().getStackTrace()[3].getFileName());
			String res = "[" + methodName + "] " + str;
		} catch (NullPointerException e) {
		}
	}
	
	public static void d(boolean baseInfo, String str) {
		// Returns when PushLog.setLevel is above PushLog.DEBUG; the i, w, e and v methods below
		// follow the same pattern, each with its own level.
		if(PushLog.setLevel > PushLog.DEBUG)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			// Index 4, one deeper than in the print methods, because these are normally reached
			// through the one-argument wrapper, which adds a frame; calling this overload directly
			// tags the frame above the real caller.
			String threadName = trace[4].getMethodName();
			String tag = stripExtension(trace[4].getFileName());

			if (PushLog.useFileLog) {
				PushFileLog.write("%s \t %s", tag, str);
			}
		} catch (NullPointerException e) {
		}
	}
	
	public static void i(boolean baseInfo, String str) {
		if(PushLog.setLevel > PushLog.INFO)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[4].getMethodName();
			String tag = stripExtension(trace[4].getFileName());

			if (PushLog.useFileLog) {
				PushFileLog.write("%s \t %s", tag, str);
			}
		} catch (NullPointerException e) {
		}
	}
	
	public static void w(boolean baseInfo, String str) {
		if(PushLog.setLevel > PushLog.WARN)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[4].getMethodName();
			String tag = stripExtension(trace[4].getFileName());

			if (PushLog.useFileLog) {
				PushFileLog.write("%s \t %s", tag, str);
			}
		} catch (NullPointerException e) {
		}
	}
	
	public static void e(boolean baseInfo, String str) {
		if(PushLog.setLevel > PushLog.ERROR)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[4].getMethodName();
			String tag = stripExtension(trace[4].getFileName());

			if (PushLog.useFileLog) {
				PushFileLog.write("%s \t %s", tag, str);
			}
		} catch (NullPointerException e) {
		}
	}
	
	public static void v(boolean baseInfo, String str) {
		if(PushLog.setLevel > PushLog.VERBOSE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[4].getMethodName();
			String tag = stripExtension(trace[4].getFileName());

			if (PushLog.useFileLog) {
				PushFileLog.write("%s \t %s", tag, str);
			}
		} catch (NullPointerException e) {
		}
	}

	public static void v(String str) {
		v(false, str);
	}
	
	public static void d(String str) {
		d(false, str);
	}
	
	public static void i(String str) {
		i(false, str);
	}
	
	public static void w(String str) {
		w(false, str);
	}
	
	public static void e(String str) {
		e(false, str);
	}
	
	public static void printHex(int level, String tag, String methodName, byte[] data) {
		if (HEX_LOG == false)
			return;

		if (PushLog.setLevel == PushLog.NONE)
			return;

		int length = data.length;
		int lineLength = 16;
		// count is the number of full 16-byte rows, and the loop runs count + 1 times to cover the
		// tail: 20 bytes give a row of 16 and a row of 4, while 32 bytes give two full rows and a
		// last row holding only its offset.
		int count = (int) (length / lineLength);

		String msg = "";
		print(level, tag, methodName, "     00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15"
			+ "    0123456789abcdef");
		print(level, tag, methodName, "     ===============================================" + "    ================");

		for (int i = 0; i <= count; i++) {
			StringBuffer line = new StringBuffer();
			int startIndex = i * lineLength;
			// Row offset in hex, left-padded to five characters including its trailing space:
			// offset 32 becomes 0020 followed by a space.
			line.append(fillZerosAhead(Integer.toHexString(startIndex) + " ", 5));

			int thisLength = Math.min(lineLength, length - startIndex);
			int j = 0;
			for (j = 0; j < thisLength; j++) {
				// Each byte is printed as two uppercase hex digits and a colon; the mask after the
				// shift drops sign bits, so byte -1 prints FF:.
				char ch1 = forDigit((data[(startIndex + j)] >> 4) & 0xF, 16);
				char ch2 = forDigit(data[(startIndex + j)] & 0xF, 16);
				line.append(Character.toUpperCase(ch1));
				line.append(Character.toUpperCase(ch2));
				line.append(':');
			}

			// Pads with 17 minus thisLength groups of three spaces so the ASCII column lines up: a
			// full row gets one group and a 4-byte row gets 13, both reaching 51 characters after
			// the offset.
			for (int k = lineLength; k >= thisLength; k--) {
				line.append("   ");
			}

			for (j = 0; j < thisLength; j++) {
				// Bytes outside the range space to '}' print as a dot; a negative byte cast to
				// char becomes a value above '}', so it prints as a dot too.
				if (isInvalidCharacter((char) data[(startIndex + j)])) {
					msg = ".";
				} else {
					msg = String.valueOf((char) data[(startIndex + j)]);
				}
				line.append(msg);
			}
			line.append("\n");
			print(level, tag, methodName, line.toString());
		}
	}
	
	public static void printHex(int level, String tag, String methodName, String str, byte[] data, int offset, int length) {
		if (HEX_LOG == false)
			return;

		if (PushLog.setLevel == PushLog.NONE)
			return;

		// Writes a header line with the caption and byte count, then copies the requested slice;
		// arraycopy throws if offset and length run past the array.
		String info = "[" + str + "] " + length + "bytes";
		print(level, tag, methodName, info);

		byte[] tmp = new byte[length];
		System.arraycopy(data, offset, tmp, 0, length);
		printHex(level, tag, methodName, tmp);
	}
	
	public static void printHex(int level, String tag, String methodName, String str, ByteBuffer data, int offset, int length) {
		if (HEX_LOG == false)
			return;

		if (PushLog.setLevel == PushLog.NONE)
			return;

		// The bytes are read starting at index offset, so offset plus length must not exceed the
		// limit; the caller's position is put back afterwards.
		int position = data.position();
		data.position(offset);
		byte[] array = new byte[length];
		data.get(array);

		data.position(position);

		// Offset 0, because array already holds just the requested bytes.
		printHex(level, tag, methodName, str, array, 0, length);
	}
	
	public static void printHex(String str, ByteBuffer data, int offset, int length) {
		if (HEX_LOG == false)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			
			printHex(VERBOSE, stripExtension(trace[3].getFileName()), threadName, str, data, offset, length);
		} catch (NullPointerException e) {
		}
	}

	public static void printHex(String str, byte[] data, int offset, int length) {
		if (HEX_LOG == false)
			return;

		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			
			printHex(VERBOSE, stripExtension(trace[3].getFileName()), threadName, str, data, offset, length);
		} catch (NullPointerException e) {
		}
	}

	public static void printHex(byte[] data) {
		if (HEX_LOG == false)
			return;

		if (PushLog.setLevel == PushLog.NONE)
			return;

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			
			printHex(VERBOSE, stripExtension(trace[3].getFileName()), threadName, data);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Left-pads s with '0' to requiredNumber characters, so "a " with 5 gives "000a "; a longer
	 * string is returned unchanged.
	 */
	public static String fillZerosAhead(String s, int requiredNumber) {
		if (s.length() > requiredNumber)
			return s;

		char[] result = new char[requiredNumber];

		char[] sc = s.toCharArray();

		int j = 0;
		for (j = 0; j < requiredNumber - s.length(); j++) {
			result[j] = '0';
		}
		for (int i = 0; i < s.length(); i++, ++j) {
			result[j] = sc[i];
		}
		return new String(result);
	}

	/**
	 * Maps 0 to 9 onto '0' to '9' and 10 and above onto lowercase letters, so 11 in radix 16 gives
	 * 'b'; a digit outside the radix, or a radix outside 2 to 36, gives the null character.
	 */
	public static char forDigit(int digit, int radix) {
		if ((digit >= radix) || (digit < 0)) {
			return '\0';
		}
		if ((radix < 2) || (radix > 36)) {
			return '\0';
		}
		if (digit < 10) {
			return (char) (48 + digit);
		}
		return (char) (97 - 10 + digit);
	}

	/**
	 * Produces file, (line), [method] and message separated by commas, taken from the caller's
	 * frame; if the lookup throws NullPointerException, the result is whatever was appended so
	 * far.
	 */
	public static String getLog(String str) {
		StringBuilder sb = new StringBuilder();

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			sb.append(stripExtension(trace[3].getFileName()));
			sb.append(",");
			sb.append("(" + trace[3].getLineNumber() + ")");
			sb.append(",");
			sb.append("[" + threadName + "] ");
			sb.append(",");
			sb.append(str);
		} catch (NullPointerException e) {
		}
		return sb.toString();
	}

	/**
	 * Also prints the exception's trace to standard error, then appends the same trace text after
	 * the caller's file, line and method.
	 */
	public static String getTraceLog(Exception e) {
		StringBuilder sb = new StringBuilder();

		try {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			String threadName = trace[3].getMethodName();
			String fname = stripExtension(trace[3].getFileName());
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String stacktrace = sw.toString();
			sb.append(fname);
			sb.append(",");
			sb.append("(" + trace[3].getLineNumber() + ")");
			sb.append(",");
			sb.append("[" + threadName + "] ");
			sb.append(",");
			sb.append("" + stacktrace);
		} catch (NullPointerException e1) {
		}
		return sb.toString();
	}

	/**
	 * Drops the last five characters whenever the name is longer than five, which turns
	 * "Logger.java" into "Logger"; null gives an empty string, and names of five or fewer
	 * characters stay whole.
	 */
	public static String stripExtension(String str) {
		if (str == null)
			return "";
		if (str.length() > 5) {
			str = str.substring(0, str.length() - 5);
		}
		return str;
	}

	/**
	 * Printable here means space through '}', so '~' and all control and non-ASCII characters
	 * count as invalid.
	 */
	public static boolean isInvalidCharacter(char ch) {
		boolean result = false;
		if (ch < ' ' || ch > '}') {
			result = true;
		}
		return result;
	}
}
