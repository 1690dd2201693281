/*
 * Writes log lines to a daily file or to the console, driven by a properties file named
 * _JCAOS_DO_LOG in the base path. init must run first: it reads LOG_LEVEL, LOG_TYPE and LOG_PATH
 * and sets the static level, type and path. Until then logLevel is 0, and write returns at once
 * for each of the five defined levels. logText and logBytes build a location tag and pass it to
 * write, which formats a timestamped header, hex-encodes byte payloads when asked, and appends to
 * the file or prints. The first write also emits a banner and sets initialized.
 */
package com.soltato.jcaos;

import com.soltato.jcaos.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 프로그램 내부의 로깅을 담당하는 클래스
 *
 */
public class Logger2 {
    /**
     * Shared by init and write. init returns early once it is true. write uses it so that the file
     * name is appended to logPath, and the banner printed, only once.
     */
    static boolean initialized = false;
    static boolean enabled = false;
    
	static String logPath = "";
	static String logType = "";
	static int  logLevel = 0;
		
	/**
	 * Levels are single bits, and filtering is numeric: write drops a message when logLevel <
	 * level. A configured WARN (4) therefore passes WARN, ERROR and FATAL (4, 2, 1) but drops INFO
	 * and DEBUG (8, 16).
	 */
	public static int debugLevel = 0x00000010;
    public static int infoLevel =  0x00000008;
    public static int warnLevel =  0x00000004;
    public static int errorLevel = 0x00000002;
    public static int fatalLevel = 0x00000001;
    
    private static int levelFromName(String level) 
	{
		if(level.equals("DEBUG")) {
			return debugLevel;
		} else if(level.equals("INFO")) {
			return infoLevel;
		} else if(level.equals("WARN")) {
			return warnLevel;
		} else if(level.equals("ERROR")) {
			return errorLevel;
		} else if(level.equals("FATAL")) {
			return fatalLevel;
		} else {
			// An unknown name maps to 0, which drops messages at all five levels.
			return 0;
		}
	}
 
	/** Returns the process tag used in log headers */
    private static String getProcessInfo() 
	{
		try {
			String version = System.getProperty("java.version");
			
			if(!version.startsWith("1.3")) {
				version.startsWith("1.4");
			}
		} catch(Exception e) {
		}

		// The tag placed before the thread name in every header is this constant.
		return "pid";
	}

    public static String levelName(int iLevel)
	{
		if(iLevel == debugLevel) {
			return "DEBUG";
		} else if(iLevel == infoLevel) {
			return "INFO";
		} else if(iLevel == warnLevel) {
			return "WARN";
		} else if(iLevel == errorLevel) {
			return "ERROR";
		} else if(iLevel == fatalLevel) {
			return "FATAL";
		} else {
			return "";
		}
	}
    
    public static void logFinish(Object who, String where)
	{
    	logText(debugLevel, who, where, "", "<<< FINISH ... ");
	}

    /**
     * The header layout is "[time][LEVEL]" + where + "[pid:thread]" + title. When the title is
     * non-empty, "(size) : " follows it; an empty title adds nothing.
     */
    private static String formatHeader(int level, String where, String msg, int msgSize) {
		
		/** 로깅 시간 */
        String pattern = "yyyy-MM-dd HH:mm:ss";
        DateFormat fmt = new SimpleDateFormat(pattern);

		StringBuffer sb = new StringBuffer();
		sb.append("[").append(fmt.format(new Date()))
		  .append("]");
	
		sb.append("[").append(levelName(level)).append("]");
        sb.append(where);
        sb.append("[").append(getProcessInfo());
        sb.append(":").append(Thread.currentThread().getName()).append("]");
		
		sb.append(msg);
		if(msg.length() > 0) {
			sb.append("(").append(msgSize).append(") : ") ;
        }
        
        return sb.toString();
    }

	/**
	 * 로깅 위치 정보만들어냄
	 * @param caller	로깅을 호출한 클래스
	 * @param where		로깅 호출한 메소드명
	 * @return	로깅 클래스명 및 메소드 명
	 */
    public static String formatLocation(Class caller, String where) 
	{
		String who = caller.getName();
		
		// Strips the package, so "com.x.Foo" becomes "Foo". A class with no dot gives idx 0 and
		// keeps its full name.
		int idx = who.lastIndexOf('.') + 1;
		if(idx > 0) { who = who.substring(idx); }
		
		StringBuffer loc = new StringBuffer();
		loc.append("[").append(who).append(".java]");
		loc.append("[").append(where).append("]");
		
		return loc.toString();
	}

    public static void logText(int level, Object who, 
                               String where, String msgTitle, String msg)
	{
    	// who must be a Class or a String; any other type throws ClassCastException. getBytes uses
    	// the platform default charset.
    	String locInfo = who
    	instanceof Class ? formatLocation((Class)who, where)
    			: ((String)who + "[" + where + "]");
        write(level, locInfo, msgTitle, msg.getBytes(), false);
    }

    public static void logBytes(int level, Object who, 
    		String where, String msgTitle, byte[] msg)
	{
    	
    	String locInfo = who
    	instanceof Class ? formatLocation((Class)who, where)
    			: ((String)who + "[" + where + "]");
    	write(level, locInfo, msgTitle, msg, true);
    }

    public static void write(int level, String loc, String msgTitle, byte[] msg, boolean encoding)
    {
		int flag = Environment.switchFlag;
		
		// skip messages above the configured level
		if(logLevel < level) return;

        FileOutputStream fos = null;
        
        try {
            int msgSize = 0;
            boolean nullMsg = (msg == null);
            if(nullMsg) {
                msg = "null".getBytes();
            }

			// a null message is logged as plain text with size 0, unless the switch flag is set
			if(!nullMsg || flag != 0) {
				msgSize = msg.length;

				if(encoding) {
					msg = Hex.encode(msg);
				}
			}
            
            String head = formatHeader(level, loc, msgTitle, msgSize);

			// 파일로 남김
			if(logType.equals("FILE")) {
				// On the first file write, "jcaos_" + yyyyMMdd + ".log" is appended to the
				// directory in logPath. After initialized is set, logPath stays that full file
				// path, so later writes keep using that date's file.
				if(!initialized) {
					String pattern = "yyyyMMdd";
					String logName = "jcaos_";
					DateFormat fmt = new SimpleDateFormat(pattern);
					logName += fmt.format(new Date()) + ".log";

					if(!logPath.endsWith("/")) {
						logPath += "/";
					}

					logPath += logName;
				}

				// The file is opened in append mode, and it is opened and closed again for every
				// message.
				fos = new FileOutputStream(logPath, true);
					
            	if(!initialized) {
					fos.write(getBanner().getBytes());
					initialized = true;
				}
                
            	fos.write(head.getBytes());
            	fos.write(msg);
            	fos.write("\r\n".getBytes());

				fos.close();

				// With flag 0, file logging ends here; otherwise the same line also goes to the
				// console below.
				if(flag == 0) return;
            }

			//  콘솔로 출력
            	if(!initialized) {
            		System.out.println(getBanner());
                	initialized = true;
			}
			
			// ERROR lines go to stderr. With flag 0 they go only there; otherwise they are also
			// printed to stdout.
			if(level == errorLevel) {
				System.err.println(head + new String(msg));
				if(flag == 0) return;
			}
			
            System.out.println(head + new String(msg));

		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
        }
    }

	public static void logStart(Object who, String where)
	{
		logText(debugLevel, who, where, "", "<<< START ... ");
	}

    public static boolean init()
    {
        // Once initialized is true, the cached enabled state is returned. Because write, not init,
        // sets initialized, init rereads the control file on each call until something has been
        // written.
        if(initialized) {
        	if(enabled) {
        		return true;
        	} else {
        		return false;
        	}
		}

		String basePath = "";

		try {
			basePath = Environment.getBasePath();
			// getBasePath already returns a path ending in '/', so this trim normally leaves it
			// unchanged.
			basePath = basePath.substring(0, basePath.lastIndexOf("/") + 1);
   		} catch(Exception e) { 
			e.printStackTrace();
   		}

		// 로깅 여부 결정하는 파일
        String LOG_ON_FILE = basePath + "_JCAOS_DO_LOG";
		boolean retval = ((Boolean) AccessController.doPrivileged(new FileExistsAction(LOG_ON_FILE))).booleanValue();
        
		File logOnFile = new File(LOG_ON_FILE);
        
        if(retval) {
			try {
				FileInputStream fis = new FileInputStream(logOnFile);
				// available() is taken as the file size, and the buffer is filled with a single
				// read.
				byte[] buf = new byte[fis.available()];

				if(fis.read(buf) < 0)
				{
					return false;
				}
			
				Properties props = new Properties();
				props.load(new ByteArrayInputStream(buf));
				String level = props.getProperty("LOG_LEVEL");
				logType = props.getProperty("LOG_TYPE");
				logPath = props.getProperty("LOG_PATH");
				
				// A missing or empty LOG_LEVEL or LOG_TYPE disables logging and returns false,
				// even though the control file exists.
				if(level == null || level.length() == 0) {
					enabled = false;
					retval = false;
				} else if(logType == null || logType.length() == 0) {
					enabled = false;
					retval = false;
				} else {
					logLevel = levelFromName(level);

					// FILE output without LOG_PATH defaults to the control file's directory,
					// without a trailing slash; write adds the slash later.
					if(logType.equals("FILE") && logPath == null) {
						String path = LOG_ON_FILE;
						logPath = path.substring(0, path.lastIndexOf("/"));
					}

					enabled = true;
				}
			} catch (Exception e) { e.printStackTrace();
			}

        }
        
        return retval;
    }

	private Logger2() { };

    private static String getBanner() 
	{
       return
			"------------------------------------------------------------------------------\n" +
			"		 JCAOS Version 1.4.11.1 (last update : 2019.08.20)\n" +
			"------------------------------------------------------------------------------\n";
    }
}
