/*
 * Records audio through AudioRecorder on a screen with no title bar and returns the saved file's
 * path to the calling activity. onCreate resolves the layout and button ids by name, reads the
 * save path, file name and overwrite flag from mParams, and wires the start, stop and cancel
 * buttons. The menu container's first child is shown while idle and its second while recording.
 * Stopping hands the file to AudioScanner, whose scan callback sets RESULT_OK with a
 * "TakeVoice_PATH" extra and finishes the activity. Back or cancel stops any recording, deletes
 * the file and its emptied parent folders, and sets RESULT_CANCELED.
 */
package m.client.library.addon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.AudioRecorder;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * 오디오 녹음을 하기 위한 화면
 */
public class AudioRecoderActivity extends AbstractActivity {
	
	/**
	 * Resource ids filled by loadResourceIds; 0 means the name was not found.
	 */
	public int layoutId              = 0;
	public int menuId                = 0;
	public int startButtonId         = 0;
	public int stopButtonId          = 0;
	public int cancelButtonId        = 0;
	public AudioRecorder recorder;
	/**
	 * Path returned by recorder.start(); finishRecording clears it after the scanner has taken it.
	 */
	public String outputFile;
	
	public String savePath                     = null;
	public String saveFileName                 = null;
	public String overwrite                    = "Y";
	
	public ViewGroup  buttonContainer  = null;
	   
    /**
     * getIdentifier looks names up in the app package at runtime and returns 0 for a missing
     * resource, so the layout must define addon_media_audiorecorder and the ids menu, start, stop
     * and cancel.
     */
    private void loadResourceIds( Context context )
    {
    	Resources resources = context.getResources();
		
		layoutId         = resources.getIdentifier("addon_media_audiorecorder", "layout", context.getPackageName());
		menuId           = resources.getIdentifier("menu", "id", context.getPackageName());
		startButtonId    = resources.getIdentifier("start", "id", context.getPackageName());
		stopButtonId     = resources.getIdentifier("stop", "id", context.getPackageName());
		cancelButtonId   = resources.getIdentifier("cancel", "id", context.getPackageName());
    }
    
	
	@Override
	public void onRestoreActivity(Parameters params) { }


	@Override
	public void requestData(String callbackID, String strURL, DataHandler dataHandler, NetReqOptions reqOptions) { }


	@Override
	public void responseData(int responseCode, String callbackID, String errorCode, String uri, NetReqOptions reqOptions) { }


	@Override
	public void handlingError(String headerMessage, String bodyMessage, String uri, String errorMessage, NetReqOptions reqOptions) { }
    
    
	@Override
	public void onFinishedCaptureView() { }


	@Override
	public void onApplicationWillTerminate() { }
	
	
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// recorder is created in onCreate, so this relies on onCreate having completed; when
		// nothing is recording, no file is touched.
		if(recorder.isRecording())
		{
			try
			{
				recorder.stop();
				File file = new File(outputFile);
				
				// For example, a folder "/rec/" becomes "/rec"; for a file "/rec/a/b.m4a" the loop
				// deletes b.m4a, then "/rec/a" (File.delete removes a folder only when it is
				// empty), and stops at "/rec". It relies on outputFile lying under that folder.
				String dirPath = CommonLibHandler.getInstance().g_strRecForNative;
				// 끝의 "/" 제거 ("/aaa/" -> "/aaa")
				dirPath = dirPath.substring(0, CommonLibHandler.getInstance().g_strRecForNative.length() - 1);
				// 녹음 폴더에 이를 때까지 파일과 상위 폴더를 삭제한다.
				while(!dirPath.equals(file.getPath())){
					file.delete();
					file = file.getParentFile();
				}
			}
			catch (IOException e)
			{
				PLog.printTrace(e);
			}
			
			
		}
		
		setResult(RESULT_CANCELED);
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        loadResourceIds( this );
        
        // requestWindowFeature has to come before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        
        CommonLibHandler.getInstance().setActivityInset(this);
        
        buttonContainer = (ViewGroup) findViewById(menuId);
        
        // Starts in the idle state, with the start controls shown and the recording controls
        // hidden.
        buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
        buttonContainer.getChildAt(1).setVisibility(View.GONE);
        
        // Values come from the launch parameters and are passed to AudioRecorder unchanged.
        savePath   = (String) mParams.getParam( "path" );
        saveFileName   = (String) mParams.getParam( "FileName" );
        overwrite      = (String) mParams.getParam( "overwrite" );
        
        recorder = new AudioRecorder( this, savePath, saveFileName, overwrite );
        
        findViewById(startButtonId).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	try 
            	{
            		// The buttons swap only when start returns; if it throws, the idle state
            		// stays.
            		outputFile = recorder.start();
            		
            		buttonContainer.getChildAt(0).setVisibility(View.GONE);
                    buttonContainer.getChildAt(1).setVisibility(View.VISIBLE);
            	} 
            	catch (Exception e) 
            	{
            		PLog.printTrace(e);
            	}
            }
        });
        
        findViewById(stopButtonId).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	try 
            	{
            		finishRecording();
            	} 
            	catch (IOException e) 
            	{
            		PLog.printTrace(e);
				}
            }
        });
        
        findViewById(cancelButtonId).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	// Cancel shares the back path, so it also deletes a recording in progress.
            	onBackPressed();
            }
        });
        
    }
	
	
	/**
	 * Scans the finished file into the media store and completes the activity once the scan
	 * reports back.
	 */
	public class AudioScanner implements MediaScannerConnection.MediaScannerConnectionClient 
	{
		  public MediaScannerConnection connection;
		  public String filePath;
		  public Context context;
		  
		  public AudioScanner(Context context, String filePath)
		  {
		    this.filePath = filePath;
		    this.context = context;
		    this.connection = new MediaScannerConnection(context, this);
		    // connect is asynchronous; scanning starts only in onMediaScannerConnected.
		    connection.connect();
		  }
		  
		  public void onMediaScannerConnected()
		  {
		    connection.scanFile(filePath, null);
		  }
		  
		  public void onScanCompleted(String path, Uri uri)
		  {
		    connection.disconnect();
		    
		    // Collapses doubled separators, so "/rec//a.m4a" becomes "/rec/a.m4a" before the path
		    // is returned.
		    path = path.replace( "//", "/" );
		    
		    ((Activity) context).runOnUiThread( new Runnable() 
	            {
		    			public void run() 
		                {
		    				// The toast is posted to the UI thread because the scan callback is
		    				// not guaranteed to arrive there.
		    				Toast.makeText(context, CommonLibUtil.getResourceString( context, "mp_addon_audiorecoder_save_complete" ), Toast.LENGTH_SHORT).show();          
		    			}
		    	});
		    
		    // The result extra carries the scanner-reported path, not outputFile.
		    Intent intent = new Intent();
		    intent.putExtra("TakeVoice_PATH", path);
		    ((Activity) context).setResult(Activity.RESULT_OK, intent);
		    ((Activity) context).finish();
		  }
		  
	}
	
	/**
	 * Stops the recorder, passes the path to a new AudioScanner before clearing outputFile, and
	 * resets the buttons; the activity finishes later, from onScanCompleted.
	 */
	public final void finishRecording() throws IOException
	{
		recorder.stop();
  		new AudioScanner(this, outputFile);
  		
  		outputFile = null;
  		
  		buttonContainer.getChildAt(0).setVisibility(View.VISIBLE);
		buttonContainer.getChildAt(1).setVisibility(View.GONE);
	}
}
