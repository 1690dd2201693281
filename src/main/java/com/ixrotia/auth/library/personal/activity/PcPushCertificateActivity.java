/*
 * Screen for entering a four-digit number on a keypad, with the same append and delete flow as the
 * six-digit screen. When the fourth digit arrives, the joined digits and the "encData" string read
 * from preferences go to the push listener taken from HAuthInterface. Back reports a cancel
 * through that listener. The listener can call clearInput to reset the entry for another try,
 * setErrorMessage to show a message, or finishActivity to close the screen.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.utils.PatternLockUtils;
import com.ixrotia.auth.library.utils.PreferenceUtils;
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import com.ixrotia.auth.library.personal.listener.PcPushCertificateListener;

public class PcPushCertificateActivity extends HAuthBaseActivity implements View.OnClickListener, AuthActivityRetryController {

	public TextView digit1Text;
	public TextView digit2Text;
	public TextView digit3Text;
	public TextView digit4Text;
	public TextView errorText;
	public Button doCertButton;
	
	/**
	 * Index i displays inputNumbers[i] for the four digit views.
	 */
	public ArrayList<TextView> digitViews;
	/**
	 * Holds the entered key labels, never more than four.
	 */
	public ArrayList<String> inputNumbers;
	public PcPushCertificateListener pushListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = PatternLockUtils.getResID(this, "layout", "activity_pc_push_certificate_layout");

        // An optional "_layout" resource overrides the bundled layout when the lookup returns a
        // positive id.
        if(layoutId <= 0) {
        	layoutId = R.layout.activity_pc_push_certificate;
        }
		
		setContentView(layoutId);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		HAuthInterface hAuthInterface = HAuthInterface.getInstance(this);
		pushListener = hAuthInterface.getPushCertificateListener();
		
		initViews();
	}
	
	
	/**
	 * 화면을 구성하는 View들을 초기화한다.
	 */
	private void initViews(){
		digit1Text = (TextView)findViewById(R.id.txt_push_num_1);
		digit2Text = (TextView)findViewById(R.id.txt_push_num_2);
		digit3Text = (TextView)findViewById(R.id.txt_push_num_3);
		digit4Text = (TextView)findViewById(R.id.txt_push_num_4);
		errorText = (TextView)findViewById(R.id.txt_push_num_err_msg);
		doCertButton = (Button)findViewById(R.id.btn_push_num_do_cert);
		doCertButton.setOnClickListener(this);
		
		digitViews = new ArrayList<TextView>();
		digitViews.add(digit1Text);
		digitViews.add(digit2Text);
		digitViews.add(digit3Text);
		digitViews.add(digit4Text);
		
		inputNumbers = new ArrayList<String>();
		
	}
	
	
	/**
	 * onClick 함수
	 */
	@Override
	public void onClick(View view) {
		// Only the confirm button is handled here; digit keys come in through onClickContentKey
		// and onClickDelKey.
		if (view.getId() == R.id.btn_push_num_do_cert) {
			submitCert();
		}	
	}
	

	public void onClickContentKey(View view) {
		// The clicked view must be a TextView, because its label is the digit added.
		TextView tv = (TextView)view;
		String inputNumberStr = tv.getText().toString();
		addDigit(inputNumberStr);
	}
	

	public void onClickDelKey(View view) {
		deleteDigit();
	}
	
	
	/**
	 * 인증 확인
	 */
	private void submitCert(){
		
	}
	
	
	private void addDigit(String inputNumberStr){
		// Null or empty labels are ignored, and once four digits are held, further keys are
		// ignored until a delete or clearInput.
		if(inputNumberStr == null || "".equals(inputNumberStr) || inputNumbers.size() >= 4) {
			LogUtil.d("4자리 모두 입력 됬습니다. => " + inputNumbers.toString());
			return;
		}
		
		if(4 > inputNumbers.size())  {
			inputNumbers.add(inputNumberStr);
			updateDisplay(inputNumberStr);
		}
	}
	
	
	private void updateDisplay(String inputNumberStr){
		// Size minus one after the add gives the index of the view to fill; for example, the
		// fourth digit gives index 3, which is digit4Text.
		int inputNumbersPosition = inputNumbers.size() - 1;
		LogUtil.d("setInputState() position => " + inputNumbersPosition);
		
		TextView view = digitViews.get(inputNumbersPosition);
		view.setText(inputNumberStr);
		
		// 모든 입력값이 들어왔을 때, 인증번호 입력 값을 리스너로 전달
		if((4) == inputNumbers.size()) {
			
			// The preference is read through the static mContext and passed along with the digits
			// as it is stored.
			String pushCert = StringUtil.getListToString(inputNumbers);
			String encData = PreferenceUtils.getStringPreferenceValue(mContext, "encData");
			pushListener.doneInputActionWithPush(PcPushCertificateActivity.this, pushCert, encData);
		}
	}
	
	
	private void deleteDigit(){
		if(inputNumbers.size() > 0) {
			// Blanks the last filled view and removes its entry; with nothing entered, only a log
			// line is written.
			int inputNumbersPosition = inputNumbers.size() - 1;
			LogUtil.d("delPushNumber() position => " + inputNumbersPosition);
			
			TextView view = digitViews.get(inputNumbersPosition);
			view.setText("");
			inputNumbers.remove(inputNumbersPosition);		
			
		} else {
			LogUtil.d("입력한 푸시 번호가 모두 삭제 되었습니다. 길이=> " + inputNumbers.size());
		}

	}
	
	
    /**
     * 에러 메세지를 띄운다.
     * @param errorMessage 에러 메세지. "" 일경우 감춤.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        // An empty string hides the error view; any other text is shown in it.
        if("".equals(errorMessage)) {

            errorText.setVisibility(View.INVISIBLE);
            
        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage);
        }

    }


    /**
     * Android 키 이벤트를 처리한다.
     */
    @Override
    public void onBackPressed() {
		// With a listener, back is only reported and the activity stays open; without one, the
		// default back handling runs.
		if (null != pushListener) {
			pushListener.cancelActionWithPush(PcPushCertificateActivity.this);

		} else {
			super.onBackPressed();
		}
    }
	
	
	
    @Override
    public void clearInput() {
    	// Emptying the list makes the next digit land in digit1Text again; this is the way to
    	// accept new digits after all four have been entered.
    	inputNumbers.clear();
    	
		for (TextView view : digitViews) {
			view.setText("");
		}
    }


    @Override
    public void finishActivity() {
        finish();
    }

}
