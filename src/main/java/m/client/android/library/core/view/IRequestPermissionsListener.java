package m.client.android.library.core.view;

/**
 * Told the outcome of a runtime permission request started from the bridge (request code 999).
 */
public interface IRequestPermissionsListener {
	/**
	 * The listener passed to checkPermissionsFromInterface receives these calls.
	 */
	void permissionGranted();

	void permissionDenied();
}
