/*
 * Screen for entering a six-digit number on a keypad. Key views call onClickContentKey with their
 * own label, which is appended to inputNumbers and shown in the TextView at the same position, and
 * onClickDelKey removes the last entry. When the sixth digit arrives, the joined digits go to the
 * listener taken from HAuthInterface. The cancel button and back both report a cancel through that
 * listener, which can then use setErrorMessage or finishActivity.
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
import com.ixrotia.auth.library.utils.StringUtil;

import java.util.ArrayList;

import com.ixrotia.auth.library.personal.listener.PcNumberCertificateListener;

public class PcNumberCertificateActivity extends HAuthBaseActivity implements View.OnClickListener, AuthActivityController {
	
	public TextView digit1Text;
	public TextView digit2Text;
	public TextView digit3Text;
	public TextView digit4Text;
	public TextView digit5Text;
	public TextView digit6Text;
	public TextView errorText;
	public Button cancelButton;
	
	/**
	 * Index i displays inputNumbers[i], so the list order must match the on-screen order of the
	 * six digit views.
	 */
	public ArrayList<TextView> digitViews;
	/**
	 * Holds the entered key labels, never more than six.
	 */
	public ArrayList<String> inputNumbers;
	public PcNumberCertificateListener pcNumberListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = PatternLockUtils.getResID(this, "layout", "activity_pc_number_certificate_layout");

        // An optional "_layout" resource overrides the bundled layout; a lookup result of zero or
        // less means it is absent.
        if(layoutId <= 0) {
        	layoutId = R.layout.activity_pc_number_certificate;
        }
		
		setContentView(layoutId);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getIntent().getExtras();
		
		HAuthInterface hAuthInterface = HAuthInterface.getInstance(this);
		pcNumberListener = hAuthInterface.getPcNumberCertificateListener();
		
		initViews();
	}
	
	
	/**
	 * 화면을 구성하는 View들을 초기화한다.
	 */
	private void initViews(){
		digit1Text = (TextView)findViewById(R.id.txt_pc_num_1);
		digit2Text = (TextView)findViewById(R.id.txt_pc_num_2);
		digit3Text = (TextView)findViewById(R.id.txt_pc_num_3);
		digit4Text = (TextView)findViewById(R.id.txt_pc_num_4);
		digit5Text = (TextView)findViewById(R.id.txt_pc_num_5);
		digit6Text = (TextView)findViewById(R.id.txt_pc_num_6);
		errorText = (TextView)findViewById(R.id.txt_pc_num_err_msg);
		// Hidden until setErrorMessage is given non-empty text.
		errorText.setVisibility(View.INVISIBLE);
		cancelButton = (Button)findViewById(R.id.btn_pc_cert_num_cancel);
		cancelButton.setOnClickListener(this);
		
		digitViews = new ArrayList<TextView>();
		digitViews.add(digit1Text);
		digitViews.add(digit2Text);
		digitViews.add(digit3Text);
		digitViews.add(digit4Text);
		digitViews.add(digit5Text);
		digitViews.add(digit6Text);
		
		inputNumbers = new ArrayList<String>();
		
	}
	
	
	/**
	 * onClick 함수
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_pc_cert_num_cancel) {
			onBackPressed();
		}	
	}
	

	public void onClickContentKey(View view) {
		// The clicked view must be a TextView, because its label text is taken as the digit to
		// add.
		TextView tv = (TextView)view;
		String inputNumberStr = tv.getText().toString();
		addDigit(inputNumberStr);
	}
	

	public void onClickDelKey(View view) {
		deleteDigit();
	}
	
	
	private void addDigit(String inputNumberStr){
		// Null or empty labels are ignored, and so is any key after the sixth digit.
		if(inputNumberStr == null || "".equals(inputNumberStr) || inputNumbers.size() >= 6) {
			LogUtil.d("6자리 모두 입력 됬습니다. => " + inputNumbers.toString());
			return;
		}
		
		if(6 > inputNumbers.size())  {
			inputNumbers.add(inputNumberStr);
			updateDisplay(inputNumberStr);
		}
	}
	
	
	private void updateDisplay(String inputNumberStr){
		// After the add, size minus one is the new digit's index; for example, the third digit
		// gives size 3 and index 2, which is digit3Text.
		int inputNumbersPosition = inputNumbers.size() - 1;
		LogUtil.d("setInputState() position => " + inputNumbersPosition);
		
		TextView view = digitViews.get(inputNumbersPosition);
		view.setText(inputNumberStr);
		
		// 모든 입력값이 들어왔을 때, 인증번호 입력 값을 리스너로 전달
		if((6) == inputNumbers.size()) {
			
			// Fires each time the list reaches six, so deleting a digit and entering another sends
			// a new value to the listener.
			String pcCert = StringUtil.getListToString(inputNumbers);
			
			pcNumberListener.doneInputActionWithPcNumber(PcNumberCertificateActivity.this, pcCert);
		}
	}
	
	
	private void deleteDigit(){
		if(inputNumbers.size() > 0) {
			// Blanks the last filled view and removes its entry; with nothing entered, only a log
			// line is written.
			int inputNumbersPosition = inputNumbers.size() - 1;
			LogUtil.d("delPcCertNumber() position => " + inputNumbersPosition);
			
			TextView view = digitViews.get(inputNumbersPosition);
			view.setText("");
			inputNumbers.remove(inputNumbersPosition);		
			
		} else {
			LogUtil.d("입력한 PC 인증 번호가 모두 삭제 되었습니다. 길이=> " + inputNumbers.size());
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
	
	
    @Override
    public void onBackPressed() {
		// With a listener, back is only reported and the activity stays open; without one, the
		// default back handling runs.
		if (null != pcNumberListener) {
			pcNumberListener.cancelActionWithPcNumber(PcNumberCertificateActivity.this);

		} else {
			super.onBackPressed();
		}
    }
	
    @Override
    public void finishActivity() {
        finish();
    }

}
