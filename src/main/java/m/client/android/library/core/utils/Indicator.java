/*
 * Full-window overlay that shows a spinning ProgressBar over an activity. Each constructor adds
 * the view to the activity window at match-parent size, hidden. show adds a fresh ProgressBar,
 * centred and sized by indicatorParams (100 by 100 unless setSize changes it), and makes the
 * overlay visible; dismiss removes it and hides the overlay again. The showing flag makes repeated
 * show or dismiss calls no-ops.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class Indicator extends RelativeLayout {
  public boolean showing = false;
  public Context activity = null;
  public RelativeLayout.LayoutParams indicatorParams = null;
  
  public final void attachToActivity(Context activity) {
    // The context must be an Activity; any other context throws ClassCastException here.
    this.activity = (Activity) activity;
    indicatorParams = new RelativeLayout.LayoutParams(100,100);
    indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    setVisibility(View.GONE);
    
    ((Activity)this.activity).getWindow().addContentView(this, getLayoutParams());
  }

  public Indicator(Context activity) {
    super(activity);
    attachToActivity(activity);
  }

  public Indicator(Context activity, AttributeSet attrs) {
    super(activity, attrs);
    attachToActivity(activity);
  }

  public Indicator(Context activity, AttributeSet attrs, int defStyle) {
    super(activity, attrs, defStyle);
    attachToActivity(activity);
  }
  
  public void dismiss() {
    if (showing) {
      removeAllViewsInLayout();
      invalidate();
      this.setVisibility(View.GONE);
      showing = false;
    }
  }
  
  /**
   * Needs a background, for example from setBackgroundColor, because getBackground returns null
   * when none is set.
   */
  public void setAlpha(int alpha) {
    getBackground().setAlpha(alpha);
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }
  
  @Override
  public void setClickable(boolean clickable) {
    super.setClickable(clickable);
  }

  /**
   * Changes the params object the bar is laid out with; call it before show, since no layout pass
   * is requested here.
   */
  public void setSize(int width, int height) {
    indicatorParams.height = height;
    indicatorParams.width = width;
  }
  
  public void show() {
    if (!showing) {
      ProgressBar indicator = new ProgressBar(this.activity);
      indicator.setLayoutParams(indicatorParams);
      addView(indicator);
      setVisibility(View.VISIBLE);
      showing = true;
    }
  }
}
