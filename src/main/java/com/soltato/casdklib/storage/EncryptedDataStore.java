/*
 * Keeps string key/value pairs in one private file, encrypted in two layers. Each value is
 * encrypted by a CipherProvider created for the device id and Base64-encoded, then the whole JSON
 * map is encrypted with the Android Keystore key through KeyStoreCipher and written. Every put,
 * get and remove first calls load, which prefers the plaintext JSON cached in KeyStoreCipher and
 * falls back to decrypting the file. A static timer drops that shared cache five seconds after a
 * store is built, so later instances reread the file.
 */
package com.soltato.casdklib.storage;

import android.content.Context;

import com.soltato.casdklib.protocol.BCCertException;
import com.soltato.casdklib.protocol.CipherProvider;
import com.soltato.casdklib.protocol.CipherProviderFactory;
import com.soltato.jcaos.util.encoders.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedDataStore {
	
	private Context context = null;

	private String fileName = null;
	/**
	 * Map from key to Base64 value ciphertext; once set it survives later loads unless
	 * KeyStoreCipher holds cached text.
	 */
	private JSONObject json = null;
	
	private KeyStoreCipher keyManager = null;
	private FileStore fileStore;
	
	/**
	 * Shared by all instances: true while a cache reset is pending, so only one reset is scheduled
	 * at a time.
	 */
	private static boolean initialized = false;
	private static Timer timer = null;
	private static TimerTask loadTask = null;
	
	private static boolean resetScheduled(boolean value)
	{
		initialized = value;
		
		return initialized;
	}
	
	/**
	 * Runs on the timer thread: dropping the KeyStoreCipher singleton makes the next getInstance
	 * start with no cached data, and clearing the flag lets the next constructor schedule another
	 * reset.
	 */
	private static void reset(EncryptedDataStore obj)
	{
		KeyStoreCipher.reset();
		
		resetScheduled(false);
	}
	
	public EncryptedDataStore(Context context) {
		// A new Timer and task are created on every construction, but the task is scheduled only
		// when no reset is pending.
		timer = new Timer();
		final EncryptedDataStore store = this;
		loadTask = new TimerTask() {
			
			@Override
			public void run() {
				
				reset(store);
				
			}
		};
		
		if(initialized == false) {
			timer.schedule(loadTask, 5000);
			
			initialized = true;
		}
		
		this.context = context;
		
		this.fileName = ".bcdata";
		// Captured once; a later reset does not update this field, so this instance keeps this
		// KeyStoreCipher and its cache.
		this.keyManager = KeyStoreCipher.getInstance();
		this.fileStore = new FileStore(context);
	}
	
	/**
	 * Cached text from KeyStoreCipher's last encrypt or decrypt replaces json; otherwise json is
	 * built only if still null, from the decrypted file or, when the file is missing or empty, as
	 * an empty map.
	 */
	private void load()
		throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException
	{
		// Read even when the cache is used; a missing file yields a zero-length array.
		byte[] data = fileStore.readFile(this.fileName);

		String unEnc = null;
		if(keyManager.getData() != null)
		{
			json = new JSONObject(keyManager.getData());
		}
		
		if(json == null)
		{
			if(data.length > 0)
				unEnc = decrypt(new String(data));
			else
				unEnc = new String(data);
			
			if(unEnc == null || unEnc.length() == 0)
				json = new JSONObject();
			else
				json = new JSONObject(unEnc);
		}
	}
	
	private String encrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		return this.keyManager.encrypt(value);
	}
	
	private String decrypt(String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		return this.keyManager.decrypt(value);
	}
	
	public final boolean exists() {
		return this.fileStore.fileExists(fileName);
	}
	
	/**
	 * Removes only the file; json and the KeyStoreCipher cache still hold the old map, so a get
	 * before the next reset can still find values.
	 */
	public final boolean delete() {
		return fileStore.deleteFile(this.fileName);
	}
	
	public final void put(String key, String value) throws BCCertException {
		try {
			load();
			// Creating a DeviceCipher installs the JCAOS provider before the device id is read.
			CipherProvider cipherProvider = CipherProviderFactory.getInstance().create(new DeviceCipher().getDeviceId2(context), context);

			String encData = new String(Base64.encode(cipherProvider.encrypt(value.getBytes())));
			
			// The whole map is re-encrypted as one unit and the file overwritten;
			// KeyStoreCipher.encrypt also caches this plaintext for later loads.
			this.json.put(key, encData);
			String jsonText = json.toString();
			String dataEnc = encrypt(jsonText);
			
			this.fileStore.writeFile(this.fileName, dataEnc.getBytes());
		} catch (Exception e) {
			// The cause is dropped; callers see only EXCEPTION_CRYPTO.
			throw new BCCertException(BCCertException.EXCEPTION_CRYPTO);
		}
	}	
	
	public final String get(String key) throws BCCertException {
		try {
			load();
			CipherProvider cipherProvider = CipherProviderFactory.getInstance().create(new DeviceCipher().getDeviceId2(context), context);

			// A missing key makes get throw JSONException, which becomes EXCEPTION_KEYSTORE like
			// any other failure.
			String encData = (String)this.json.get(key);
			
			return new String(cipherProvider.decrypt(Base64.decode(encData)));
		} catch (Exception e) {
			throw new BCCertException(BCCertException.EXCEPTION_KEYSTORE);
		}		
	}
	
	public final void remove(String key) throws BCCertException {
		try {
			load();
			
			// Removing an absent key is not an error; the map is still re-encrypted and written.
			json.remove(key);
			String jsonText = json.toString();
			String dataEnc = encrypt(jsonText);
			
			this.fileStore.writeFile(this.fileName, dataEnc.getBytes());
		} catch (Exception e) {
			throw new BCCertException(BCCertException.EXCEPTION_STORAGE_ERR);
		}
	}	
}
