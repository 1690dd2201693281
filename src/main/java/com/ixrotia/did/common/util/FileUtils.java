/*
 * Keeps named values in one JSON object file, with one property per FileType key name, each stored
 * as a Base58 string. addToFile rewrites the whole file after replacing a single property,
 * loadFromFile reverses the same per-type encoding, and containsKey only checks whether a property
 * is present. The encoding in addToFile and the decoding in loadFromFile must stay paired per
 * type, or stored values cannot be read back.
 */
package com.ixrotia.did.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bitcoinj.core.Base58;
import org.bouncycastle.util.encoders.Hex;

public class FileUtils {

	/**
	 * Each constant's keyName is the property name used in the JSON file.
	 */
	public enum FileType {
		DID("did"),
		AESKEY("aesKey"),
		MY_PUBLICKEY("mPublicKey"),
		MY_PRIVATEKEY("mPrivateKey"),
		SERVER_PUBLICKEY("sPublicKey"),
		KEYID("keyId");


		public String keyName;
		FileType(String keyName) {
			this.keyName = keyName;
		}

		public String getKeyName() {
			return keyName;
		}
	}

	/**
	 * 파일에 항목 추가 / base58 인코딩 하여 저장
	 */
	public static void addToFile(String filePath, FileType type, Object value){
		String base58Val = "";
		JsonObject personObj = new JsonObject();

		Gson gson = new GsonBuilder().create();

		File f = new File(filePath);

		// Existing properties are read back so that adding one value does not erase the others;
		// the old entry for this key is removed before the new one is added.
		if (f.exists()) {
			try {
				JsonReader reader = new JsonReader(new FileReader(f));
				personObj = gson.fromJson(reader, JsonObject.class);
				if(personObj.has(type.getKeyName())) {
					personObj.remove(type.getKeyName());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		switch(type){
			case DID :
				base58Val = Base58.encode(value.toString().getBytes());
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
			case AESKEY :
				// AESKEY and SERVER_PUBLICKEY use two layers: the string's bytes are hex-encoded,
				// then that hex text is Base58-encoded; DID and KEYID skip the hex step.
				base58Val = Base58.encode(Hex.encode(value.toString().getBytes()));
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
			case MY_PRIVATEKEY :
				// The key types are checked here because Util's byte conversions cast to concrete
				// EC key types.
				if(!(value instanceof PrivateKey)){
					throw new IllegalArgumentException("type is not PrivateKey");
				}
				base58Val = Base58.encode(Hex.encode(Util.privateKeyToByte((PrivateKey)value)));
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
			case MY_PUBLICKEY :
				if(!(value instanceof PublicKey)){
					throw new IllegalArgumentException("type is not PublicKey");
				}
				base58Val = Base58.encode(Hex.encode(Util.publicKeyToByte((PublicKey)value)));
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
			case SERVER_PUBLICKEY :
				base58Val = Base58.encode(Hex.encode(value.toString().getBytes()));
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
			case KEYID :
				base58Val = Base58.encode(value.toString().getBytes());
				personObj.addProperty(type.getKeyName(), base58Val);
				break;
		}

		// The file is overwritten in full with the merged object.
		try (Writer writer = new FileWriter(filePath)) {
			gson.toJson(personObj, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean containsKey(String filePath, FileType type){
		boolean isContains = false;

		try {
			File f = new File(filePath);
			if (f.exists()) {
				InputStreamReader is = new InputStreamReader(new FileInputStream(f));
				JsonObject jsonObject = JsonParser.parseReader(is).getAsJsonObject();
				// True only when the file exists, parses as a JSON object and has the key; read or
				// parse errors give false.
				isContains = (jsonObject.get(type.getKeyName()) != null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return isContains;
	}

	/**
	 * 파일에서 항목 로드
	 */
	public static Object loadFromFile(String filePath, FileType type){
		Object obj = null;
		try {
			InputStreamReader is = new InputStreamReader(new FileInputStream(filePath));
			JsonObject jsonObject = JsonParser.parseReader(is).getAsJsonObject();
			// A missing key makes get return null, and the exception that follows is caught below,
			// so the method returns null.
			String dec = jsonObject.get(type.getKeyName()).getAsString();
			obj = dec;

			switch(type){
				case DID:
					obj = new String(Base58.decode(dec.toString()));
					break;
				case AESKEY :
					obj = new String(Hex.decode(Base58.decode(dec.toString())));
					break;
				case MY_PRIVATEKEY :
					// Private and public keys are rebuilt as P-256 key objects from the raw bytes
					// that addToFile stored.
					obj = Util.byteToPrivateKey(Hex.decode(Base58.decode(dec.toString())));
					break;
				case MY_PUBLICKEY :
					obj = Util.byteToPublicKey(Hex.decode(Base58.decode(dec.toString())));
					break;
				case SERVER_PUBLICKEY :
					obj = new String(Hex.decode(Base58.decode(dec.toString())));
					break;
				case KEYID :
					obj = new String(Base58.decode(dec.toString()));
					break;
			}
		} catch(Exception e) {
			obj = null;
		}

		return obj;
	}
}
