package m.client.android.library.core.model;

/**
 * Options of one data request, from the page to the network manager and back with the answer.
 */
public class NetReqOptions {

	public boolean encrypt;
	public boolean defLoading;
	public String dlgMsg;
	public boolean dummy;
	public int classId;
	public String targetServerName;
	public String retargetUrl;
	public String trCode;
	public boolean cancelable;
	public String tagId;
	public int timeOut;
	public String method;
	public String userData;
	public String targetSubUri;

	/**
	 * Takes every field in declaration order. The fields stay public and mutable: the network
	 * managers overwrite trCode with the request code when they send.
	 */
	public NetReqOptions(boolean encrypt, boolean defLoading, String dlgMsg, boolean dummy, int classId,
			String targetServerName, String retargetUrl, String trCode, boolean cancelable, String tagId,
			int timeOut, String method, String userData, String targetSubUri) {
		this.encrypt = encrypt;
		this.defLoading = defLoading;
		this.dlgMsg = dlgMsg;
		this.dummy = dummy;
		this.classId = classId;
		this.targetServerName = targetServerName;
		this.retargetUrl = retargetUrl;
		this.trCode = trCode;
		this.cancelable = cancelable;
		this.tagId = tagId;
		this.timeOut = timeOut;
		this.method = method;
		this.userData = userData;
		this.targetSubUri = targetSubUri;
	}
}
