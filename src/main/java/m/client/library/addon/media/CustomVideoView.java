/*
 * Sizes a VideoView by a DisplayMode. ORIGINAL leaves measuring to VideoView, while
 * KEEP_ASPECT_RATIO and FULL_SCREEN size the view from the measure spec sizes. Those two modes
 * store the spec sizes in screenWidth and screenHeight on each pass, and setDisplayMode later uses
 * them as the surface's fixed size. Only the three-argument constructor fills those fields from
 * the display metrics up front. changeVideoSize and setDisplayMode both request a new layout, so
 * onMeasure runs again.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import m.client.android.library.core.utils.PLog;

public class CustomVideoView extends VideoView
{
    public enum DisplayMode
    {
        ORIGINAL, KEEP_ASPECT_RATIO, FULL_SCREEN;
    };

    /**
     * Default mode; screenWidth and screenHeight stay 0 until a non-ORIGINAL measure pass or the
     * three-argument constructor sets them.
     */
    public DisplayMode displayMode = DisplayMode.KEEP_ASPECT_RATIO;
    public int screenWidth;
    public int screenHeight;
    

    public CustomVideoView(Context context) 
    {
        super(context);
    }
    
    
    public CustomVideoView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager   = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        
        windowManager.getDefaultDisplay().getMetrics(metrics);

        screenWidth  = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
    
    
    /**
     * Fixes the surface buffer to the given size and requests a new layout and a redraw; the
     * view's measured size still comes from onMeasure.
     */
    public void changeVideoSize( int width, int height ) 
    {
        getHolder().setFixedSize( width, height );
        
        requestLayout();
        invalidate();
    }


    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) 
    {
    	PLog.d("View", "media player onMeasure");
    	
    	if( displayMode == DisplayMode.ORIGINAL )
    	{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    	else if( displayMode == DisplayMode.KEEP_ASPECT_RATIO )
    	{
    		// width and height come from getDefaultSize on the same specs, which returns these
    		// spec sizes in every spec mode, so they equal widthSpec and heightSpec.
    		screenWidth  = View.MeasureSpec.getSize(widthMeasureSpec);
    		screenHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    		
    		int width  = getDefaultSize( screenWidth, widthMeasureSpec );
            int height = getDefaultSize( screenHeight, heightMeasureSpec );
    		
            int widthSpec  = screenWidth;
            int heightSpec = screenHeight;
            
            // A zero size, as with an unspecified spec of 0, falls back to the default sizes.
            if(widthSpec <= 0 || heightSpec <= 0)
            {
            	setMeasuredDimension(width, height);
            	return;
            }
            
            
            if(widthSpec * height > width * heightSpec) 
            {
            	height = width * heightSpec / widthSpec;
            	
            	setMeasuredDimension(width, height);
            } 
            else if(widthSpec * height < width * heightSpec) 
            {
            	width  = widthSpec * height / heightSpec;
            	
            	setMeasuredDimension(width, height);
            } 
            else 
            {
            	int newWidth = (int) Math.ceil((float)widthSpec);
            	int newHeight = (int) Math.ceil((float)screenWidth/(16f/9f));
            	
            	// For example, specs of 1080x1920 make both products 1080*1920, so this branch
            	// runs and the view takes the full 1080x1920.
            	setMeasuredDimension(screenWidth, screenHeight);
            }
    	}
    	else if( displayMode == DisplayMode.FULL_SCREEN )
        {
    		screenWidth  = View.MeasureSpec.getSize(widthMeasureSpec);
    		screenHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    		
    		int width  = getDefaultSize( screenWidth, widthMeasureSpec );
            int height = getDefaultSize( screenHeight, heightMeasureSpec );
            
            int widthSpec  = screenWidth;
            int heightSpec = screenHeight;
            
            if(widthSpec <= 0 || heightSpec <= 0)
            {
            	setMeasuredDimension(width, height);
            	return;
            }
            
            //width의 비율에 따라 height크기 결정
            if(widthSpec * height > width * heightSpec) 
            {
            	height = width * heightSpec / widthSpec;
            	setMeasuredDimension(width, height);
            } 
            else if(widthSpec * height < width * heightSpec) 
            {
            	width = widthSpec * height / heightSpec;
            	setMeasuredDimension(width, height);
            } 
            else 
            {
            	int newWidth = (int) Math.ceil((float)widthSpec);
            	// Height is the width plus 200 pixels, capped at the available height: 1080x1920
            	// gives 1080x1280, while 1920x1080 gives 2120, capped to 1080.
            	int newHeight  = (int) Math.ceil(screenWidth + 200);
            	newHeight = newHeight>screenHeight?screenHeight:newHeight;
            	setMeasuredDimension(newWidth, newHeight);
            }
        }
    }
    
    
    /**
     * Acts only when the mode changes; the surface is fixed to the last stored screen size, and
     * the new layout reruns onMeasure with the new mode.
     */
    public void setDisplayMode( DisplayMode mode ) 
    {
    	if( !displayMode.equals(mode) )
    	{
    		displayMode = mode;
    		
    		getHolder().setFixedSize( screenWidth, screenHeight );
            
            requestLayout();
            invalidate();
    	}
    }
    
}
