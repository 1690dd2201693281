package ui.keypad;

import android.view.View;

/**
 * 한글 ASCII 키패드 등에 사용되는 입력 키UI 생성 및 컨제어 인터페이스
 */
public interface KeypadItem {
	/**
	 * Returns the view that displays this key.
	 */
	public View getView();

	public String getKeypadValue();

	public KeypadTextItem getPopupBtn();

	public void remove();

	public void refreshLayout();
}
