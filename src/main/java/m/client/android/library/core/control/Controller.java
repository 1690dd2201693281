/*
 * Singleton controller that opens the next activity through AbstractController.startNextActivity.
 * It passes either no prepared intent or an intent aimed at a class looked up by name.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.ClassManager;

public class Controller extends AbstractController {

	public static Controller instance;

	public static Controller getInstance() {
		if(instance == null) {
			synchronized (Controller.class) {
				if(instance == null) {
					instance = new Controller();
				}
			}
		}

		return instance;
	}

	/**
	 * The public constructor overwrites the static instance, so getInstance returns the most
	 * recently built Controller.
	 */
	public Controller() {
		instance = this;
	}

	public void actionMoveActivity(int idxCategory, int idxAction, Activity fromActivity, String aniType, Parameters intentParameter) {
		// Passes a null intent, leaving the choice of target to the superclass.
		super.startNextActivity(null, idxCategory, idxAction, fromActivity, aniType, intentParameter);
	}

	public void actionMoveActivity(int idxCategory, int idxAction, Activity fromActivity, String aniType, Parameters intentParameter, String targetName) {

		// The target class is resolved from its name with the application context before the
		// intent is handed on.
		Intent i = new Intent(fromActivity, ClassManager.getClass(fromActivity.getApplicationContext(), targetName));
		super.startNextActivity(i, idxCategory, idxAction, fromActivity, aniType, intentParameter);

	}

}
