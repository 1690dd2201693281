/*
 * Exposes location lookup to page JavaScript. wn2PluginLocationGetCurrentPosition builds a
 * MyLocationManager from the page's JSON options and starts it; the position or failure reaches
 * the page later through its callback. When GPS was off and the settings screen was opened,
 * onPluginActivityResult uses that same manager to retry or to report refusal.
 */
package m.client.library.plugin.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceLocation extends PluginInterface{

	/**
	 * Request code that marks the location-settings screen opened by
	 * MyLocationManager.checkGpsEnabled, so its result can be told apart here.
	 */
	public static final int ACTY_LOCATION = WNInterfaceLocation.class.hashCode()+65281;

	/**
	 * Manager for the latest page request; each new call replaces it.
	 */
	public MyLocationManager locationManager = null;
	
	public String versionInfo = "version [ 2.0.0.8 ]";
	public String releaseDateInfo = "release_date\t[ 2020.01.22 ]";
	public String nameInfo = "name\t[ Plug-In Location ]";
	
	public WNInterfaceLocation(AbstractActivity callerObject, WebView webView) {
		super(callerObject, webView);
	}
    
   	/**
	 * Logs the plugin name, version and release date.
	 * @param ac : activity that instantiating location plugin
	 */	
	@Override
	public void onPluginCreate(Activity ac){
		Logger.w("==================================\n"+nameInfo+"\n"+versionInfo+"\n"+releaseDateInfo);
	}
	
	@Override
	public void onPluginActivityResult( int requestCode, int resultCode, Intent data ){		
		super.onPluginActivityResult(requestCode, resultCode, data);
		
		// GPS is checked again because the user may have returned from settings without enabling
		// it.
		if ( requestCode == ACTY_LOCATION ) {
			LocationManager manager = (LocationManager) callerObject.getSystemService( Context.LOCATION_SERVICE );  
			
			if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) { 
				locationManager.getCurrentPosition();
			}else{
				locationManager.notUseGpsCallback();
			}
		}
	}	
	
	@Override
	public void onPluginActivityResult( int requestCode, int resultCode, String data ){
		Logger.e(""+requestCode);
	}	
	
    @JavascriptInterface
    public String wn2PluginLocationGetCurrentPosition(String message){    	
    	PLog.i("MyLocationManager", "MyLocationManager jsonData:: " + message);
    	JSONObject json = new JSONObject();
    	
    	try {
            // The returned status only says whether the request was started; the position or any
            // failure arrives later through the page callback.
            locationManager = new MyLocationManager(callerObject, webView, message, this);
            locationManager.getCurrentPosition();
    		
    		json.put("status", "SUCCESS");
		} catch (JSONException e2) {
			try {
				json.put("status", "FAIL");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
        return json.toString();
	}
}
