/*
 * Runnable that builds and shows a license notice dialog with one confirm button;
 * DialogClickListener reads this task's fields when that button is clicked. Because it shows a
 * dialog, run must execute on the UI thread.
 */
package m.client.android.library.core.common;

import android.app.Activity;
import android.app.AlertDialog;

import m.client.android.library.core.utils.Utils;

public class NoticeDialogTask implements Runnable {

	public final CommonLibHandler handler;
	public final Activity activity;
	public final boolean isStartPageMode;
	
	public NoticeDialogTask (CommonLibHandler handler, Activity activity, boolean isStartPageMode){
		this.handler = handler;
		this.activity = activity;
		this.isStartPageMode = isStartPageMode;
	}

	@Override
	public void run () {
		AlertDialog.Builder alert = new AlertDialog.Builder(Utils.getTheme(this.activity));
		// Not cancelable, so the confirm button is the only way to close the dialog and the only
		// path to the start page.
		alert.setCancelable(false);
		alert.setTitle("알림");
		alert.setMessage("이 버전은, 교육 목적 또는 개인 학습 목적에 한정하는 라이선스이므로, 상용서비스를 할 수 없습니다.\n" + " 문의 : (주)예제소프트  / 02-0000-0000");
		alert.setPositiveButton("확인", new DialogClickListener(this));
		alert.show();
	}
}
