/*
 * Checks app integrity with a remote server by sending a sequence of request documents and keeping
 * the outcome as a two-character code in CommonAPIManager. Each request is loaded from assets by
 * name, E2E-encrypted, POSTed to the configured address, decrypted and parsed back into that code.
 * Before a request the app hash is placed in XmlParser, in one of two ways. When defenceReady is
 * set it is a Base64 string of the version name plus a classes.dex stamp. Otherwise it is a
 * SHA-256 hex of the app fingerprint, kept in the static hashCache, or for non-APK file types the
 * output of a server-supplied script. The static fields are shared by every instance, and the hash
 * routines cast the context to Activity.
 */
package net.zalvara.exafe.appdefence.module.appdefence;

import core.security.module.defence.internal.api.verify.DefenceVerifier;
import app.crypto.LordaraCrypto;
import app.defence.verify.AppFingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.e2e.api.E2EApiManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

import org.mozilla.javascript.ScriptableObject;

public class DefenceApiImpl implements DefenceVerifier{

	/**
	 * Taken from the first <TOKEN>...</TOKEN> element of a decrypted reply; requestVerification
	 * sets it from any reply with a token, requestXmlCheck only from an and_03001 reply that
	 * parsed to "00".
	 */
	public String serverToken;
	/**
	 * Static, so every instance returns the same value from getClientSignature.
	 */
	public static String clientSignature;
	public static final String HASH_NULL_MESSAGE = "Hash is null";
	public static final String APP_HASH_KEY = "apphash";
	public Context context = null;
	public Object lock = new Object();

	/**
	 * Holds the fingerprint SHA-256 hex under APP_HASH_KEY; static, so all instances share the
	 * last computed hash.
	 */
	public static HashMap<String, byte[]> hashCache = new HashMap<String, byte[]>();
	/**
	 * Lets the first hash run in the process drop a stale APP_HASH_KEY entry before recomputing;
	 * set true by runAppHashCheck and refreshAppHash.
	 */
	public static boolean hashCached = false;
	/**
	 * When true, every hash step uses storeAppHash (version name plus dex stamp) instead of the
	 * fingerprint hash.
	 */
	public static boolean defenceReady = false;
	
	public class TokenHolder{
		public String token;
	}
	
	/**
	 * Runs only the and_04001 request, and only for APK file types; other types send nothing and
	 * return true if the code is still "00". With no context the code becomes "14" and false is
	 * returned before any request.
	 */
	@Keep
	@Override
	public boolean SimpleVerify(byte[] logStr, byte[] passStr) throws ExafeException {

		// Resets the shared code so that a code left by an earlier call cannot decide this result.
		CommonAPIManager.setAppDefenceResult("00");
		boolean flag = false;
		if (context == null) {

			CommonAPIManager.setAppDefenceResult("14");
			LogManager.debug(ExafeMsgHandler.getErrorMessage(1107));

			return false;
		}

		try {
			// Set before the type check so a non-APK type passes without any request.
			flag = true;
			if (CommonAPIManager.getDefenceFileType().contains("APK")) {
				if(defenceReady){
					storeAppHash();
				}else{
					runAppHashCheck(null);
				}

				// runAppHashCheck reports failure through its return string, not the shared code,
				// so this test only catches codes set before this point.
				if(CommonAPIManager.getAppDefenceResult().contains("00")){
					requestVerification("and_04001.xml", null);
					LogManager.debug("and_04001 End");
				} else {
					flag = false;
				}
			}

		} catch (Exception e) {
			CommonAPIManager.setAppDefenceResult("13");
			LogManager.printStackTrace(e);
			flag = false;
		}
		// requestVerification can set "09", "10", "11" or "13" without throwing, so the exact "00"
		// test is what turns those into false.
		return CommonAPIManager.getAppDefenceResult().equals("00") && flag;
	}

	@Keep
	@Override
	public String getClientSignature(){
		return DefenceApiImpl.clientSignature;
	}

	@Keep
	@Override
	public String getServerToken(){
		return this.serverToken;
	}

	/**
	 * Sends and_01001, then and_02003, and_02001 and and_03001, each only while the shared code
	 * still contains "00". true needs every step to pass and the final code to equal "00". The
	 * value parsed from and_02003 is passed on as the filename for and_03001.
	 */
	@Keep
	@Override
	public boolean verify(byte[] logStr, byte[] passStr) throws ExafeException {
		
		CommonAPIManager.setAppDefenceResult("00");
		boolean flag = false;
		if (context == null) {

			CommonAPIManager.setAppDefenceResult("14");
			LogManager.debug(ExafeMsgHandler.getErrorMessage(1107));

			return false;
		}

		// In auth mode "2" both credentials must be non-empty, and they are handed to XmlParser
		// before any request is built.
		if(CommonAPIManager.getAuthMode().equals("2")){
			if(!this.checkCredentials(context, logStr, passStr)){
				CommonAPIManager.setAppDefenceResult("01");
				return false;
			}
			XmlParser.storeDeviceInfo(context, logStr);
			XmlParser.encryptForServer(context, passStr);
		}
		
		try {
			if (CommonAPIManager.getDefenceFileType().contains("APK")) {
				if(defenceReady){
					storeAppHash();
				}else{
					runAppHashCheck(null);
				}
			}
			
			// Its return value is not used; only the code it leaves behind decides whether the
			// chain goes on.
			requestXmlCheck("and_01001.xml", "");
			LogManager.debug("and_01001 End");
			
			if(CommonAPIManager.getAppDefenceResult().contains("00")){
				LogManager.debug("and_02003 Start");
				// A null rule means the and_02003 request stopped early (missing asset, encrypt,
				// empty reply or decrypt failure), and the call then returns false.
				String ruleValue = requestXmlCheck("and_02003.xml", "");
				LogManager.debug("and_02003 End");
				
				if (CommonAPIManager.getAppDefenceResult().contains("00")) {
										
					// Both branches send the same two requests; the APK branch only adds debug
					// logging.
					if (CommonAPIManager.getDefenceFileType().contains("APK")) {
						
						if (ruleValue == null) {
							return false;
						}

						requestXmlCheck("and_02001.xml", "");
						LogManager.debug("and_02001 End");
						
						if (CommonAPIManager.getAppDefenceResult().contains("00")) {								
							
							requestXmlCheck("and_03001.xml", ruleValue);
							LogManager.debug("and_03001 End");
							// flag becomes true only once and_03001 has been sent; the final code
							// must still equal "00" for true.
							flag = true;

						}	
						
					} else {
						if (ruleValue == null) {
							return false;
						}

						requestXmlCheck("and_02001.xml", "");

						if (CommonAPIManager.getAppDefenceResult().contains("00")) {														
							requestXmlCheck("and_03001.xml", ruleValue);
							flag = true;

						}
					}
				}
			}

		} catch (ExafeException | RemoteException e) {
			CommonAPIManager.setAppDefenceResult("13");
			LogManager.printStackTrace(e);

		} 
		return CommonAPIManager.getAppDefenceResult().equals("00") && flag;
	}
	

	/**
	 * Shows message 5002 when only logStr is empty, 5003 when only passStr is empty, and 5004 when
	 * both are; an empty array counts the same as null.
	 */
	public final boolean checkCredentials(Context context, byte[] logStr, byte[] passStr) {

		boolean logFlag = true;
		boolean passFlag = true;

		if (!this.checkMsg(logStr)) {
			LogManager.debug("logStr is Null");
			logFlag = false;
		}

		if (!this.checkMsg(passStr)) {
			LogManager.debug("passStr is Null");
			passFlag = false;
		}

		if (!logFlag && passFlag) {
			ExafeDialogHandler.exafeAlert(context, "Error", ExafeMsgHandler.getErrorMessage(5002));
			return false;
		} else if (logFlag && !passFlag) {
			ExafeDialogHandler.exafeAlert(context, "Error", ExafeMsgHandler.getErrorMessage(5003));
			return false;
		} else if (!logFlag && !passFlag) {
			ExafeDialogHandler.exafeAlert(context, "Error", ExafeMsgHandler.getErrorMessage(5004));
			return false;
		}

		return true;
	}

	public final byte[] loadXmlBytes(Context context, String xmlName) throws RemoteException {
		return XmlParser.readAssetBytes(context, xmlName);
	}

	/**
	 * On failure it returns null and sets code "10", which callers detect through checkMsg.
	 */
	public final byte[] encryptE2e(Context context, byte[] xmlMsg) {
		try {
						
			xmlMsg = E2EApiManager.e2eEncrypt(context, xmlMsg);
		} catch (ExafeException e) {
			CommonAPIManager.setAppDefenceResult("10");
			LogManager.printStackTrace(e);
			
			return null;
		}
		return xmlMsg;
	}
	
	/**
	 * POSTs the encrypted request to the address from getAppDefenceIp and returns the reply body
	 * as bytes in the platform charset. It returns null when postBytes gets no HTTP 200 or fails
	 * with I/O.
	 */
	public static byte[] hashWithKey(String xmlName, byte[] xmlE2eMsg) {
		String reqUrl = CommonAPIManager.getAppDefenceIp();
		String xmlRtnMsg = postBytes(reqUrl, xmlE2eMsg);
		if (xmlRtnMsg == null) {
			return null;
		}
		return xmlRtnMsg.getBytes();
	}

    /**
     * Replaces the process-wide default HTTPS socket factory with a new TLS context; postBytes
     * calls this before every request. If setup throws, the trace is printed and the previous
     * default stays.
     */
    public static void installDefaultSslContext() {
        try {

            SSLContext sc = SSLContext.getInstance("TLS");

            // default trust managers validate the server certificate chain
            sc.init(null, null, new SecureRandom());


            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * On failure it returns null and sets code "09".
	 */
	public final byte[] decryptE2e(Context context, byte[] xmlMsg) {
		
		try {
			xmlMsg = E2EApiManager.decrypt(context, xmlMsg);
			
		} catch (ExafeException e) {
			CommonAPIManager.setAppDefenceResult("09");
			LogManager.printStackTrace(e);
			return null;
		}
		return xmlMsg;
	}

	/**
	 * The decrypted bytes are decoded with the platform charset, and XmlParser turns them into the
	 * result code for the named request.
	 */
	public final String parseXmlResult(Context context, String xmlName, byte[] xmlMsg) {
		return XmlParser.dispatchResponse(context, xmlName, new String(xmlMsg));
	}

	/**
	 * Decodes the bytes as a string and returns the SHA-256 hex of it, so any input yields 64
	 * ASCII bytes.
	 */
	public final byte[] hashAppBytes(byte[] xmlMsg, byte[] msgHash) {
		
		byte[] xmlCopy = new byte[xmlMsg.length];
		System.arraycopy(xmlMsg, 0, xmlCopy, 0, xmlMsg.length);
		String apphash = sha256Hex(new String(xmlCopy));
		return apphash.getBytes();
	}
	
	/**
	 * Looks the script up as a classpath resource and returns null when it is absent.
	 */
	public final InputStream openBaseScript() {
		ClassLoader classLoader = DefenceApiImpl.class.getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream("net.zalvara.exafe.appdefence.module/common/appdefenceJS/" + "android_base.js");

		if (inputStream != null) {
			return inputStream;
		}

		return null;
	}

	/**
	 * Reads available() bytes in a single read. The result is null when the stream is empty, when
	 * the resource is missing (the null stream fails inside the try), or when a read throws.
	 */
	public final String readBaseScript(Context context) {
		String baseScript = null;
		InputStream is = null;
		try {
			
			is = openBaseScript();

			int length = is.available();
			if (length > 0) {
				byte[] assetBytes = new byte[length];
				is.read(assetBytes);
				baseScript = new String(assetBytes);
			}

		} catch (Exception e) {
			LogManager.printStackTrace(e);

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {

					LogManager.printStackTrace(e);
				}
			}
		}

		return baseScript;
	}
		
	/**
	 * Runs the script in a fresh Rhino scope that exposes two globals: params, the Java list
	 * passed in, and result, an empty Java list. The script must add at least one element to
	 * result; the first element is returned, and an empty list makes get(0) throw.
	 */
	public Object evaluateScript(String script, List params) {
		org.mozilla.javascript.Context rhinoContext = org.mozilla.javascript.Context.enter();
		// Level -1 makes Rhino interpret the script rather than generate JVM bytecode, which the
		// Android runtime cannot load.
		rhinoContext.setOptimizationLevel(-1);

		try {
			ScriptableObject scope = rhinoContext.initStandardObjects();

	        List returnVal = new ArrayList();
	        
	        Object javaReturnVal = org.mozilla.javascript.Context.javaToJS(returnVal, scope);
	        
	        ScriptableObject.putProperty(scope, "params", org.mozilla.javascript.Context.javaToJS(params, scope));
	        ScriptableObject.putProperty(scope, "result", javaReturnVal);
	        rhinoContext.evaluateString(scope, script, "doit:", 1, null);	        

	        System.out.println(returnVal.get(0));
	        return returnVal.get(0);
		} finally {
			org.mozilla.javascript.Context.exit();
		}
	}

	/**
	 * Same steps and result as evaluateScript.
	 */
	public Object evaluateScriptWithParams(String script, List params) {
		org.mozilla.javascript.Context rhinoContext = org.mozilla.javascript.Context.enter();
		rhinoContext.setOptimizationLevel(-1);

		try {
			ScriptableObject scope = rhinoContext.initStandardObjects();

	        List returnVal = new ArrayList();
	        
	        Object javaReturnVal = org.mozilla.javascript.Context.javaToJS(returnVal, scope);
	        
	        ScriptableObject.putProperty(scope, "params", org.mozilla.javascript.Context.javaToJS(params, scope));
	        ScriptableObject.putProperty(scope, "result", javaReturnVal);
	        rhinoContext.evaluateString(scope, script, "doit:", 1, null);	        

	        System.out.println(returnVal.get(0));
	        return returnVal.get(0);
		} finally {
			org.mozilla.javascript.Context.exit();
		}
	}
		
	/**
	 * Builds a stamp from the classes.dex entry in the installed APK of the given package. It is
	 * the entry time formatted without dashes, colons and dots, followed by the uncompressed size,
	 * the method and the compressed size, with spaces removed. For example, size 4000, method 8
	 * and compressed size 1500 end the stamp in "400081500". Any failure, including a missing
	 * classes.dex entry, yields "".
	 */
	public final String buildDexStamp(Context context, String filename) {
				
		String dexInfo = "";
		
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(filename, 0);
			ZipFile zipFile = new ZipFile(appInfo.sourceDir);
			ZipEntry dexZipEntry = zipFile.getEntry("classes.dex");
			String dexSize = Long.toString(dexZipEntry.getSize());
			String compressMethod = String.valueOf(dexZipEntry.getMethod());
			String compressedSize = Long.toString(dexZipEntry.getCompressedSize());
			long dexTime = dexZipEntry.getTime();
			// kk gives hours 1 to 24, and the time is formatted in the default time zone, so the
			// same APK can stamp differently on devices in other zones.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
			String dexDate = df.format(dexTime);
			zipFile.close();
			
			dexInfo = dexDate.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]", "");
			dexInfo = dexInfo + dexSize + compressMethod + compressedSize;
			dexInfo = dexInfo.replaceAll(" ", "");
			dexInfo = dexInfo.trim();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		return dexInfo;
	}
	
	/**
	 * Appends the dex stamp to the version name from XmlParser and returns the Base64 text of it
	 * as bytes; no digest is involved.
	 */
	public final byte[] buildVersionHash(Context context, String filename) {
		PackageInfo packageInfo = XmlParser.getPackageInfo(context);

		String versionName = packageInfo.versionName;

		String dexStamp = buildDexStamp(context, filename);

		versionName += dexStamp;		

		String apphash = LordaraCrypto.encodeBase64(versionName.getBytes());
				
		return apphash.getBytes();
	}
		
	/**
	 * Reports which input is empty: ":rDvc1rDvc2 Error" when both are, ":rDvc1 Error" when only
	 * the first is, ":rDvc2 Error" when the second is null or empty, and "success" otherwise.
	 */
	public final String describeHashState(byte[] rDvc1, byte[] rDvc2) {
		if ((rDvc1 == null && rDvc2 == null) || rDvc1.length == 0 && rDvc2.length == 0) {
			return HASH_NULL_MESSAGE + ":rDvc1rDvc2 Error";
		} else if (rDvc1.length == 0) {
			return HASH_NULL_MESSAGE + ":rDvc1 Error";
		} else if (rDvc2 == null || rDvc2.length == 0) {
			return HASH_NULL_MESSAGE + ":rDvc2 Error";
		} else {
			return "success";
		}
	}

	// Runs one request for the simple check and always keeps the returned server token.
	public final String requestVerification(String xmlName, String filename) throws ExafeException {
		
		String xmlMsg = "";
		try {
			// The hash is refreshed before every request. refreshAppHash does nothing for non-APK
			// types, so only APK types get a fingerprint hash here.
			if(defenceReady){
				storeAppHash();
			}else{
				refreshAppHash();
			}

			byte[] requestXmlMsg = loadXmlBytes(context, xmlName);
			
			if (!checkMsg(requestXmlMsg)) {
				LogManager.debug("XMLParser is Null");
				CommonAPIManager.setAppDefenceResult("13");
				return null;
			}


			byte[] e2eMsg = encryptE2e(context, requestXmlMsg);
			if (!checkMsg(e2eMsg)) {
				LogManager.debug("E2EEnc is Null");
				return null;
			}


			byte[] serverReturnedMessage = hashWithKey(xmlName, e2eMsg);
			if (!checkMsg(serverReturnedMessage)) {
				LogManager.debug("serverReturnedMessage is Null");
				CommonAPIManager.setAppDefenceResult("11");
				ExafeDialogHandler.exafeAlert(context, "Error", "[" + ExafeMsgHandler.getErrorMessage(3005) +"]");
				return null;
			}


			byte[] e2eDncMsg = decryptE2e(context, serverReturnedMessage);
			
			// Returning null here and below leaves any code set by decryptE2e in place for the
			// caller.
			if (!checkMsg(serverReturnedMessage)) {
				LogManager.debug("Server Returned Message is Null");
				return null;
			}
			
			if (e2eDncMsg == null) {
				LogManager.debug("E2EDnc is Null");
				return null;
			}


			xmlMsg = parseXmlResult(context, xmlName, e2eDncMsg);
			String result = new String(e2eDncMsg);

	        // \S+ accepts no whitespace, so "<TOKEN>ab12</TOKEN>" gives "ab12", while a token
	        // containing a space is not taken and the old value stays.
	        Pattern pattern = Pattern.compile("<TOKEN>(\\S+)</TOKEN>");

	        Matcher matcher = pattern.matcher(result);

	        if (matcher.find()) {
	            this.serverToken = matcher.group(1);
	        }
			
			if (xmlMsg.equals("01") || xmlMsg.equals("02") || xmlMsg.equals("03")
					|| xmlMsg.equals("04") || xmlMsg.equals("05") || xmlMsg.equals("06")
					|| xmlMsg.equals("07")) {
				return xmlMsg;
			}
			
		} catch (RemoteException e) {
			CommonAPIManager.setAppDefenceResult("13");
			LogManager.printStackTrace(e);
		}
		
		// Returns the parsed code, or "" after a RemoteException.
		return xmlMsg;
	}
	
	/**
	 * Follows the same encrypt, post, decrypt and parse pipeline as requestVerification. The app
	 * hash is refreshed only before and_03001, and filename is passed there as the script for
	 * non-APK types. It returns null when the pipeline stops early, "" after a RemoteException,
	 * and the parsed code otherwise.
	 */
	public final String requestXmlCheck(String xmlName, String filename) throws ExafeException {
		
		String xmlMsg = "";
		try {
			if (xmlName.contains("and_03001.xml")) {
				if(defenceReady){
					storeAppHash();
				}else{
					runAppHashCheck(filename);
				}				
			}

			byte[] requestXmlMsg = loadXmlBytes(context, xmlName);
			
			if (!checkMsg(requestXmlMsg)) {
				LogManager.debug("XMLParser is Null");
				CommonAPIManager.setAppDefenceResult("13");
				return null;
			}


			byte[] e2eMsg = encryptE2e(context, requestXmlMsg);
			if (!checkMsg(e2eMsg)) {
				LogManager.debug("E2EEnc is Null");
				return null;
			}


			byte[] serverReturnedMessage = hashWithKey(xmlName, e2eMsg);
			if (!checkMsg(serverReturnedMessage)) {
				LogManager.debug("serverReturnedMessage is Null");
				CommonAPIManager.setAppDefenceResult("11");
				ExafeDialogHandler.exafeAlert(context, "Error", "[" + ExafeMsgHandler.getErrorMessage(3005) +"]");
				return null;
			}


			byte[] e2eDncMsg = decryptE2e(context, serverReturnedMessage);
			
			if (!checkMsg(serverReturnedMessage)) {
				LogManager.debug("Server Returned Message is Null");
				return null;
			}
			
			if (e2eDncMsg == null) {
				LogManager.debug("E2EDnc is Null");
				return null;
			}


			xmlMsg = parseXmlResult(context, xmlName, e2eDncMsg);
			// The token is taken only from a successful and_03001 reply, so a failed final step
			// keeps any earlier token.
			if(xmlName.equalsIgnoreCase("and_03001.xml") && xmlMsg.equals("00")){
				String result = new String(e2eDncMsg);

		        Pattern pattern = Pattern.compile("<TOKEN>(\\S+)</TOKEN>");

		        Matcher matcher = pattern.matcher(result);

		        if (matcher.find()) {
		            this.serverToken = matcher.group(1);
		        }
			}
			
			if (xmlMsg.equals("01") || xmlMsg.equals("02") || xmlMsg.equals("03")
					|| xmlMsg.equals("04") || xmlMsg.equals("05") || xmlMsg.equals("06")) {
				return xmlMsg;
			}
			
		} catch (RemoteException e) {
			CommonAPIManager.setAppDefenceResult("13");
			LogManager.printStackTrace(e);
		}
		
		return xmlMsg;
	}

	/**
	 * The Activity cast runs before the try, so a non-Activity context throws to the caller
	 * instead of producing the ERROR string.
	 */
	public final String runAppHashCheck(String filename) throws RemoteException {

		String packageName = ((Activity)context).getPackageName();

		try {
			if (CommonAPIManager.getDefenceFileType().contains("APK")) {
				if (DefenceApiImpl.hashCache == null) {
					DefenceApiImpl.hashCache = new HashMap<String, byte[]>();
				}
				HashMap<String, byte[]> cache = DefenceApiImpl.hashCache;
				if (cache != null) {
					// Only the first call in a process, with a non-empty cache, drops the old
					// entry; the put below overwrites it in either case.
					if (!DefenceApiImpl.hashCached && cache.size() > 0) {
						DefenceApiImpl.hashCache.remove(DefenceApiImpl.APP_HASH_KEY);
					}
					DefenceApiImpl.hashCached = true;
					// Fingerprint, then SHA-256 hex via hashAppBytes, then stored both in the
					// static cache and in XmlParser for the next request.
					byte[] rawBytes = AppFingerprint.getFingerprint(context);
					ArrayList params = new ArrayList();
					params.add(context);
					params.add(packageName);
					byte[] hashBytes = hashAppBytes(rawBytes, null);
					DefenceApiImpl.hashCache.put(DefenceApiImpl.APP_HASH_KEY, hashBytes);
					XmlParser.cacheAppHash(hashBytes);
				}
			} else {
				// filename here is script source, the rule from and_02003, not a path. The first
				// entry the script puts in result must be a byte[], or the cast throws.
				byte[] hashBytes = null;
				ArrayList params = new ArrayList();
				params.add(context);
				params.add(packageName);
				hashBytes = (byte[])evaluateScript(filename, params);
				XmlParser.cacheAppHash(hashBytes);
			}
		} catch (Throwable e) {
			LogManager.printStackTrace(e);
			return "ERROR" + ": "+e.getClass().getName() + ": "+e.getMessage();
		}
		return "AppDefence Sucess";
	}

	/**
	 * Re-encodes the request as UTF-8 after decoding it with the platform charset. On HTTP 200 it
	 * joins the reply lines without separators, so "a\nb" arrives as "ab". Any other status or an
	 * IOException returns null.
	 */
	public static String postBytes(String urlAddr, byte[] reqBytes) {
		String rtnValue = null;
		HttpURLConnection connection = null;

		try {
			installDefaultSslContext();
			URL url = new URL(urlAddr);

			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");

			String params = new String(reqBytes);
			OutputStream os = connection.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			os.flush();
			os.close();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String body = "";
				String decodedString;
				while ((decodedString = in.readLine()) != null) {
					body += decodedString;
				}
				rtnValue = body;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(connection != null){
				connection.disconnect();
			}
		}

		return rtnValue;
	}

	/**
	 * Returns lowercase hex of the SHA-256 of the string's platform-charset bytes, or null if the
	 * algorithm is missing.
	 */
	public static String sha256Hex(String filename) {
		String ACEMAKE = null;
		try{
			MessageDigest m = MessageDigest.getInstance("SHA-256");
			m.update(filename.getBytes());
			byte byteData[] = m.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 keeps a leading zero: 0x0a becomes "10a", and substring(1) gives
				// "0a".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
			ACEMAKE = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ACEMAKE;
	}

	public final boolean checkMsg(byte[] result) {
		if (result == null || result.length == 0)
			return false;
		else
			return true;
	}

	/**
	 * Same as the APK branch of runAppHashCheck; for other file types it changes nothing and still
	 * returns the success string.
	 */
	public final String refreshAppHash() throws RemoteException {

		String packageName = ((Activity)context).getPackageName();

		try {
			if (CommonAPIManager.getDefenceFileType().contains("APK")) {
				if (DefenceApiImpl.hashCache == null) {
					DefenceApiImpl.hashCache = new HashMap<String, byte[]>();
				}
				HashMap<String, byte[]> cache = DefenceApiImpl.hashCache;
				if (cache != null) {
					if (!DefenceApiImpl.hashCached && cache.size() > 0) {
						DefenceApiImpl.hashCache.remove(DefenceApiImpl.APP_HASH_KEY);
					}
					DefenceApiImpl.hashCached = true;
					byte[] rawBytes = AppFingerprint.getFingerprint(context);
					ArrayList params = new ArrayList();
					params.add(context);
					params.add(packageName);
					byte[] hashBytes = hashAppBytes(rawBytes, null);
					DefenceApiImpl.hashCache.put(DefenceApiImpl.APP_HASH_KEY, hashBytes);
					XmlParser.cacheAppHash(hashBytes);
				}
			}
		} catch (Throwable e) {
			LogManager.printStackTrace(e);
			return "ERROR" + ": "+e.getClass().getName() + ": "+e.getMessage();
		}
		return "AppDefence Sucess";
	}

	/**
	 * Hashes this app's own package; the context must be an Activity for the cast.
	 */
	public final void storeAppHash() {
		String packageName = ((Activity)context).getPackageName();
		byte[] hashBytes = buildVersionHash(context, packageName);
		XmlParser.cacheAppHash(hashBytes);
	}
	/**
	 * The context comes from SecurityUtil, and the hash methods cast it to Activity, so those
	 * calls need an Activity.
	 */
	public DefenceApiImpl(){
		this.context = SecurityUtil.getAppContext();
	}	
}
