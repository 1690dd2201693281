package kr.go.tornelin.seoulwallet.nativeex;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrotia.auth.library.view.PatternView;

/**
 * The app's pattern lock for PatternCertificateActivity1; a PatternView, so the library's
 * PatternCertificateActivity also runs on the shared override layout that holds it.
 */
public class PatternView1 extends PatternView {

	public PatternView1(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the view is inflated from a layout.
	 */
	public PatternView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
