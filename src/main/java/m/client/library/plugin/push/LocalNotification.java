/*
 * A plain mutable holder pairing an Intent with a long interval and a JSON string; the fields are
 * public as well as reachable through getters and setters, and no value is checked or copied.
 */
package m.client.library.plugin.push;

import android.content.Intent;

public class LocalNotification {
	public Intent  	intent 	; 	
	public long 	interval; 
	public String 	jsonData;
	
	public LocalNotification(Intent intent, long interval, String jsonData) {
		this.intent 	= intent;
		this.interval 	= interval;
		this.jsonData 	= jsonData;
	}
	public Intent getIntent() {
		return intent;
	}

	public long getInterval() {
		return interval;
	}
	
	public String getJsonData() {
		return jsonData;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	
	
	
}
