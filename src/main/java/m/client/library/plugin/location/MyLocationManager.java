/*
 * Answers one web-page request for the current position. The constructor reads timeout,
 * maximumAge, enableHighAccuracy and the callback name from a JSON string. getCurrentPosition then
 * checks that GPS is on, schedules a timeout, registers GPS and network listeners and tries a
 * cached fix at once. The first non-null fix delivered while both listeners are still registered
 * is sent to the page as a JavaScript call to the callback, and the listeners are then removed.
 * The timeout or a GPS refusal sends a "Fail" object instead. gotLocation, the listener fields and
 * locationManager are shared by the UI thread, the timer thread and listener callbacks;
 * lastLocation and mCallback are static and shared by all instances.
 */
package m.client.library.plugin.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

import m.client.android.library.core.managers.PluginManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONObject;


public class MyLocationManager {
	/**
	 * Last non-null fix passed to returnCurrentLocation, kept across instances and used by
	 * getCurrentPosition when neither provider has a last-known location.
	 */
	public static Location lastLocation;
	/**
	 * Name of the page's JavaScript function; being static, a newer request's constructor
	 * overwrites it for any request still pending.
	 */
	public static String mCallback;
	
	public Activity activity = null;
	public final WebView webView;
	public LocationManager locationManager = null;
	public WNInterfaceLocation pluginInterface;
		
	/**
	 * Milliseconds before sendTimeoutResult runs; 5000 stays if the JSON lacks or mangles this
	 * key.
	 */
	public long timeout = 5000;
	/**
	 * Milliseconds; limits how old a cached fix may be in getCurrentPosition and sets the
	 * "significantly newer/older" window in isBetterLocation.
	 */
	public long maximumAge = 0;
	public String enableHighAccuracy = null;
	public LocationPreference preference = null;
	
	/**
	 * Set when a fix is sent, so the timeout task reports failure only when nothing was delivered.
	 */
	public boolean gotLocation = false;
	/**
	 * One timer per instance; its background thread runs sendTimeoutResult.
	 */
	public Timer timer = new Timer();
		
	public LocationListener gpsListener = null;
	public LocationListener networkListener = null;
	
	public Boolean agreement = true;
	
	public final float minDistance = 10;	// gps에서 다음번 위치정보를 가져오기 위해 최소로 가야하는 거리(m)
	public final long minTime = 100;		// gps에서 다음번 위치정보를 가져오기 위해 대기하는 시간(ms)
	
	/**
	 * GPS 사용여부 체크 후, 이용동의 다이얼로그 노출
	 */
	public final boolean checkGpsEnabled(){
				
		// Returns false and shows a non-cancelable dialog when GPS is off; the request then goes
		// on only through a dialog button.
		LocationManager manager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {	
					
			String title = CommonLibUtil.getResourceString((AbstractActivity) activity, "alert_title");
			String message = CommonLibUtil.getResourceString((AbstractActivity) activity, "check_gps_alert_message");
			String btnOk = CommonLibUtil.getResourceString((AbstractActivity) activity, "gps_on");
			String btnCancel = CommonLibUtil.getResourceString((AbstractActivity) activity, "gps_off");
			
			AlertDialog.Builder builder = new AlertDialog.Builder( Utils.getTheme(activity) );
			builder.setTitle(title)
				   .setMessage(message)
				   .setCancelable( false )
				   .setPositiveButton(btnOk, new DialogInterface.OnClickListener(){
					   public void onClick(DialogInterface dialog, int which) {
						   // Agreement is saved before opening the location settings screen with
						   // request code ACTY_LOCATION, which
						   // WNInterfaceLocation.onPluginActivityResult handles by retrying or
						   // reporting refusal.
						   preference.put("AGREEMENT", true);
						   PluginManager.getInstance().setClass(pluginInterface);
						   activity.startActivityForResult(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ), WNInterfaceLocation.ACTY_LOCATION);						   
					   }
					})
				   .setNegativeButton(btnCancel, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									// On refusal the choice is stored as false, listeners are
									// stopped, and after the user confirms, the page receives "Not
									// Use Gps Service".
									preference.put("AGREEMENT", false);
                                    showNotUseGpsDialog();
								}
							})
					.create()
					.show();
					
			return false;
		}
	
		return true;
	}
	
	/**
	 * GPS와 Network 최근 기록정보중에서 더 최근의 것을 전달한다.
	 */
	public final Location getBestLastKnownLocation(){
		// Either provider may report null here.
		Location locByGps = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		Location locByNetwork = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );

		// A null fix counts as time 0, so GPS wins only when strictly newer; e.g. GPS 2000 vs
		// network 1500 gives 500 > 0, so GPS wins, while a tie or a null GPS fix returns the
		// network fix, which may itself be null.
		if ( ( 0L ) < ( locByGps != null ? locByGps.getTime() : 0L ) - ( locByNetwork != null ? locByNetwork.getTime() : 0L ) ) {
			return locByGps;
		}
		return locByNetwork;
	}
	
	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	  */
	public boolean isBetterLocation(Location location, Location currentBestLocation) {
		
		PLog.i("MyLocationManager", "isBetterLocation: " + location + " / " + currentBestLocation );
		
	    if (location == null) {
	        return false;
	    }
	    if (currentBestLocation == null) {
	    	return true;
	    }
	    
	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    // With maximumAge 0, any newer fix returns true and any older one false, so accuracy
	    // decides only when both times are equal; with maximumAge 60000 a fix 30 s newer falls
	    // through to the accuracy checks.
	    boolean isSignificantlyNewer = timeDelta > maximumAge;
	    boolean isSignificantlyOlder = timeDelta < -maximumAge;
	    boolean isNewer = timeDelta > 0;

	    // If it's newer than the current location by more than maximumAge, use the new location
	    if (isSignificantlyNewer) {
	        return  true;
	    // If the new location is older by more than maximumAge, it must be worse
	    } else if (isSignificantlyOlder) {
	        return false;
	    }

	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 10;

	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = isSameProvider(location.getProvider(),
	            currentBestLocation.getProvider());

	    // Determine location quality using a combination of timeliness and accuracy
	    if (isMoreAccurate) {
	        return  true;
	    } else if (isNewer && !isLessAccurate) {
	        return  true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return  true;
	    }
	    return false;
	}
	
	/** Checks whether two providers are the same */
	public final boolean isSameProvider(String provider1, String provider2) {
		PLog.i("MyLocationManager", "isSameProvider: " + provider1 + " / " + provider2 );
	    // Two null providers count as the same.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
	
    public final void showNotUseGpsDialog() {
        PLog.i("MyLocationManager", "notUseGpsService");
        // Listeners are removed first, so no fix can be sent while or after the refusal is
        // reported.
        stopLocationManager();
        String title = CommonLibUtil.getResourceString((AbstractActivity) activity, "alert_title");
        String message = CommonLibUtil.getResourceString((AbstractActivity) activity, "not_use_alert_message");
        String btnConfirm = CommonLibUtil.getResourceString((AbstractActivity) activity, "confirm_button");
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getTheme(activity));

        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        notUseGpsCallback();
                    }
                })
                .create()
                .show();
    }
	
	/**
	 * 성공시 위치정보를 웹뷰로 돌려준다.
	 */
	public final void returnCurrentLocation(Location loc) {
		PLog.i("MyLocationManager", "returnCurrentLocation : loc " + loc);
		// Any non-null fix is cached for later requests, even when it is not delivered.
		if (loc != null) {
			lastLocation = loc;
		}
		
		// Both listeners are non-null only while a request is active; once stopLocationManager
		// clears them, later fixes and the cached-fix check are ignored, so at most one success is
		// sent per request.
		if (loc != null && gpsListener != null && networkListener != null) {
			// Set before stopping so a timeout firing later sends no failure.
			gotLocation = true;
			stopLocationManager();
			final Location location = loc;
			// WebView calls must run on the UI thread, so the reply is posted there.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					String lati = String.valueOf(location.getLatitude());
					String longi = String.valueOf(location.getLongitude());

					
					PLog.i("MyLocationManager", "onLocationChanged[My current location is: latitude = "+ location.getLatitude()+ "longitude = "+ location.getLongitude()+"]");
					
					JSONObject json = new JSONObject();
					JSONObject direction = new JSONObject();
					try {
						json.put("status", "SUCCESS");
						json.put("message", "SUCCESS");

						direction.put("latitude", lati);
						direction.put("longitude", longi);
						json.put("coords", direction);

						// Produces a call such as
						// javascript:cb({"status":"SUCCESS","message":"SUCCESS","coords":{"latitude":"37.5","longitude":"127.0"}}),
						// with the coordinates as strings.
						StringBuffer sb = new StringBuffer();						
						sb.append("javascript:");
						sb.append(mCallback + "(");	
						sb.append( json.toString() );
						sb.append(")");
						PLog.i("MyLocationManager", "MyLocationManager returnCurrentLocation return value:: " + sb.toString());
						PLog.i("MyLocationManager", "MyLocationManager returnCurrentLocation isGottenLocationInfo:: " + gotLocation);
						webView.loadUrl( sb.toString() );
					} catch (Exception ee) {
						stopLocationManager();
					}
				}
			} );
		} 
		
	} 
	
	/**
	 * Runs on the timer thread; it reports failure only if no fix was sent and always removes the
	 * listeners afterwards.
	 */
	public final void sendTimeoutResult() {

		if (gotLocation == false) {
			activity.runOnUiThread(new Runnable() {
				public void run() {

					JSONObject json = new JSONObject();

					try {
						json.put("status", "Fail");
						json.put("message", "TIMEOUT");

						// Here the JSON is wrapped in single quotes, so the callback receives it
						// as a string, e.g. cb('{"status":"Fail","message":"TIMEOUT"}');.
						StringBuffer sb = new StringBuffer()
                            .append("javascript:"+ mCallback + "('")
							.append(json.toString())
							.append("');");
						webView.loadUrl( sb.toString() );
					} catch (Exception ee) {
						stopLocationManager();
					}

				}
			});
		}
		this.stopLocationManager();
	}
	
	/**
	 * One instance is registered per provider; only onLocationChanged affects the request, and the
	 * other callbacks just log.
	 */
	public class MyLocationListener implements LocationListener {	
		
		@Override
		public void onLocationChanged(Location location) {
			// After stopLocationManager nulls locationManager, late callbacks are dropped.
			if(locationManager == null) return;
			PLog.i("MyLocationManager", "MyLocationListener2 onLocationChanged");
			try {
				returnCurrentLocation(location);
			} catch (Exception ee) {
				stopLocationManager();
			}
		}		

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {		
			PLog.i("onStatusChanged", "onStatusChanged.");
		}

		@Override
		public void onProviderEnabled(String provider) {		
			PLog.i("MyLocationManager", "MyLocationListener2 onProviderEnabled");
			PLog.i("MyLocationManager",  "Gps Enabled..");
			
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() { 
					PLog.i("onProviderEnabled", "onProviderEnabled GPS_ENABLED GPS.");
				}
				
			});
		}

		@Override
		public void onProviderDisabled(String provider) {				
			PLog.i("MyLocationManager", "MyLocationListener2 onProviderDisabled");
			PLog.i("MyLocationManager",  "Gps Disabled..[" + provider + "]");
		}
	}

	/**
	 * 기본 생성자
	 * @param activity
	 * @param webView
	 * @param jsonData
	 * @param pluginInterface
	 */
	public MyLocationManager(Activity activity, WebView webView, String jsonData, WNInterfaceLocation pluginInterface ) {
		// Fields are set before parsing so the catch can run; parsing stops at the first missing
		// or non-numeric key, so earlier keys keep their parsed values, later ones keep defaults,
		// and mCallback keeps any value from a previous request.
		this.activity = activity;
		this.webView = webView;
		this.pluginInterface = pluginInterface;
		// The activity becomes the static context for every LocationPreference.
		preference = new LocationPreference(this.activity);
		
		try {
			JSONObject json = new JSONObject(jsonData);
			timeout = Long.parseLong(json.getString("timeout"));
			maximumAge = Long.parseLong(json.getString("maximumAge"));
			enableHighAccuracy = json.getString("enableHighAccuracy");			
			mCallback = json.getString("callback");
			
		} catch (Exception e) {
			// No listeners exist yet, so this only clears locationManager.
			stopLocationManager();
		}
	}
	
	/**
	 * 현재 위치 정보를 가져오는 메인 메소드.
	 */
	public void getCurrentPosition() {
		// When GPS is off nothing is registered here; the dialog buttons continue or end the
		// request.
		if(checkGpsEnabled()){	//gps가 켜져 있으면
			PLog.i("MyLocationManager", "MyLocationManager checkGpsService in");
			gotLocation = false;
			// Each call schedules another task on the same timer, so a retry from the settings
			// screen leaves the earlier timeout pending too.
			timer.schedule( new TimerTask() {
				@Override
				public void run() {
					sendTimeoutResult();
				}
			}, timeout);
			
			locationManager = (LocationManager) activity.getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
			gpsListener = new MyLocationListener();
			networkListener =  new MyLocationListener();
			// Updates are requested at most every 100 ms and only after moving 10 m.
			locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER,  minTime, minDistance, gpsListener);
			locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, minTime, minDistance, networkListener);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					LocationManager locman = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );
					
					//위치정보를 가져올때 필요한 옵션을 정의하는 클래스..
					Criteria cri = new Criteria();
					cri.setAccuracy( Criteria.ACCURACY_FINE );	//정밀도를 설정한다.
					
					//가장 적합한 위치서비스 제공자를 찾는다. (결과는 사용하지 않음)
					locman.getBestProvider( cri, true );

					// Falls back to the static fix from any earlier request when both providers
					// report nothing.
					Location loc = getBestLastKnownLocation();
					if(loc == null){
						loc = lastLocation;					
					}					
					// Drops cached fixes older than maximumAge by wall clock; e.g. with 60000 a 30
					// s old fix is kept and a 90 s old one dropped, while with 0 nearly any cached
					// fix is dropped and the answer waits for a listener.
					if(loc != null && System.currentTimeMillis() - loc.getTime() > maximumAge){
						loc = null;
					}
					
					Logger.i(loc+"");					
					
					// A null fix does nothing; a kept fix is sent at once and ends the request,
					// since the listeners are still registered.
					returnCurrentLocation(loc);	
				}
			} );
		}
	}
	
	/**
	 * GPS 사용 거부
	 */
	public void notUseGpsCallback() {		
		// Reports refusal without touching the listeners; the dialog path stops them beforehand.
		activity.runOnUiThread( new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();

				try {
					json.put("status", "Fail");
					json.put("message", "Not Use Gps Service");

					StringBuffer sb = new StringBuffer()
                        .append("javascript:"+ mCallback + "('")
						.append(json.toString())
						.append("');");					
					webView.loadUrl( sb.toString() );
				} catch (Exception ee) {
					stopLocationManager();
				}
			} 
		} );
	}	
	
	/**
	 * Ends a request: returnCurrentLocation and MyLocationListener test the fields cleared here.
	 * When no listeners are set, it only logs and clears locationManager.
	 */
	public void stopLocationManager() {
		PLog.i("MyLocationManager", "stopLocationManager..");
		if(gpsListener != null){
			locationManager.removeUpdates( gpsListener );
			gpsListener = null;
		}
		
		if(networkListener != null){
			locationManager.removeUpdates( networkListener );
			networkListener = null;
		}
		
		locationManager = null;
	}	
	
}
