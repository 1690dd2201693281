/*
 * Records microphone audio to an MPEG-4/AAC file and shows its progress in three TextViews of the
 * given activity. The constructor looks up the views by the resource names "name", "time" and
 * "rec" and builds the first file name. start prepares the output path and recorder, then begins a
 * Handler loop that updates the clock and blinks the rec view about once a second while recording
 * is true. stop ends the recording, releases the recorder and prepares a new file name for the
 * next start; release alone discards the recorder and the pending ticks.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import m.client.android.library.core.common.CommonLibHandler;

public class AudioRecorder {
	public Activity activity = null; // parent activity
	public MediaRecorder recorder = null; // recorder class
	public TextView timeView = null; // view for media reco time
	public TextView fileNameView = null; // view for file name
	public TextView blinkView = null; // view for blink rec word in the window
	public Handler timerHandler = null; // handler for media reco time
	public boolean recording = false; // mark current recording status
	public String fileName = null; // not file's full name but just name
	public String fileType = "Y"; // file type, default is "Y"
	public String subDirectory = null; // sub directory for user
	public String fileNamePrefix = null; // file name prefix
	public String timeOffset = null; // to offset time in TextView
	public long startTime = 0; // mark start time
	
	public final String recordingRoot = CommonLibHandler.getInstance().g_strRecForNative; 
	/**
	 * Nine hours in milliseconds, subtracted from the elapsed time before it is formatted as a
	 * clock time.
	 */
	public final int timeZoneOffset = 9 * 60 * 60 * 1000;
	
	public int nameViewId = 0;
	public int timeViewId = 0;
	public int recViewId = 0;
	
	public final int status = 0;
	
	private String buildFileName(String fileType) {
		String filePath = CommonLibUtil.getNameWithNumber(subDirectory, "VOICE", fileNamePrefix, fileType);
		// Keeps only the text after the last '/', so fileName is a bare name that
		// prepareOutputPath joins to the directory.
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}
	
	private String prepareOutputPath() throws IOException {
		// Example: with subDirectory "" the path is recordingRoot + "/" + fileName.
		final String path = new StringBuffer(recordingRoot).append(subDirectory).append("/").append(fileName).toString();
		final String state = Environment.getExternalStorageState();
		// Recording needs mounted external storage; any other state stops start with an
		// IOException.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state + ".");
		}

		// make sure the directory we plan to store the recording in exists
		final File directory = new File(path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		return path;
	}

	private void loadResourceIds(Context context) {
		Resources resources = context.getResources();
		nameViewId = resources.getIdentifier("name", "id", context.getPackageName());
		timeViewId = resources.getIdentifier("time", "id", context.getPackageName());
		recViewId = resources.getIdentifier("rec", "id", context.getPackageName());
		return;
	}
	public AudioRecorder(Activity activity, String subDirectory, String fileNamePrefix, String fileType) {
		this.activity = activity;
		
		this.subDirectory = subDirectory;
		// An empty subdirectory, or one beginning with "/media/voice", falls back to "" so files
		// go directly under recordingRoot.
		if (TextUtils.isEmpty(this.subDirectory) || this.subDirectory.startsWith("/media/voice")) {
			this.subDirectory = "";
		}
		this.fileNamePrefix = fileNamePrefix;
		this.fileType = fileType;
		loadResourceIds(this.activity);
		// The layout must contain the three views, because their text and visibility are set right
		// away.
		timeView = (TextView)this.activity.findViewById(timeViewId);
		fileNameView = (TextView)this.activity.findViewById(nameViewId);
		blinkView = (TextView)this.activity.findViewById(recViewId);

		timeView.setText("00:00:00");
		blinkView.setVisibility(View.INVISIBLE);
		
		fileName = buildFileName(this.fileType);
		fileNameView.setText(fileName);

		//handler for display record time
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Message 0 reschedules itself; when recording is false it returns without sending
				// the next one, which ends the loop.
				if (message.what == 0 ) {
					if (false == recording) {
						return;
					}
					// Displays the text computed on the previous tick, so the first tick shows the
					// "00:00:00" sent by start.
					timeView.setText((String)message.obj);

					Calendar calendar = Calendar.getInstance();
					long delta = calendar.getTimeInMillis() - startTime;

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
					if (TextUtils.isEmpty(timeOffset)) {
						// Shows elapsed time; the nine-hour shift is undone by formatting only in
						// a UTC+9 default zone, where a delta of 65,000 ms displays 00:01:05.
						calendar.setTimeInMillis(delta - timeZoneOffset);
					} else {
						int myTimeOffset = Integer.parseInt(timeOffset);
						// With timeOffset set, the clock counts down: timeOffset "60000" and delta
						// 10,000 give 50,000 ms, shown as 00:00:50 under the same zone condition.
						calendar.setTimeInMillis(Integer.parseInt(timeOffset) -  delta - timeZoneOffset);
					}

					Message msg = obtainMessage(0);
					msg.obj = simpleDateFormat.format(calendar.getTime());
					// The delay lines up the next tick with the next whole second: a delta of
					// 1,250 ms gives a 750 ms delay.
					sendMessageDelayed(msg, 1000 - (delta%1000));
					//blink rec word
					blinkView.setVisibility((blinkView.getVisibility() == View.VISIBLE) ? (View.INVISIBLE) : (View.VISIBLE) ); 
				}
				return;
			}
		};
		return;
	}

	public boolean isRecording() {
		return recording;
	}

	public void release() {
		if (null != recorder) {
			if (recording) {
				// MediaRecorder.stop is called only while recording, because it throws
				// IllegalStateException in other states.
				recorder.stop();
			}
			recorder.release();
		}
		
		recorder = null;
		recording = false;
		// Drops any pending tick so the timer loop ends even when recording was already false.
		timerHandler.removeMessages(0);
		return;
	}

	public String start() throws IOException {
		String outputFile = prepareOutputPath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(outputFile);
		// prepare must come after the source, format, encoder and output file are set, and before
		// start.
		recorder.prepare();
		Message message = timerHandler.obtainMessage(0);
		message.obj = "00:00:00";
		startTime = Calendar.getInstance().getTimeInMillis();
		recorder.start();
		// recording is set before the first tick is sent, because handleMessage ignores ticks
		// while it is false.
		recording = true;
		timerHandler.sendMessage(message); 

		return outputFile;
	}
	
	public void stop() throws IOException {
		if (false == recording) {
			return;
		}
		if (null != recorder) {
			recorder.stop();
		}
		recording = false;
		
		if (null != recorder) {
			recorder.reset();
		}
		release();
		timeView.setText("00:00:00");
		
		// A fresh name is built after each recording so that the next start writes to a new file.
		fileName = buildFileName(fileType);
		fileNameView.setText(fileName);
		blinkView.setVisibility(View.INVISIBLE);
		return;
	}
}
