/*
 * Reads and writes boolean flags in the app-private "location.pref" preferences file, such as
 * whether the user agreed to turn on GPS. The context is static, so the most recently constructed
 * instance supplies the context for all of them.
 */
package m.client.library.plugin.location;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPreference {	

	public static final String PREF_FILE_NAME = "location.pref";
	public static final String KEY_AGREEMENT = "AGREEMENT";									//사용자로부터 GPS 사용 확인 정보
	public static Context mContext;
	
	public LocationPreference(Context con){		
		mContext = con;
	}
			

	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		try {
			return pref.getBoolean(key, dftValue);
		} catch (Exception e) {
			// If the stored value is not a boolean, the default is returned instead of failing.
			return dftValue;
		}
	}

	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_FILE_NAME, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	} 
}
