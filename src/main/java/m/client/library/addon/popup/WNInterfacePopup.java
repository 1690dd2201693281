/*
 * Exposes bridge methods that let a page in a WebView open native Android popups (confirm dialogs,
 * normal, single-choice and multi-choice lists, toasts, and date or time pickers) and get the
 * user's answer back as a javascript: URL loaded into a web view. Most entry points parse a JSON
 * string, return a JSON status string at once (PROCESSING or FAIL), and post the dialog
 * construction to the activity's UI thread, so the actual answer only ever arrives later through a
 * JS callback. Static busy flags, one per popup kind, are shared by every instance and cleared
 * from the button, item or cancel handlers. Dialogs shown directly are recorded in
 * AlertDialogHistoryManager's shared list and removed from it when a handler dismisses them. The
 * list and confirm popups are shown as fragments under the common tag "dialog".
 */
package m.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to one activity (callerObject) and its WebView, both inherited from AbstractInterface.
 * Each dialog is built inside callerObject.runOnUiThread, so it ends up on the UI thread whichever
 * thread the bridge call arrives on.
 */
public class WNInterfacePopup extends AbstractInterface {

	/**
	 * Banner strings written to the log once, when the first instance is constructed.
	 */
	public String versionInfo = "version  \t\t[ 2.1.4.32]";
	public String releaseDateInfo = "release_date \t[ 2023.09.05 ]";
	public String nameInfo = "name\t\t\t[ Addon Popup ]";

	/**
	 * Static, so the banner is logged once per process rather than once per WebView or activity.
	 */
	public static boolean infoLogged = false;

	/**
	 * Per-kind busy flags shared by every instance. Each of the three list flags is tested on
	 * entry to its popup method; while it is set, a repeat call returns without showing anything.
	 * A button or item click clears the flag, and so does an exception while the dialog is being
	 * built. The confirm flag is set after a confirm popup is scheduled and cleared on click or
	 * cancel.
	 */
	public static boolean confirmPopupDuplicateEventCheck = false;
	public static boolean multiChoiceListPopupDuplicateEventCheck = false;
	public static boolean singleChoiceListPopupDuplicateEventCheck = false;
	public static boolean normalListPopupDuplicateEventCheck = false;
	/**
	 * Picker style chosen by the mode key of wn2PopupRequestDatePicker: 2 for "spinner", 0 when
	 * mode is absent or unknown. A "calendar" mode leaves the last value in place. Because the
	 * field is static, the value carries over across instances and calls.
	 */
	public static int TIMEPICKER_MODE = 0;

	/**
	 * Shared cancel handler installed on the dialogs built here. It clears only the confirm flag,
	 * dismisses the dialog and drops it from the history list. The list popups use
	 * setCancelable(false), so for them back presses and outside touches do not reach this
	 * handler.
	 */
	public android.content.DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			confirmPopupDuplicateEventCheck = false;
			dialog.dismiss();
			// The contains check skips dialogs that were never recorded in the list.
			if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
				AlertDialogHistoryManager.getListDialog().remove(dialog);
			}

		}
	};

	/* ================================================================================ */
	/* Constructor */
	/* ================================================================================ */
	public WNInterfacePopup(AbstractActivity callerObject, WebView webView) {
		
		super(callerObject, webView);
		
		// Only the first constructed instance writes the version banner; later ones skip it.
		if (!infoLogged) {
			Logger.w(versionInfo);
			Logger.w(releaseDateInfo);
			Logger.w(nameInfo);
			infoLogged = true;
		}
	}

	/**
	 * <pre>
	 * WN library BRIDGE API
	 * 
	 * popup &gt; list 함수 호출
	 * 매개값
	 * data - JSON 문자열 (mode : NORMAL, SINGLE, MULTI)
	 * 리턴
	 * status : PROCESSING, FAIL
	 * </pre>
	 * 
	 * @param data
	 * @return String
	 */
	public synchronized String wn2PopupList(String data) {

		// Returned synchronously. PROCESSING means the popup was scheduled, not that the user has
		// answered; the answer comes later through the JS callback.
		JSONObject retObject = new JSONObject();

		try {

			JSONObject paramObject = new JSONObject(data);

			// mode, title, list and cancelable are all required. getString throws JSONException
			// for a missing key, and the catch turns that into status FAIL with the exception
			// message.
			String mode = paramObject.getString("mode");

			String popupTitle = paramObject.getString("title");

			String popupList = paramObject.getString("list");

			String popupCancelable = paramObject.getString("cancelable");

			retObject.put("status", "PROCESSING");

			// An empty list string or the literal "[]" fails up front. Other spellings of an empty
			// array pass this check, and the popup builders then show nothing for a zero-length
			// array.
			if (TextUtils.isEmpty(popupList) || "[]".equals(popupList)) {
				throw new Exception("PopupList is empty.");
			}

			// Mode matching is exact and case-sensitive, so "normal" matches none of the branches.
			if (mode.equals("NORMAL")) {
				// NORMAL needs callback and selected. selected is parsed as an int later on the UI
				// thread; a non-numeric value fails there and is only logged.
				String popupCallbackFunc = paramObject.getString("callback");
				String popupSelect = paramObject.getString("selected");

				String cancelButtonTitle = "";
				// cancelButtonTitle is optional. When it is empty, the popup uses the mp_cancel
				// resource string for the cancel button.
				if (paramObject.has("cancelButtonTitle")) {
					cancelButtonTitle = paramObject.getString("cancelButtonTitle");
				}

				wnNormalListPopup(popupTitle, popupList, popupCallbackFunc, popupCancelable, popupSelect,
						cancelButtonTitle);

			} else if (mode.equals("SINGLE")) {
				// SINGLE and MULTI take a buttons JSON array (title and cbFuncName per entry)
				// instead of one callback. The cancelable value is passed on, but the builders
				// always show the popup as non-cancelable.
				String buttonInfo = paramObject.getString("buttons");
				String selected = paramObject.getString("selected");

				wnSingleChoiceListPopup(popupTitle, popupList, buttonInfo, popupCancelable, selected);

			} else if (mode.equals("MULTI")) {
				String buttonInfo = paramObject.getString("buttons");
				// For MULTI, selected is a JSON array of indices rather than a single index.
				String selected = paramObject.getString("selected");

				wnMultiChoiceListPopup(popupTitle, popupList, buttonInfo, popupCancelable, selected);

			}

		} catch (Exception e) {
			// Failures before scheduling land here, including the empty-list check. The popup
			// methods are called last in each branch, so at this point no popup has been posted.
			e.printStackTrace();
			try {
				retObject.put("status", "FAIL");
				retObject.put("error", e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return retObject.toString();
		}

		return retObject.toString();
	}

	/**
	 * <pre>
	 * WN library BRIDGE API
	 * 
	 * popup &gt; DatePicker 함수 호출
	 * 매개값
	 * data - JSON 문자열
	 * </pre>
	 * 
	 * @param data
	 * @return String
	 */
	public String wn2PopupDate(String data) {
		// Delegates to wn2PopupRequestDatePicker, so the same required keys, pickerType mapping
		// and callback format apply.
		return wn2PopupRequestDatePicker(data);
	}

	/**
	 * <pre>
	 * popup &gt; DatePicker 표시 (initDate 에서 열고, 고른 날짜를 wn2PopupDate 와 같은 형식으로 callback 에 전달)
	 * 매개값
	 * data - JSON 문자열
	 * </pre>
	 * 
	 * @param data
	 * @return String
	 */
	public String wn2PopupDatePicker(String data) {
		JSONObject retObject = new JSONObject();

		try {
			JSONObject paramObject = new JSONObject(data);
			// 필수 키 확인 - 없으면 예외 발생
			final String callback = paramObject.getString("callback");
			// dateType, minDate and maxDate are read only so that a missing key fails the call.
			// None of them reaches the calendar dialog opened below.
			paramObject.getString("dateType");
			final String initDate = paramObject.getString("initDate");
			paramObject.getString("minDate");
			paramObject.getString("maxDate");
			String interval = paramObject.getString("interval");
			if (paramObject.has("lang")) {
				paramObject.getString("lang");
			}
			// Status is set before the interval check. If that parse fails, the catch overwrites
			// status with FAIL, so a call that showed nothing never reports PROCESSING.
			retObject.put("status", "PROCESSING");

			// interval must parse as an int even though its value is not used here. "5" passes;
			// "5m" throws NumberFormatException, and the call returns FAIL with the fixed message
			// "failed.".
			Integer.parseInt(interval);

			// Only the calendar dialog is used here, opened at initDate. The picked date goes back
			// through showDatePickerDialog's WNResponseDatePicker callback.
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDatePickerDialog(callback, initDate);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				retObject.put("status", "FAIL");
				retObject.put("error", "failed.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return retObject.toString();
	}

	/**
	 * <pre>
	 * WN library BRIDGE API
	 * 
	 * popup &gt; confirm 함수 호출
	 * 매개값
	 * data - JSON 문자열
	 * </pre>
	 * 
	 * @param data
	 * @return String
	 */
	public String wn2PopupConfirm(String data) {
		// Logs the platform level and then always takes the fragment-based path, so
		// wn2PopupConfirm_api10Under is not reached from this method.
		PLog.d("NAVITE_INTERFACE", "Build.VERSION.SDK_INT:: " + Build.VERSION.SDK_INT);
		PLog.d("NAVITE_INTERFACE", "Build.VERSION.RELEASE:: " + Build.VERSION.RELEASE);
		return wn2PopupConfirm_api11Over(data);
	}

	/**
	 * Builds a plain AlertDialog confirm on the UI thread. It expects title, message, buttons (a
	 * JSON array string whose entries have title and cbFuncName) and waitUntilDone. The method
	 * returns PROCESSING at once; a bad payload is only logged on the UI thread and never reported
	 * to the page.
	 */
	public String wn2PopupConfirm_api10Under(String data) {
		final String paramsJson = data;

		JSONObject retObject = new JSONObject();

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// Parsing happens inside the posted Runnable, so a malformed payload cannot
					// change the status already returned to the caller.
					JSONObject paramObject = new JSONObject(paramsJson);

					String popupTitle = paramObject.getString("title");
					String popupMessage = paramObject.getString("message");
					String popupButton = paramObject.getString("buttons");
					// waitUntilDone "Y" makes the dialog non-cancelable. Any other value,
					// including lowercase "y", leaves it cancelable.
					boolean cancelable = !paramObject.getString("waitUntilDone").equals("Y");

					PLog.d("NAVITE_INTERFACE", "buttons:: " + popupButton);

					JSONArray popupButtonArr = new JSONArray(popupButton);
					final JSONArray arrPopupButton = popupButtonArr;
					int arrPopupButtonSize = arrPopupButton.length();

					// An empty buttons array shows no dialog at all, yet the method still reports
					// PROCESSING and sets the confirm flag.
					if (arrPopupButtonSize > 0) {

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));

						// title
						if (!TextUtils.isEmpty(popupTitle) && !"__DEFAULT__".equals(popupTitle)) {
							alertDialog.setTitle(popupTitle);
						}

						// message
						if (!TextUtils.isEmpty(popupMessage)) {
							alertDialog.setMessage(popupMessage);
						}

						// buttons
						switch (arrPopupButtonSize) {
						case 3:
							final JSONObject button3 = (JSONObject) arrPopupButton.get(2);

							String title = button3.getString("title");

							// A blank or __DEFAULT__ button title falls back to the mp_ok resource
							// string, even on the negative button.
							alertDialog.setNegativeButton(
									!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title) ? title
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The flag and the history entry are reset before the
											// JS call is queued, so the callback runs against
											// cleared state.
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														// cbFuncName is spliced into eval(...) as script
														// text, so it must be a JS expression that evaluates
														// to a function. The button's array index, here 2,
														// is passed as its only argument.
														webView.loadUrl("javascript:eval(" + button3.getString("cbFuncName")
																+ ")(" + 2 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
						case 2:
							final JSONObject button2 = (JSONObject) arrPopupButton.get(1);
							String title2 = button2.getString("title");
							alertDialog.setNeutralButton(
									!TextUtils.isEmpty(title2) && !"__DEFAULT__".equals(title2) ? title2
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														webView.loadUrl("javascript:eval(" + button2.getString("cbFuncName")
																+ ")(" + 1 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
						case 1:
							final JSONObject button1 = (JSONObject) arrPopupButton.get(0);
							String title1 = button1.getString("title");
							alertDialog.setPositiveButton(
									!TextUtils.isEmpty(title1) && !"__DEFAULT__".equals(title1) ? title1
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														webView.loadUrl("javascript:eval(" + button1.getString("cbFuncName")
																+ ")(" + 0 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
							// Only case 1 breaks, and this break ends the fall-through chain for
							// every count from 1 to 3.
							break;
						default:
							break;
						}

						alertDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								confirmPopupDuplicateEventCheck = false;
								dialog.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
									AlertDialogHistoryManager.getListDialog().remove(dialog);
								}
							}
						});

						// cancelable comes from waitUntilDone. When it is false, back presses and
						// outside touches are ignored and only the buttons close the dialog.
						alertDialog.setCancelable(cancelable);

						alertDialog.setOnCancelListener(cancelListener);

						hideKeybord();

						// show() returns the created dialog. Recording it lets the click and
						// cancel handlers find it and remove it again.
						AlertDialogHistoryManager.getListDialog().add(alertDialog.show());
					}

				} catch (Exception e) {
					PLog.printTrace(e);
				}

			}
		});

		// Set on the calling thread right after posting, so it can be true before the Runnable has
		// run. The click and cancel handlers reset it.
		confirmPopupDuplicateEventCheck = true;

		try {
			retObject.put("status", "PROCESSING");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retObject.toString();
	}

	/**
	 * Same payload and return contract as wn2PopupConfirm_api10Under, but the dialog is hosted in
	 * an AlertDialogFragment. Button callbacks go to a web view of the top activity rather than to
	 * this interface's own webView.
	 */
	public String wn2PopupConfirm_api11Over(String data) {
		final String paramsJson = data;

		JSONObject retObject = new JSONObject();

		callerObject.runOnUiThread(new Runnable() {

			@Override
			@SuppressLint("NewApi")
			public void run() {
				try {

					JSONObject paramObject = new JSONObject(paramsJson);

					String popupTitle = paramObject.getString("title");
					String popupMessage = paramObject.getString("message");
					String popupButton = paramObject.getString("buttons");
					boolean cancelable = !paramObject.getString("waitUntilDone").equals("Y");

					PLog.d("NAVITE_INTERFACE", "buttons:: " + popupButton);

					// buttons arrives as a JSON array inside a string value of the payload, so it
					// is parsed a second time here.
					JSONArray popupButtonArr = new JSONArray(popupButton);
					final JSONArray arrPopupButton = popupButtonArr;
					int arrPopupButtonSize = arrPopupButton.length();

					if (arrPopupButtonSize > 0) {

						// ContextThemeWrapper applies the style from
						// DatePickerUtils.getContextStyle to the dialog's context.
						AlertDialogFragment.Builder alertDialog = new AlertDialogFragment.Builder(
								new ContextThemeWrapper(callerObject, DatePickerUtils.getContextStyle(callerObject)));

						// title
						if (!TextUtils.isEmpty(popupTitle) && !"__DEFAULT__".equals(popupTitle))
							alertDialog.setTitle(popupTitle);

						// message
						if (!TextUtils.isEmpty(popupMessage))
							alertDialog.setMessage(popupMessage);

						// buttons
						switch (arrPopupButtonSize) {
						case 3:
							final JSONObject button3 = (JSONObject) arrPopupButton.get(2);

							String title = button3.getString("title");

							alertDialog.setNegativeButton(
									!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title) ? title
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// The callback target is looked up at click time
													// from ActivityHistoryManager's top activity, cast
													// to MainActivity. If the top activity is of another
													// type, the ClassCastException is only logged and no
													// callback runs.
													try {
														((MainActivity) ActivityHistoryManager.getInstance().getTopActivity())
																.getCurrentMPWebView().loadUrl("javascript:eval("
																		+ button3.getString("cbFuncName") + ")(" + 2 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
						case 2:
							final JSONObject button2 = (JSONObject) arrPopupButton.get(1);
							String title2 = button2.getString("title");
							alertDialog.setNeutralButton(
									!TextUtils.isEmpty(title2) && !"__DEFAULT__".equals(title2) ? title2
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														((MainActivity) ActivityHistoryManager.getInstance().getTopActivity())
																.getCurrentMPWebView().loadUrl("javascript:eval("
																		+ button2.getString("cbFuncName") + ")(" + 1 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
						case 1:
							final JSONObject button1 = (JSONObject) arrPopupButton.get(0);
							String title1 = button1.getString("title");
							alertDialog.setPositiveButton(
									!TextUtils.isEmpty(title1) && !"__DEFAULT__".equals(title1) ? title1
											: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											confirmPopupDuplicateEventCheck = false;
											dialog.dismiss();
											if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
												AlertDialogHistoryManager.getListDialog().remove(dialog);
											}
											callerObject.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														((MainActivity) ActivityHistoryManager.getInstance().getTopActivity())
																.getCurrentWebView().loadUrl("javascript:eval("
																		+ button1.getString("cbFuncName") + ")(" + 0 + ");");
													} catch (Exception e) {
														PLog.printTrace(e);
													}
												}
											});
										}
									});
							break;
						default:
							break;
						}

						alertDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								confirmPopupDuplicateEventCheck = false;
								dialog.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
									AlertDialogHistoryManager.getListDialog().remove(dialog);
								}
							}
						});

						// Non-cancelable only when waitUntilDone was "Y".
						alertDialog.setCancelable(cancelable);

						alertDialog.setOnCancelListener(cancelListener);

						hideKeybord();

						// The fragment manager comes from callerObject, so the dialog belongs to
						// the bridge's activity, while callbacks are resolved from the top
						// activity.
						FragmentManager fm = callerObject.getFragmentManager();

						// it allow me to replace a fragment from
						// another.
						FragmentTransaction fragmentTransaction = fm.beginTransaction();
						// The transaction queues removal of any fragment already tagged "dialog",
						// plus a back-stack entry, before the new dialog is shown under that tag.
						Fragment prev = fm.findFragmentByTag("dialog");
						if (prev != null) {
							fragmentTransaction.remove(prev);
						}
						fragmentTransaction.addToBackStack(null);

						// Every fragment popup in this class uses the tag "dialog", so the lookup
						// above finds whichever of them was shown last.
						alertDialog.show(fm, "dialog");
					}

				} catch (Exception e) {
					PLog.printTrace(e);
				}

			}
		});

		confirmPopupDuplicateEventCheck = true;

		try {
			retObject.put("status", "PROCESSING");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retObject.toString();
	}

	/**
	 * <pre>
	 * WN library BRIDGE API
	 * 
	 * popup &gt; 하단에 메세지 text 표시
	 * 매개값
	 * message - 메세지
	 * showTime - 메세지 표시 시간
	 * _ = 일정 숫자를 수동 입력할 수도 있음
	 * _ type : SHORT, LONG
	 * </pre>
	 * 
	 * @param data
	 */
	public void wn2PopupInstance(String data) {

		// message defaults to empty, and duration to LENGTH_SHORT when showTime names no known
		// length.
		String message = "";
		String showTime = "";
		int duration = Toast.LENGTH_SHORT;

		try {
			JSONObject paramObject = new JSONObject(data);

			// optString returns "" for a missing key, so a missing showTime falls through to the
			// text branch with a short duration.
			message = paramObject.optString("message");
			showTime = paramObject.optString("showTime");
		} catch (JSONException e) {
			// Only malformed JSON aborts here; the toast is then skipped without any report to the
			// page.
			e.printStackTrace();
			return;
		}

		int diffInSec = 0;
		boolean checkTimerFlag = false;

		try { // timer toast check
			// A numeric showTime such as "3000" switches to the timer branch and is used as
			// milliseconds. "SHORT", "LONG" or any other non-numeric text keeps the stock toast
			// durations.
			diffInSec = Integer.parseInt(showTime);
			checkTimerFlag = true;

		} catch (Exception e) {
			checkTimerFlag = false;
		}

		if (!checkTimerFlag) {
			try {
				showTime = showTime.trim();

				// Text after trimming is matched exactly. "short" or "MEDIUM" keeps the initial
				// LENGTH_SHORT.
				if (showTime.equals("SHORT"))
					duration = Toast.LENGTH_SHORT;
				else if (showTime.equals("LONG"))
					duration = Toast.LENGTH_LONG;

				final String messageCallback = message;
				final int retDuration = duration;

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(callerObject, messageCallback, retDuration).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				// A single Toast object is reused: it is re-shown on the ticks so the same toast
				// stays visible, then cancelled when the timer finishes.
				final Toast toastMsg = Toast.makeText(callerObject, message, Toast.LENGTH_SHORT);
				final int msgDiff = diffInSec;

				// 지정한 시간(ms) 동안 1초마다 toast를 다시 표시
				new CountDownTimer(msgDiff, 1000) {
					// Remaining milliseconds at the last show; 0 means the toast has not been
					// shown yet.
					long lastTick = 0;

					@Override
					public void onFinish() {
						toastMsg.cancel();
					}

					@Override
					public void onTick(final long millisUntilFinished) {
						// Shows on the first tick, then only when at least 1000 ms have passed
						// since the last show. With a last value of 3000, a tick at 2050 (950 ms
						// later) is skipped, and one at 1990 is shown.
						if (lastTick == 0 || lastTick - millisUntilFinished >= 1000) {
							lastTick = millisUntilFinished;
							callerObject.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									toastMsg.show();
									// Logs the remaining milliseconds at error level each time the
									// toast is re-shown.
									Logger.e(millisUntilFinished + "");
								}
							});
						}
					}
				}.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ================================================================== //
	// == [ public methods ] ================================= //
	// ================================================================== //
	/**
	 * <pre>
	 * multi choice list popup (cancelable은 "N"으로 호출)
	 * 
	 * title - String Popup Title을 적어준다.
	 * listInfo - String 데이터값으로 ARRAY안에 JSONObject타입으로 list데이터를 넣어준다.
	 * buttonInfo - String 버튼명, 콜백함수 등을 가진 object타입이다.
	 *           - __DEFAULT__ 값을 넣어줄경우 단말에서 지정한 안드로이드 언어로 표시된다. 
	 * selected - 선택된 index 의 JSON ARRAY
	 * </pre>
	 * 
	 * @param title
	 * @param listInfo
	 * @param buttonInfo
	 * @param selected
	 */
	public synchronized void wnMultiChoiceListPopup(String title, String listInfo, String buttonInfo, String selected) {
		// Passes "N" for cancelable. The builder ignores the value and always uses
		// setCancelable(false).
		wnMultiChoiceListPopup(title, listInfo, buttonInfo, "N", selected);

	}

	/**
	 * <pre>
	 * title - 화면에 표시할 타이틀. 빈문자열을 넣을 경우 타이틀영역이 사라진다.
	 * listInfo - String 데이터값으로 ARRAY안에 JSONObject타입으로 list데이터를 넣어준다.
	 * buttons - 버튼명(title)과 콜백함수(cbFuncName)를 가진 JSON ARRAY. 버튼 최대개수는 3개까지 가능하다.
	 * 			- title값을 __DEFAULT__ 로할경우 기본 문구로 표시된다.
	 * cancelable - String "Y" or "N" (팝업은 항상 cancel 불가로 표시된다)
	 * </pre>
	 */
	@SuppressLint("NewApi")
	public synchronized void wnMultiChoiceListPopup(final String title, final String listInfo, final String buttons,
			final String cancelable, final String selected) {
		// 팝업 중복 방지.
		if (multiChoiceListPopupDuplicateEventCheck) {
			// A repeat call while a multi-choice popup is pending is dropped with no callback and
			// no toast.
			return;
		}
		// Set on the calling thread before posting. Because the method is synchronized, the check
		// and the set form one step for calls on this instance.
		multiChoiceListPopupDuplicateEventCheck = true;

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final String thisTitle = title;
				final String thisListInfo = listInfo;
				final String thisButton = buttons;
				final String thisSelected = selected;
				final String thisCancelable = cancelable;

				try {

					// Both list and selected must be JSON arrays. A parse error reaches the catch,
					// which clears the busy flag so the next call can open a popup.
					final JSONArray listInfoArr = new JSONArray(thisListInfo);
					final JSONArray selectedArr = new JSONArray(thisSelected);

					if (listInfoArr.length() > 0) {
						final CharSequence[] convertedList = new CharSequence[listInfoArr.length()];
						for (int i = 0, length = listInfoArr.length(); i < length; i++) {
							JSONObject tmpObj = listInfoArr.getJSONObject(i);
							// Each list entry must be an object with a title. The title is shown
							// now; value is read only when the result is sent.
							convertedList[i] = tmpObj.getString("title");
						}

						boolean[] checkedList = new boolean[listInfoArr.length()];

						// Only integer entries within range mark an item checked. For a 3-item
						// list, [0, 2, 5, "1"] checks items 0 and 2; 5 is out of range and "1" is
						// a string, so both are ignored.
						for (int i = 0, length = selectedArr.length(); i < length; i++) {
							if (selectedArr.get(i) instanceof Integer) {
								int selectInt = selectedArr.getInt(i);
								if (selectInt >= 0 && selectInt < listInfoArr.length()) {
									checkedList[selectInt] = true;
								}
							}

						}

						// DialogFragment를 사용하지 않으면 화면 전환 시 state loss 에러 발생.
						showFragmentDialog(thisTitle, thisButton, thisCancelable, convertedList, checkedList,
								listInfoArr);

					}
				} catch (Exception e) {
					multiChoiceListPopupDuplicateEventCheck = false;
					PLog.printTrace(e);
				}
			}

			// Builds the multi-choice popup as an AlertDialogFragment and shows it under the
			// "dialog" tag. The item listener is empty because the checked state is read from the
			// ListView when a button is pressed rather than tracked per click.
			public final void showFragmentDialog(String thisTitle, String thisButton, String thisCancelable,
					CharSequence[] convertedList, boolean[] checkedList, final JSONArray listInfoArr)
					throws JSONException {
				AlertDialogFragment.Builder alertDialog = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle)) {
					alertDialog.setTitle(thisTitle);
				}

				alertDialog.setMultiChoiceItems(convertedList, checkedList, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					}
				});

				// Buttons are parsed here on the UI thread. A malformed array throws out to the
				// Runnable's catch, which clears the busy flag.
				final JSONArray buttonInfoArr = new JSONArray(thisButton);

				// Same fall-through layout as the confirm popup: entry 2 is negative, 1 neutral
				// and 0 positive, and that entry index picks the cbFuncName sent with the result.
				// Zero entries, or more than three, add no buttons.
				switch (buttonInfoArr.length()) {
				case 3:
					final JSONObject button3 = (JSONObject) buttonInfoArr.get(2);

					String title = button3.getString("title");

					alertDialog.setNegativeButton(
							!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title) ? title
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									// getCheckedItemPositions maps each list position to its
									// checked state; sendMultiChoiceResult turns that map into the
									// selected entries.
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 2);
								}
							});
				case 2:
					final JSONObject button2 = (JSONObject) buttonInfoArr.get(1);
					String title2 = button2.getString("title");
					alertDialog.setNeutralButton(
							!TextUtils.isEmpty(title2) && !"__DEFAULT__".equals(title2) ? title2
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 1);
								}
							});
				case 1:
					final JSONObject button1 = (JSONObject) buttonInfoArr.get(0);
					String title1 = button1.getString("title");
					alertDialog.setPositiveButton(
							!TextUtils.isEmpty(title1) && !"__DEFAULT__".equals(title1) ? title1
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 0);
								}
							});
					break;
				default:
					break;
				}

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				// setCancelable(false) is applied whatever the cancelable argument says, so only
				// the buttons close this popup and clear its busy flag.
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();

				FragmentManager fm = callerObject.getFragmentManager();

				// it allow me to replace a fragment from
				// another.
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				// Removal of any previous "dialog" fragment is queued before the new one is shown
				// under the same tag.
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					fragmentTransaction.remove(prev);
				}
				fragmentTransaction.addToBackStack(null);
				alertDialog.show(fm, "dialog");
			}

			// Plain AlertDialog version of showFragmentDialog, with the same items, buttons and
			// results. The dialog is shown directly and recorded in AlertDialogHistoryManager
			// rather than handed to a fragment manager.
			public final void showAlertDialog(String thisTitle, String thisButton, String thisCancelable,
					CharSequence[] convertedList, boolean[] checkedList, final JSONArray listInfoArr)
					throws JSONException {
				AlertDialog.Builder alertDialog;
				alertDialog = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle)) {
					alertDialog.setTitle(thisTitle);
				}

				alertDialog.setMultiChoiceItems(convertedList, checkedList, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					}
				});

				final JSONArray buttonInfoArr = new JSONArray(thisButton);
				switch (buttonInfoArr.length()) {
				case 3:
					final JSONObject button3 = (JSONObject) buttonInfoArr.get(2);
					String title = button3.getString("title");
					alertDialog.setNegativeButton(
							!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title) ? title
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 2);
								}
							});
				case 2:
					final JSONObject button2 = (JSONObject) buttonInfoArr.get(1);
					String title2 = button2.getString("title");
					alertDialog.setNeutralButton(
							!TextUtils.isEmpty(title2) && !"__DEFAULT__".equals(title2) ? title2
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 1);
								}
							});
				case 1:
					final JSONObject button1 = (JSONObject) buttonInfoArr.get(0);
					String title1 = button1.getString("title");
					alertDialog.setPositiveButton(
							!TextUtils.isEmpty(title1) && !"__DEFAULT__".equals(title1) ? title1
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									multiChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									SparseBooleanArray checkedLists = ((AlertDialog) dialog).getListView()
											.getCheckedItemPositions();
									sendMultiChoiceResult(listInfoArr, buttonInfoArr, checkedLists, 0);
								}
							});
					break;
				default:
					break;
				}

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();

				// Recording the dialog lets the button handlers find it and remove it later.
				AlertDialogHistoryManager.getListDialog().add(alertDialog.show());
			}
		});
	}

	/**
	 * multi choice list popup에서 버튼을 눌러 선택 결과 전송
	 * 
	 * @param listInfoArr
	 * @param buttonInfoArr
	 * @param checkedLists
	 * @param buttonIndex
	 */
	public final void sendMultiChoiceResult(final JSONArray listInfoArr, final JSONArray buttonInfoArr,
			SparseBooleanArray checkedLists, int buttonIndex) {

		// Collects the checked items in list order. It then calls the page's global
		// WNCBMultiChoicePopup with the result as a quoted JSON string and the pressed button's
		// cbFuncName as script.
		try {
			JSONObject jsonObject;
			StringBuffer webViewCbFunc;
			StringBuffer selectedTitle;
			StringBuffer selectedValue;
			final StringBuffer script;

			webViewCbFunc = new StringBuffer();

			JSONObject retList = new JSONObject();

			JSONArray selectedLists = new JSONArray();

			// Iterates over the list rather than the sparse array, so results come out ordered by
			// index. SparseBooleanArray.get returns false for positions that were never set.
			for (int i = 0, length = listInfoArr.length(); i < length; i++) {
				// check된 항목만
				if (checkedLists.get(i)) {
					selectedTitle = new StringBuffer();
					selectedValue = new StringBuffer();

					selectedTitle.append(listInfoArr.getJSONObject(i).getString("title"));
					// Each selected entry needs a value key. A single missing value throws, and
					// the whole callback is skipped with the error only logged.
					selectedValue.append(listInfoArr.getJSONObject(i).getString("value"));

					JSONObject selectObj = new JSONObject();
					selectObj.put("title", selectedTitle.toString());
					selectObj.put("value", selectedValue.toString());
					// Example: items [{title A, value a}, {title B, value b}] with only B checked
					// give selectedListInfo [{"title":"B","value":"b","index":1}].
					selectObj.put("index", i);

					selectedLists.put(selectObj);
				}

			}

			retList.put("selectedListInfo", selectedLists);

			// buttonIndex is the array position of the pressed button (0 positive, 1 neutral, 2
			// negative), matching the order in which the buttons were added.
			jsonObject = (JSONObject) buttonInfoArr.get(buttonIndex);

			webViewCbFunc.append("javascript:WNCBMultiChoicePopup(");
			// JSONObject.quote turns the JSON text into a JS string literal, so the callback
			// receives a string it has to parse, not an object.
			webViewCbFunc.append(JSONObject.quote(retList.toString()));
			webViewCbFunc.append(", ");
			// cbFuncName is appended unquoted, so it must be a valid JS expression in page scope,
			// such as a function name.
			webViewCbFunc.append(jsonObject.getString("cbFuncName"));
			webViewCbFunc.append(")");

			script = webViewCbFunc;

			// WebView calls must run on the UI thread. The button handler is already on it, so
			// posting only defers the loadUrl.
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(script.toString());
				}
			});
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * single choice list popup (cancelable은 "N"으로 호출)
	 * 
	 * @param title
	 * @param listInfo
	 * @param buttonInfo
	 * @param selected
	 */
	public synchronized void wnSingleChoiceListPopup(String title, String listInfo, String buttonInfo, String selected) {
		// Passes "N" for cancelable, which the builders ignore in favour of setCancelable(false).
		wnSingleChoiceListPopup(title, listInfo, buttonInfo, "N", selected);
	}

	/**
	 * <pre>
	 * listInfo - String 데이터값으로 ARRAY안에 JSONObject타입으로 list데이터를 넣어준다.
	 * buttons - 버튼명(title)과 콜백함수(cbFuncName)를 가진 JSON ARRAY. 버튼 최대개수는 3개까지 가능하다.
	 * 			- title값을 __DEFAULT__ 로할경우 기본 문구로 표시된다.
	 * cancelable - String "Y" or "N" (팝업은 항상 cancel 불가로 표시된다)
	 * selected - 기본으로 선택되어있는 index
	 * </pre>
	 */
	@SuppressLint("NewApi")
	public synchronized void wnSingleChoiceListPopup(final String title, final String listInfo, final String buttons,
			final String cancelable, final String selected) {

		// 팝업 중복 방지.
		if (singleChoiceListPopupDuplicateEventCheck) {
			// A repeat call while a single-choice popup is pending shows a short toast and
			// returns. The other list popups drop repeat calls silently instead.
			Toast.makeText(callerObject, "\uc911\ubcf5 \ubc1c\uc0dd!!", Toast.LENGTH_SHORT).show();
			return;
		}
		singleChoiceListPopupDuplicateEventCheck = true;

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final String thisTitle = title;
				final String thisListInfo = listInfo;
				final String thisButton = buttons;
				final String thisSelected = selected;
				final String thisCancelable = cancelable;

				try {

					// The list must be a JSON array of objects, each with a title. Any parse error
					// clears the busy flag in the catch.
					final JSONArray listInfoArr = new JSONArray(thisListInfo);
					int listInfolen = listInfoArr.length();

					if (listInfolen > 0) {
						final CharSequence[] convertedList = new CharSequence[listInfoArr.length()];
						for (int i = 0, length = listInfoArr.length(); i < length; i++) {
							JSONObject tmpObj = (JSONObject) listInfoArr.get(i);
							convertedList[i] = tmpObj.getString("title");
						}

						// DialogFragment를 사용하지 않으면 화면 전환 시 state loss 에러 발생.
						showFragmentDialog(thisTitle, thisButton, thisCancelable, thisSelected, convertedList,
								listInfoArr);

					}
				} catch (Exception e) {
					singleChoiceListPopupDuplicateEventCheck = false;
					PLog.printTrace(e);
				}
			}

			// selected must be an integer string. Integer.parseInt throws for "" or "abc", the
			// exception reaches the Runnable's catch, and the busy flag is cleared. A value of -1
			// shows no item preselected.
			public final void showFragmentDialog(String thisTitle, final String thisButton, String thisCancelable,
					String thisSelected, CharSequence[] convertedList, final JSONArray listInfoArr)
					throws JSONException {
				AlertDialogFragment.Builder alertDialog = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle)
						&& !"__DEFAULT__".equals(thisTitle))
					alertDialog.setTitle(thisTitle);
				// list

				System.out.println("Integer.parseInt(selected): " + Integer.parseInt(thisSelected));
				alertDialog.setSingleChoiceItems(convertedList, Integer.parseInt(thisSelected),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				// buttons
				final JSONArray buttonInfoArr = new JSONArray(thisButton);
				// Buttons follow the shared fall-through layout. Each handler reports the
				// ListView's checked position together with its own array index.
				switch (buttonInfoArr.length()) {
				case 3:
					final JSONObject button3 = (JSONObject) buttonInfoArr.get(2);
					String title = button3.getString("title");
					alertDialog.setNegativeButton(
							!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title) ? title
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									// getCheckedItemPosition returns -1 when nothing is selected,
									// and sendSingleChoiceResult then returns without calling the
									// page.
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 2);
								}
							});
				case 2:
					final JSONObject button2 = (JSONObject) buttonInfoArr.get(1);
					String title2 = button2.getString("title");
					alertDialog.setNeutralButton(
							!TextUtils.isEmpty(title2) && !"__DEFAULT__".equals(title2) ? title2
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 1);
								}
							});
				case 1:
					final JSONObject button1 = (JSONObject) buttonInfoArr.get(0);
					String title1 = button1.getString("title");
					alertDialog.setPositiveButton(
							!TextUtils.isEmpty(title1) && !"__DEFAULT__".equals(title1) ? title1
									: CommonLibUtil.getResourceString(callerObject, "mp_ok"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 0);
								}
							});
					break;
				default:
					break;
				}

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				// Always non-cancelable, so outside of an exception during setup, only a button
				// clears the busy flag.
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();

				FragmentManager fm = callerObject.getFragmentManager();

				// it allow me to replace a fragment from
				// another.
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					fragmentTransaction.remove(prev);
				}
				fragmentTransaction.addToBackStack(null);
				alertDialog.show(fm, "dialog");
			}

			// Plain AlertDialog version of showFragmentDialog. Unlike that method, it uses the
			// button titles exactly as given, with no fallback to mp_ok for empty or __DEFAULT__
			// titles.
			public final void showAlertDialog(String thisTitle, final String thisButton, String thisCancelable,
					String thisSelected, CharSequence[] convertedList, final JSONArray listInfoArr)
					throws JSONException {
				AlertDialog.Builder alertDialog;
				alertDialog = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle)
						&& !"__DEFAULT__".equals(thisTitle))
					alertDialog.setTitle(thisTitle);
				// list
				alertDialog.setSingleChoiceItems(convertedList, Integer.parseInt(thisSelected),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				// buttons
				final JSONArray buttonInfoArr = new JSONArray(thisButton);
				switch (buttonInfoArr.length()) {
				case 3:
					final JSONObject button3 = (JSONObject) buttonInfoArr.get(2);
					alertDialog.setNegativeButton(button3.getString("title"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 2);
								}
							});
				case 2:
					final JSONObject button2 = (JSONObject) buttonInfoArr.get(1);
					alertDialog.setNeutralButton(button2.getString("title"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 1);
								}
							});
				case 1:
					final JSONObject button1 = (JSONObject) buttonInfoArr.get(0);
					alertDialog.setPositiveButton(button1.getString("title"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									singleChoiceListPopupDuplicateEventCheck = false;

									dialog.dismiss();
									if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
										AlertDialogHistoryManager.getListDialog().remove(dialog);
									}
									int resultIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sendSingleChoiceResult(listInfoArr, buttonInfoArr, resultIndex, 0);
								}
							});
					break;
				default:
					break;
				}

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();

				// Recorded so the button handlers can remove it again.
				AlertDialogHistoryManager.getListDialog().add(alertDialog.show());
			}
		});

	}

	/**
	 * single choice list popup에서 버튼을 눌러 선택 결과 전송
	 * 
	 * @param listInfoArr
	 * @param buttonInfoArr
	 * @param resultIndex
	 * @param buttonIndex
	 */
	public final void sendSingleChoiceResult(final JSONArray listInfoArr, final JSONArray buttonInfoArr, final int resultIndex,
			int buttonIndex) {

		try {

			// Nothing is sent when there is no list, no selection (-1) or no button index.
			if (listInfoArr == null || resultIndex < 0 || buttonIndex < 0) {
				return;
			}

			JSONObject jsonObject;

			StringBuffer webViewCbFunc;
			final String selectedTitle;
			final String selectedValue;

			webViewCbFunc = new StringBuffer();

			// A resultIndex past the end of the list throws from JSONArray.get, and the error is
			// only logged.
			selectedTitle = ((JSONObject) listInfoArr.get(resultIndex)).getString("title");
			selectedValue = ((JSONObject) listInfoArr.get(resultIndex)).getString("value");
			jsonObject = (JSONObject) buttonInfoArr.get(buttonIndex);

			JSONObject retList = new JSONObject();
			// Example: choosing row 1 of [{title A, value a}, {title B, value b}] with the
			// positive button sends
			// WNCBSingleChoicePopup("{\"selectedIdx\":1,\"selectedTitle\":\"B\",\"selectedVal\":\"b\"}",
			// cbFuncName of buttons[0]).
			retList.put("selectedIdx", resultIndex);
			retList.put("selectedTitle", selectedTitle);
			retList.put("selectedVal", selectedValue);

			webViewCbFunc.append("javascript:WNCBSingleChoicePopup(");
			webViewCbFunc.append(JSONObject.quote(retList.toString()));
			webViewCbFunc.append(", ");
			webViewCbFunc.append(jsonObject.getString("cbFuncName"));
			webViewCbFunc.append(")");

			final StringBuffer script = webViewCbFunc;

			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(script.toString());
				}
			});
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * date picker 호출. mode가 calendar이면 달력 DatePicker를 띄운다.
	 * 
	 * @param data
	 * @return
	 */
	public String wn2PopupRequestDatePicker(String data) {

		// Reads the keys on the calling thread and returns PROCESSING or FAIL at once. It then
		// opens either the calendar dialog or DatePickerUtils' picker on the UI thread.
		final JSONObject retObject = new JSONObject();

		JSONObject paramObject;
		String callback = "";
		String dateType = "";
		String initDate = "";
		String minDate = "";
		String maxDate = "";
		String interval = "";
		String dpmode = "";
		String lang = "";

		try {
			paramObject = new JSONObject(data);
			// callback, dateType, initDate, minDate, maxDate and interval are required; mode and
			// lang are optional.
			callback = paramObject.getString("callback");
			dateType = paramObject.getString("dateType");
			initDate = paramObject.getString("initDate"); // yyyymmdd
			minDate = paramObject.getString("minDate");
			maxDate = paramObject.getString("maxDate");
			interval = paramObject.getString("interval");
			dpmode = paramObject.optString("mode");
			boolean isCalendarMode = false;
			// mode is lowercased before matching. "Spinner" sets TIMEPICKER_MODE to 2, "CALENDAR"
			// selects the calendar dialog, and anything else, including empty, resets it to 0.
			if (!TextUtils.isEmpty(dpmode) && dpmode.toLowerCase().equals("spinner")) {
				TIMEPICKER_MODE = 2;
			} else if (!TextUtils.isEmpty(dpmode) && dpmode.toLowerCase().equals("calendar")) {
				isCalendarMode = true;
			} else {
				TIMEPICKER_MODE = 0;
			}

			if (paramObject.has("lang")) {
				lang = paramObject.getString("lang");
			}
			retObject.put("status", "PROCESSING");

			final String _callback = callback;
			// interval is parsed before posting, so a non-numeric value returns FAIL with nothing
			// shown. The catch overwrites the PROCESSING status set just above.
			final int _interval = Integer.parseInt(interval);
			final String _dateType = dateType;
			final String _initDate = initDate;
			final String _minDate = minDate;
			final String _maxDate = maxDate;
			final boolean _isCalendarMode = isCalendarMode;
			final String _lang = lang;
			callerObject.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// pickerType codes: HM12 1, HM24 2, YMD 3, YM 4, MMYYYY 5, YYYY 6, MM 7, DD 8,
					// DMY 9. An unknown dateType stays 0. Matching trims whitespace but is
					// case-sensitive.
					int pickerType = 0;

					if (_dateType != null) {
						if (_dateType.trim().equals("HM12")) {
							pickerType = 1;
						} else if (_dateType.trim().equals("HM24")) {
							pickerType = 2;
						} else if (_dateType.trim().equals("YMD")) {
							pickerType = 3;
						} else if (_dateType.trim().equals("DMY")) {
							pickerType = 9;
						} else if (_dateType.trim().equals("YM")) {
							pickerType = 4;
						} else if (_dateType.trim().equals("MMYYYY")) {
							pickerType = 5;
						} else if (_dateType.trim().equals("YYYY")) {
							pickerType = 6;
						} else if (_dateType.trim().equals("MM")) {
							pickerType = 7;
						} else if (_dateType.trim().equals("DD")) {
							pickerType = 8;
						}
					}

					hideKeybord();

					// Calendar mode ignores dateType, minDate, maxDate, interval and lang; only
					// callback and initDate reach showDatePickerDialog.
					if (_isCalendarMode) {
						showDatePickerDialog(_callback, _initDate);
					} else {
						// Passes false and focus code 0 in the positions where
						// wnRequestDatePickerEx passes true and its own focusType code.
						DatePickerUtils.showPicker(callerObject, _callback, pickerType, _initDate, _minDate, _maxDate, webView, false, 0,
								_interval, _lang);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

			try {
				retObject.put("status", "FAIL");
				retObject.put("error", "failed.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return retObject.toString();

		}

		return retObject.toString();

	}

	
	/**
	 * Picker request that uses different key names (callBackFuncName, type, lowdate, maxdate,
	 * focusType) and returns nothing. It posts the picker even when parsing failed.
	 */
	public void wnRequestDatePickerEx(String data) {

		JSONObject paramObject;
		String CB_FUNC_NAME = "";
		String type = "";
		String initDate = "";
		String lowdate = "";
		String maxdate = "";
		String focusType = "";
		String lang = "";

		try {
			paramObject = new JSONObject(data);
			CB_FUNC_NAME = paramObject.getString("callBackFuncName");
			type = paramObject.getString("type");
			initDate = paramObject.getString("initDate");
			lowdate = paramObject.getString("lowdate");
			maxdate = paramObject.getString("maxdate");
			focusType = paramObject.getString("focusType");
			if(paramObject.has("lang")){
				lang = paramObject.getString("lang");
			}			

		} catch (JSONException e) {
			// A JSON error is only logged. Keys read before the failure keep their values, the
			// rest stay empty, and the picker is still shown with them.
			e.printStackTrace();
		}
		
		final String _type = type;
		final String _focusType = focusType;
		final String _callbackFuncName = CB_FUNC_NAME;
		final String _initDate = initDate;
		final String _lowdate = lowdate;
		final String _maxdate = maxdate;
		final String _lang = lang;
		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				int pickerType = 0;

				if (_type != null) {
					if (_type.trim().equals("HM12")) {
						pickerType = 1;
					} else if (_type.trim().equals("HM24")) {
						pickerType = 2;
					} else if (_type.trim().equals("YMD")) {
						pickerType = 3;
					} else if (_type.trim().equals("DMY")) {
						pickerType = 9;
					} else if (_type.trim().equals("YM")) {
						pickerType = 4;
					} else if (_type.trim().equals("MMYYYY")) {
						pickerType = 5;
					} else if (_type.trim().equals("YYYY")) {
						pickerType = 6;
					} else if (_type.trim().equals("MM")) {
						pickerType = 7;
					} else if (_type.trim().equals("DD")) {
						pickerType = 8;
					}
				}

				// focusType FOCUS maps to 1 and PRESS to 2. Any other value, or an empty one after
				// a parse failure, gives 0.
				int focusType = 0;
				if (_focusType != null) {
					if (_focusType.trim().equals("FOCUS")) {
						focusType = 1;
					} else if(_focusType.trim().equals("PRESS")){
						focusType = 2;
					} 
				}

				hideKeybord();

				// Passes true and interval 0, where wn2PopupRequestDatePicker passes false, focus
				// 0 and the parsed interval.
				DatePickerUtils.showPicker(callerObject, _callbackFuncName, pickerType, _initDate, _lowdate, _maxdate,
						webView, true, focusType, 0, _lang);

			}
		});

	}

	/**
	 * Unlike wn2PopupInstance, this method does not post to the UI thread. Toast.makeText needs a
	 * thread with a Looper.
	 */
	public void wnShowInstanceMessage(String showMessage, String duration) {

		String toastMessage = showMessage;
		int toastDuration;

		// Only "SHORT" and "LONG" after trimming are recognised; any other value gives a short
		// toast.
		if (duration.trim().equals("SHORT"))
			toastDuration = Toast.LENGTH_SHORT;
		else if (duration.trim().equals("LONG"))
			toastDuration = Toast.LENGTH_LONG;
		else
			toastDuration = Toast.LENGTH_SHORT;

		Toast.makeText(callerObject, toastMessage, toastDuration).show();
	}

	
	public synchronized void wnNormalListPopup(String title, String listInfo, String callbackFunc) {
		// Defaults: cancelable "N", first item (index 0) preselected, and an empty cancel title so
		// that mp_cancel is used.
		wnNormalListPopup(title, listInfo, callbackFunc, "N", "0", "");
	}

	/**
	 * 리스트 타입의 팝업을 띄운다. 확인 버튼 없이 항목을 선택하면 바로 결과가 전송된다.
	 *
	 * @param title
	 *            팝업의 제목
	 * @param listInfo
	 *            항목리스트 - JSONArray형식의 String으로 넣으면 됨
	 * @param callbackFunc
	 *            결과를 받을 콜백함수
	 * @param cancelable
	 *            "Y" or "N" (팝업은 항상 cancel 불가로 표시된다)
	 * @param selected
	 *            기본으로 선택되어있는 index
	 * @param cancelButtonTitle
	 *            취소 버튼의 이름. 비어있으면 기본 문구를 사용한다.
	 */
	@SuppressLint("NewApi")
	public synchronized void wnNormalListPopup(final String title, final String listInfo, final String callbackFunc,
			final String cancelable, final String selected, final String cancelButtonTitle) {


		// While a normal list popup is pending, repeat calls are dropped silently.
		if (normalListPopupDuplicateEventCheck) {
			return;
		}
		normalListPopupDuplicateEventCheck = true;

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final String thisTitle = title;
				final String thisListInfo = listInfo;
				final String thisCallback = callbackFunc;
				final String thisSelected = selected;
				final String thisCancelable = cancelable;
				final String thisCancelbuttonTitle = cancelButtonTitle;

				try {
					// Entries must be JSON objects with a title. A bad entry or array clears the
					// busy flag in the catch.
					JSONArray listInfoArr = new JSONArray(thisListInfo);
					final JSONArray subListInfoArr = listInfoArr;
					int listInfolen = listInfoArr.length();
					if (listInfolen > 0) {
						final CharSequence[] convertedList = new CharSequence[listInfoArr.length()];
						for (int i = 0, length = listInfoArr.length(); i < length; i++) {
							JSONObject tmpObj = (JSONObject) listInfoArr.get(i);
							convertedList[i] = tmpObj.getString("title");
						}

						showFragmentDialog(thisTitle, thisCallback, thisCancelable, thisSelected, convertedList, subListInfoArr, thisCancelbuttonTitle);

					}

				} catch (Exception e) {
					normalListPopupDuplicateEventCheck = false;
					PLog.printTrace(e);
				}

			}

			// Builds the list as single-choice items where one tap both selects and submits, plus
			// a single negative cancel button; there is no confirm button.
			public final void showFragmentDialog(String thisTitle, final String thisCallback,
					String thisCancelable, String thisSelected, CharSequence[] convertedList, final JSONArray listInfoArr,
					final String cancelButtonTitle) {
				AlertDialogFragment.Builder alertDialog = new AlertDialogFragment.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle) && !"__DEFAULT__".equals(thisTitle))
					alertDialog.setTitle(thisTitle);
				// list		
				alertDialog.setSingleChoiceItems(convertedList, Integer.parseInt(thisSelected),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Tapping an item closes the popup at once and reports it. The
								// busy flag is cleared first, so the page can open another list
								// from its callback.
								normalListPopupDuplicateEventCheck = false;

								dialog.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
									AlertDialogHistoryManager.getListDialog().remove(dialog);
								}

								try {
									StringBuffer selectedTitle;
									StringBuffer selectedVal;
									StringBuffer webViewCbFunc;

									selectedTitle = new StringBuffer();
									selectedVal = new StringBuffer();
									webViewCbFunc = new StringBuffer();

									// which is the tapped row. Each entry also needs a value key;
									// otherwise the JSONException is logged and no callback runs.
									selectedTitle.append(((JSONObject) listInfoArr.get(which)).getString("title"));
									selectedVal.append(((JSONObject) listInfoArr.get(which)).getString("value"));

									JSONObject retList = new JSONObject();
									// Example: tapping row 0 of [{title A, value a}] sends
									// WNCBNormalChoiceListPopup("{\"status\":\"SUCCESS\",\"selectedIdx\":0,\"selectedTitle\":\"A\",\"selectedVal\":\"a\"}",
									// callback), with callback spliced in as script.
									retList.put("status", "SUCCESS");
									retList.put("selectedIdx", which);
									retList.put("selectedTitle", selectedTitle.toString());
									retList.put("selectedVal", selectedVal.toString());

									webViewCbFunc.append("javascript:WNCBNormalChoiceListPopup(");
									webViewCbFunc.append(JSONObject.quote(retList.toString()));
									webViewCbFunc.append(", ");
									webViewCbFunc.append(thisCallback);
									webViewCbFunc.append(")");

									final StringBuffer script = webViewCbFunc;

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(script.toString());
										}
									});

								} catch (Exception e) {
									PLog.printTrace(e);
								}

							}
						});

				// An empty cancelButtonTitle falls back to the mp_cancel resource string.
				alertDialog.setNegativeButton(
						!TextUtils.isEmpty(cancelButtonTitle) ? cancelButtonTitle
								: CommonLibUtil.getResourceString(callerObject, "mp_cancel"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								normalListPopupDuplicateEventCheck = false;
								try {
									StringBuffer webViewCbFunc;

									webViewCbFunc = new StringBuffer();

									JSONObject retList = new JSONObject();
									// Cancel sends status CANCEL with empty strings in all three
									// fields, so the page must tell the outcomes apart by status
									// rather than by selectedIdx.
									retList.put("status", "CANCEL");
									retList.put("selectedIdx", "");
									retList.put("selectedTitle", "");
									retList.put("selectedVal", "");

									webViewCbFunc.append("javascript:WNCBNormalChoiceListPopup(");
									webViewCbFunc.append(JSONObject.quote(retList.toString()));
									webViewCbFunc.append(", ");
									webViewCbFunc.append(thisCallback);
									webViewCbFunc.append(")");

									final StringBuffer script = webViewCbFunc;

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(script.toString());
										}
									});

								} catch (Exception e) {
									PLog.printTrace(e);
								}
							}
						});

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				// Non-cancelable regardless of the argument, so the dialog closes only through an
				// item tap or the cancel button.
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();

				FragmentManager fm = callerObject.getFragmentManager();

				// it allow me to replace a fragment from
				// another.
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					fragmentTransaction.remove(prev);
				}
				fragmentTransaction.addToBackStack(null);
				alertDialog.show(fm, "dialog");

			}

			// Plain AlertDialog version of showFragmentDialog, with the same item and cancel
			// behaviour. The dialog is shown directly and recorded in AlertDialogHistoryManager.
			public final void showAlertDialog(String thisTitle, final String thisCallback,
					String thisCancelable, String thisSelected, CharSequence[] convertedList, final JSONArray listInfoArr,
					final String cancelButtonTitle) {
				AlertDialog.Builder alertDialog;
				alertDialog = new AlertDialog.Builder(DatePickerUtils.getTheme(callerObject));

				// title
				if (!TextUtils.isEmpty(thisTitle) && !"__DEFAULT__".equals(thisTitle))
					alertDialog.setTitle(thisTitle);
				// list
				alertDialog.setSingleChoiceItems(convertedList, Integer.parseInt(thisSelected),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								normalListPopupDuplicateEventCheck = false;

								dialog.dismiss();
								if (AlertDialogHistoryManager.getListDialog().contains(dialog)) {
									AlertDialogHistoryManager.getListDialog().remove(dialog);
								}

								try {
									StringBuffer selectedTitle;
									StringBuffer selectedVal;
									StringBuffer webViewCbFunc;

									selectedTitle = new StringBuffer();
									selectedVal = new StringBuffer();
									webViewCbFunc = new StringBuffer();

									selectedTitle.append(((JSONObject) listInfoArr.get(which)).getString("title"));
									selectedVal.append(((JSONObject) listInfoArr.get(which)).getString("value"));

									JSONObject retList = new JSONObject();
									retList.put("status", "SUCCESS");
									retList.put("selectedIdx", which);
									retList.put("selectedTitle", selectedTitle.toString());
									retList.put("selectedVal", selectedVal.toString());

									webViewCbFunc.append("javascript:WNCBNormalChoiceListPopup(");
									webViewCbFunc.append(JSONObject.quote(retList.toString()));
									webViewCbFunc.append(", ");
									webViewCbFunc.append(thisCallback);
									webViewCbFunc.append(")");

									final StringBuffer script = webViewCbFunc;

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(script.toString());
										}
									});

								} catch (Exception e) {
									PLog.printTrace(e);
								}

							}
						});

				alertDialog.setNegativeButton(
						!TextUtils.isEmpty(cancelButtonTitle) ? cancelButtonTitle
								: CommonLibUtil.getResourceString(callerObject, "mp_cancel"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								normalListPopupDuplicateEventCheck = false;
								try {
									StringBuffer webViewCbFunc;

									webViewCbFunc = new StringBuffer();

									JSONObject retList = new JSONObject();
									retList.put("status", "CANCEL");
									retList.put("selectedIdx", "");
									retList.put("selectedTitle", "");
									retList.put("selectedVal", "");

									webViewCbFunc.append("javascript:WNCBNormalChoiceListPopup(");
									webViewCbFunc.append(JSONObject.quote(retList.toString()));
									webViewCbFunc.append(", ");
									webViewCbFunc.append(thisCallback);
									webViewCbFunc.append(")");

									final StringBuffer script = webViewCbFunc;

									callerObject.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl(script.toString());
										}
									});

								} catch (Exception e) {
									PLog.printTrace(e);
								}
							}
						});

				// cancelable 값과 관계없이 항상 cancel 불가
				thisCancelable.equalsIgnoreCase("N");
				alertDialog.setCancelable(false);

				alertDialog.setOnCancelListener(cancelListener);

				hideKeybord();
				// Recorded so the item handler can remove it after a tap.
				AlertDialogHistoryManager.getListDialog().add(alertDialog.show());
			}
		});

	}

	/**
	 * DatePicker에서 취소를 눌렀을 때 결과를 보내줌.
	 * 
	 * @param callbackFunc
	 * @param activity
	 * @param webView
	 * @param isCallDatePickerCancel
	 */
	public static void sendDatePickerCancel(final String callbackFunc, final Activity activity,
			final WebView webView, boolean isCallDatePickerCancel) {
		// Static, so it needs only an activity and a web view rather than an instance. Passing
		// false makes the call do nothing.
		if (!isCallDatePickerCancel) {
			return;
		}

		final StringBuffer webViewCbFunc = new StringBuffer();

		JSONObject jsonObject = new JSONObject();
		try {
			// A cancel is reported as status FAIL with error "cancel.", the same status a rejected
			// request gets, so pages tell the two apart by the error text.
			jsonObject.put("status", "FAIL");
			jsonObject.put("error", "cancel.");
		} catch (JSONException e) {
			PLog.printTrace(e);
		}

		// Argument order is the reverse of the list callbacks: the callback expression comes
		// first, then the quoted JSON, giving WNResponseDatePicker(cb,
		// "{\"status\":\"FAIL\",\"error\":\"cancel.\"}").
		webViewCbFunc.append("javascript:WNResponseDatePicker(");
		webViewCbFunc.append(callbackFunc);
		webViewCbFunc.append(", ");
		webViewCbFunc.append(JSONObject.quote(jsonObject.toString()));
		webViewCbFunc.append(")");

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(webViewCbFunc.toString());
			}
		});

	}

	/**
	 * Calendar DatePicker를 띄움.
	 * 
	 * @param callbackFunc
	 * @param date
	 *            yyyyMMdd
	 */
	public final void showDatePickerDialog(final String callbackFunc, final String date) {

		// The listener receives the callback name through its constructor. The override builds the
		// success payload from the picked date.
		CustomDatePickerDialog.OnDateSetListener dateSetListener = new CustomDatePickerDialog.OnDateSetListener(callbackFunc) {

			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				JSONObject retDateObject = new JSONObject();

				String yyyy = String.valueOf(year);

				// DatePicker months are zero-based, so 0 becomes 1 before formatting.
				monthOfYear += 1;

				String mm;
				// Month and day are zero-padded to two digits. monthOfYear 2 becomes 3 and then
				// "03"; dayOfMonth 15 stays "15".
				if (monthOfYear > 9) {
					mm = String.valueOf(monthOfYear);
				} else {
					mm = "0" + String.valueOf(monthOfYear);
				}

				String dd;
				if (dayOfMonth > 9) {
					dd = String.valueOf(dayOfMonth);
				} else {
					dd = "0" + String.valueOf(dayOfMonth);
				}

				// 달력에 포함된 일자를 선택하면 주차 계산하는 로직.
				String selectedDate = yyyy + mm + dd;
				int week;
				// Joins the padded parts as yyyyMMdd and parses them back to get the week of year
				// from a default-locale Calendar. Week numbering therefore follows the device
				// locale's first-day-of-week and minimal-days rules.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

				try {
					Date date = dateFormat.parse(selectedDate);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					week = cal.get(Calendar.WEEK_OF_YEAR);
				} catch (ParseException e1) {
					e1.printStackTrace();
					// -1 marks a date that could not be parsed; the rest of the payload is still
					// sent.
					week = -1;
				}

				try {
					retDateObject.put("status", "SUCCESS");

					retDateObject.put("yyyy", yyyy);
					retDateObject.put("MM", mm);
					retDateObject.put("dd", dd);
					retDateObject.put("week", week);
				} catch (JSONException e) {
					PLog.printTrace(e);
				}

				// Payload shape:
				// {"dateInfo":{"status":"SUCCESS","yyyy":...,"MM":...,"dd":...,"week":n}}, passed
				// as a quoted string after the callback.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("dateInfo", retDateObject);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				final StringBuffer webViewCbFunc = new StringBuffer();

				webViewCbFunc.append("javascript:WNResponseDatePicker(");
				webViewCbFunc.append(callbackFunc);
				webViewCbFunc.append(", ");
				webViewCbFunc.append(JSONObject.quote(jsonObject.toString()));
				webViewCbFunc.append(")");

				callerObject.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(webViewCbFunc.toString());

					}
				});
			}
		};

		// 받아온 date 값으로 달력의 초기값 설정.
		int year;
		int month;
		int day;
		// initDate must start with yyyyMMdd. Fewer than eight characters or non-digits throw a
		// RuntimeException (StringIndexOutOfBoundsException or NumberFormatException), and the
		// dialog opens on today's date instead.
		try {
			year = Integer.parseInt(date.substring(0, 4));
			month = Integer.parseInt(date.substring(4, 6));
			day = Integer.parseInt(date.substring(6, 8));

			// Converts the 1-based month to the 0-based form the dialog expects, so a month part
			// of 03 becomes 2. When the month or day is out of range, the conversion is skipped
			// and the values are passed on as parsed.
			if (month <= 12 && month >= 1 && day <= 31 && day >= 1) {
				month = month - 1;
			}
		} catch (RuntimeException e) {
			PLog.printTrace(e);
			Calendar today = Calendar.getInstance();
			year = today.get(Calendar.YEAR);
			// Calendar.MONTH is already zero-based, so the fallback needs no adjustment.
			month = today.get(Calendar.MONTH);
			day = today.get(Calendar.DAY_OF_MONTH);
		}

		Dialog datePickerDialog = new CustomDatePickerDialog(callerObject, dateSetListener, year, month, day);

		// A back press or outside touch cancels the picker, and the cancel payload is then
		// reported through sendDatePickerCancel.
		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				sendDatePickerCancel(callbackFunc, callerObject, webView, true);
			}
		});

		// Centres the dialog window; the gravity is set before show so it applies on first
		// display.
		datePickerDialog.getWindow().setGravity(Gravity.CENTER);
		datePickerDialog.show();

	}

}
