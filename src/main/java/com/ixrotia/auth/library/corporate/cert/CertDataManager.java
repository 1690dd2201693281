package com.ixrotia.auth.library.corporate.cert;

import android.content.Context;

import com.soltato.casdklib.CACertApi;
import com.soltato.casdklib.CACertException;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Store of the corporate certificates: one CACertApi for the whole app, since the key made by
 * issueCSR is kept in it until saveCert stores it with the issued certificate. Every call answers
 * {"code": 0 or the CACertException code, "result": value}.
 */
public class CertDataManager {

	public static CertDataManager instance;
	public static final String DATE_FORMAT = "yyyy.MM.dd";

	public CACertApi caCertApi;

	public CertDataManager(Context context) {
		caCertApi = new CACertApi(context);
	}

	public static synchronized CertDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new CertDataManager(context.getApplicationContext());
		}
		return instance;
	}

	private interface Call {
		Object run() throws CACertException;
	}

	private static JSONObject answer(Call call, Object failResult) {
		JSONObject result = new JSONObject();
		try {
			try {
				Object value = call.run();
				result.put("code", 0);
				result.put("result", value);
			} catch (CACertException e) {
				result.put("code", e.getErrorCode());
				result.put("result", failResult);
			}
		} catch (JSONException e) {
			// put with a non-null key and a valid value does not throw
		}
		return result;
	}

	private static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).format(date);
	}

	public JSONObject existCert(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.existCert(certId);
			}
		}, false);
	}

	public JSONObject getCert(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				if (!caCertApi.existCert(certId)) {
					throw new CACertException(CACertException.EXCEPTION_CERT_GETINFO);
				}
				return caCertApi.getCertDnInfo(certId);
			}
		}, "");
	}

	public JSONObject checkPin(final String pin, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.checkPin(pin, certId);
			}
		}, false);
	}

	public JSONObject checkAuth(final int authType, final String password, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.checkAuth(authType, password, certId);
			}
		}, false);
	}

	public JSONObject deleteCert(final String certId, final int certType) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.deleteCert(certId, certType);
			}
		}, false);
	}

	public JSONObject deleteAuth(final int authType, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.deleteAuth(authType, certId);
			}
		}, false);
	}

	public JSONObject addAuth(final int authType, final String password, final String pin, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.addAuth(authType, password, pin, certId);
			}
		}, false);
	}

	public JSONObject changePin(final String oldPin, final String newPin, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.changePin(oldPin, newPin, certId);
			}
		}, false);
	}

	public JSONObject getAuthType(final String certId) {
		return answer(new Call() {
			public Object run() {
				return caCertApi.getAuthType(certId);
			}
		}, -1);
	}

	public JSONObject getErrorCount(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.getErrorCount(CACertApi.AUTH_TYPE_PIN, certId);
			}
		}, -1);
	}

	public JSONObject getBlockChainId(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.getBlockChainId(certId);
			}
		}, "");
	}

	public JSONObject getDnInfo(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.getCertDnInfo(certId);
			}
		}, "");
	}

	public JSONObject getStartDate(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return formatDate(caCertApi.startDate(certId));
			}
		}, "");
	}

	public JSONObject getEndDate(final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return formatDate(caCertApi.endDate(certId));
			}
		}, "");
	}

	public JSONObject getCertList(final int certType) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.getCertList(certType);
			}
		}, new ArrayList<String>());
	}

	public JSONObject getVidRand(final int authType, final String password, final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.getVidRand(authType, password, certId);
			}
		}, "");
	}

	public JSONObject makeSign(final int authType, final String password, final int contentsType, final byte[] content,
							   final String certId) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.makeSign(authType, password, contentsType, content, certId);
			}
		}, "");
	}

	public JSONObject issueCSR(final String idn, final String challenge, final int certUseType) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.issueCSR(idn, challenge, certUseType);
			}
		}, "");
	}

	public JSONObject saveCert(final String password, final String signCert, final String bcId, final int certType) {
		return answer(new Call() {
			public Object run() throws CACertException {
				return caCertApi.saveCert(password, signCert, bcId, certType);
			}
		}, "");
	}
}
