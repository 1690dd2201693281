/*
 * Runs one FTP job on a background thread: an upload of listed local files, a download of listed
 * server files into a folder under external storage, or a directory listing, with the mode chosen
 * by an int. Both JSON strings are parsed on the worker thread, which connects, performs the job,
 * always disconnects in a finally block, and then reports through FtpTransCallBack. UI work such
 * as the progress dialog and toasts is posted to mainHandler. The ftpClient field is shared
 * between the worker and the dialog's cancel path, which disconnects it and sets it to null.
 */
package m.client.library.addon.netext;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.networks.commonnet.FtpClient;
import m.client.android.library.core.networks.commonnet.FtpSetupOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtpTransManager {
	
	public static final int bufferSize = 8192;
	
    /**
     * Result sink for a transfer; onSuccess receives "SUCCESS" or, for a listing, the JSON text of
     * fileList, and onFail receives one of the error keys.
     */
    public abstract static class FtpTransCallBack
    {
    	public abstract void onSuccess(String strResult);
    	public abstract void onFail(String strResult);
    	
    	/**
    	 * Default does nothing, so subclasses override it only if they want progress updates.
    	 */
    	public void onProgress(int dwPercentage, int dwTransSize, int dwTotalSize, int dwTransRate)
    	{
    	}
    }
	
    public final String uploadErrorKey = "FTP_FILE_UPLOAD_ERROR";
    public final String downloadErrorKey = "FTP_FILE_DOWNLOAD_ERROR";
    public final String dirInfoErrorKey = "FTP_FILE_DIRINFO_ERROR";
    
	public FtpTransCallBack callBack = null;
	
	/**
	 * Created in the field initializer, so it binds to the Looper of the thread that constructs
	 * the manager; that thread needs a Looper for the posts below to work.
	 */
	public Handler mainHandler = new Handler();
	
	public String connectionJson;
	public String taskJson;
	public final boolean showProgress;
	public final Activity activity;
	public int mode;	// 0:upload, 1:download, 2:getdirinfo
	
	public ProgressDialog progressDialog = null;
 
	public BroadcastReceiver connectivityReceiver;
	
	/**
	 * Set by the worker and cleared both by its finally block and by closeFtpConnection, so loops
	 * test it for null before each file.
	 */
	public FtpClient ftpClient = null;
	
	public final String connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * Filled by ftpPrintFilesList in mode 2 and sent to onSuccess as a JSON string.
	 */
	public JSONArray fileList = new JSONArray();	//directory file list
	
	/**
	 * The constructor starts the transfer at once, so creating the object is the whole call and
	 * there is no separate start method.
	 */
	@SuppressWarnings("deprecation")
	public FtpTransManager(String connection, String task, boolean showProgress, FtpTransCallBack callBack, Activity activity, int mode)
	{
		this.connectionJson = connection;
		this.taskJson = task;
		this.callBack = callBack;
		this.showProgress = showProgress;
		this.activity = activity; 
		this.mode = mode;
		
		new Thread()
		{
			@Override
			public void run() 
			{
				boolean success = false;
				// Stays the upload key until a mode branch sets another, so a JSON, port or
				// connect error reported through onFail carries FTP_FILE_UPLOAD_ERROR whatever the
				// mode.
				String failKey = uploadErrorKey;
				try
				{
					JSONObject connectionObj = new JSONObject(connectionJson);
	 
					String host = connectionObj.getString("host");
					String username = connectionObj.getString("username");
					String password = connectionObj.getString("password");
					// The port is read as a string and trimmed, so " 21 " gives 21; non-numeric
					// text throws, the catch logs it, and success stays false.
					int port = Integer.parseInt(connectionObj.getString("port").trim());
					 
					// Dialogs and toasts must be shown on the UI thread, so this is posted instead
					// of run on the worker.
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(showProgress)	//default visible Progressing dialog
							{
								showProgressDialog();
							}
							else
							{
								if(mode == 2)
								{
									Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_ftp_read_list"), Toast.LENGTH_LONG).show();
								}
								else if(mode == 1)
								{
									Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_start_file_download"), Toast.LENGTH_LONG).show();
								}
								else
								{
									Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_start_file_upload"), Toast.LENGTH_LONG).show();
								}
							}
						}
					});
												
					ftpClient = new FtpClient();

					FtpSetupOptions ftpOptions = new FtpSetupOptions();
					ftpOptions.isUseTransInfo = true;
								
					// If the connect fails, no branch runs and success stays false, which leads to
					// onFail.
					if(ftpClient.ftpConnect(host, username, password, port, ftpOptions))
					{
						if(mode == 0)
						{							
							JSONObject taskObj = new JSONObject(taskJson);
		
							JSONArray files = taskObj.getJSONArray("files");
							// Each entry needs localpath, targetdir and targetname; the first
							// failed upload ends the loop with success false, and an empty list
							// leaves success false.
							for(int i = 0; i < files.length(); i++)
							{
								JSONObject obj = files.getJSONObject(i);	
								String localPath = obj.getString("localpath");
								String targetDir = obj.getString("targetdir");	
								String targetName = obj.getString("targetname");
																
								// Set to null when the dialog is cancelled, which stops the loop
								// before the next file.
								if(ftpClient == null)
								{
									break;
								}
								
								if(ftpClient.ftpIsAvailable())
								{									
									success = ftpClient.ftpUpload(localPath, targetName, targetDir);
									if(success == false)
									{
										break;
									}
								}
							}
						}	
						else if(mode == 1)
						{
							failKey = downloadErrorKey;
							
							JSONObject taskObj = new JSONObject(taskJson);

							String localpath = taskObj.getString("localpath");
							// The local folder is always rooted at "Android/data/test" under
							// external storage.
							String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
							String dir_path = "Android/data/test/"+localpath;
							File baseDir = new File(rootPath + File.separator + "Android/data/test");
							// Canonical paths resolve "..", so a localpath of "a/../../x" resolves
							// outside the base folder and throws here.
							if(!isWithinDirectory(baseDir, new File(rootPath + File.separator + dir_path)))
							{
								throw new IOException("Invalid local path: " + localpath);
							}
							// Creates each missing folder one level at a time from the storage
							// root, and tmp_path ends as the full target folder.
							String dir_paths[] = dir_path.split("/");
							String tmp_path = rootPath;
							
							for(int i = 0; i < dir_paths.length; i++) 
							{
								tmp_path += File.separator + dir_paths[i]; 
								File tmp_file = new File(tmp_path);                
								if(!tmp_file.exists()) 
								{                     
									tmp_file.mkdir();    	        
								}              
							}

							String serverfile = null;
							String targetdir = tmp_path + File.separator;
							String targetfile = "";

							JSONArray files = taskObj.getJSONArray("serverfiles");
							for(int i = 0; i < files.length(); i++)
							{								
								serverfile = files.getString(i);
								// "/pub/docs/a.txt" gives lastIndexOf 9 and targetfile "a.txt"; a
								// name with no slash gives -1, and the whole string is used.
								int len = serverfile.lastIndexOf("/");
								targetfile = serverfile.substring(len+1);								
								
								// Rejects names that would resolve outside targetdir, and this
								// ends all remaining downloads with success false.
								if(!isWithinDirectory(new File(targetdir), new File(targetdir+targetfile)))
								{
									success = false;
									break;
								}
								
								if(ftpClient == null)
								{
									break;
								}
								
								if(ftpClient.ftpIsAvailable())
								{									
									success = ftpClient.ftpDownload(serverfile, targetdir+targetfile);
									if(success == false)
									{
										ftpClient.toggleControlEncodingType();	//retry with the other control encoding
										success = ftpClient.ftpDownload(serverfile, targetdir+targetfile);
										if(success == false)
										{
											break;
										}
									}
								}
							}							
						}
						else if(mode == 2)
						{
							failKey = dirInfoErrorKey;
							
							JSONObject taskObj = new JSONObject(taskJson);

							String serverPath = taskObj.getString("serverpath");
													
							if(ftpClient.ftpIsAvailable())
							{									
								success = ftpClient.ftpPrintFilesList(serverPath, fileList);
								// An empty result triggers one retry with the other control
								// encoding, and the retry appends into the same fileList.
								if(fileList.length() == 0)
								{
									ftpClient.toggleControlEncodingType();	//retry with the other control encoding
								
									success = ftpClient.ftpPrintFilesList(serverPath, fileList);
								}	
							}
						}
						else
						{
							Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_transfer_type_incorrect"), Toast.LENGTH_LONG).show();
						}
					}
				}
				catch(Exception e)
				{
					PLog.printTrace(e);
				}
				finally
				{
					// Disconnects on every path, including exceptions, unless a cancel already
					// cleared the client.
					if(ftpClient !=null)
					{
						ftpClient.ftpDisconnect();
						ftpClient = null;
					}
				}
				
				if(showProgress)	//default visible Progressing dialog
				{
					progressClear();	
				}
				
				if(callBack !=null)
				{
					// With the dialog shown, the callback runs on this worker thread; without it,
					// the result is posted to the UI thread.
					if(showProgress)
					{
						if(success)
						{
							if(mode == 2)
							{
								callBack.onSuccess(fileList.toString());
							}
							else
							{
								callBack.onSuccess("SUCCESS");
							}
						}							
						else
						{
							callBack.onFail(failKey);
						}
					}
					else
					{
						// Copied into a final local because the anonymous Runnable cannot capture
						// the non-final success variable.
						final boolean ok = success;
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Without the dialog, only a successful listing reaches the
								// callback; uploads and downloads report their outcome with a
								// toast only.
								if(ok)
								{
									if(mode == 2)
									{
										callBack.onSuccess(fileList.toString());
									}
									else if(mode == 1)
									{
										Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_success_file_download"), Toast.LENGTH_LONG).show();
									}
									else
									{
										Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_success_file_upload"), Toast.LENGTH_LONG).show();
									}	
								}
								else
								{
									if(mode == 2)
									{
										Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_fail_ftp_read_list"), Toast.LENGTH_LONG).show();
									}			
									else if(mode == 1)
									{
										Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_fail_file_download"), Toast.LENGTH_LONG).show();
									}	
									else
									{
										Toast.makeText(CommonLibHandler.getInstance().getApplicationContext(), CommonLibUtil.getResourceString(activity, "mp_addon_net_ext_fail_file_upload"), Toast.LENGTH_LONG).show();
									}	
								}
							}
						});
					}
				}
			}
		}.start();
	}
	
	public final void showProgressDialog()
	{
		// The dialog is cancelable, and cancelling it closes the connection and sends onFail with
		// the error key for the current mode.
		progressDialog = ProgressDialog.show(activity, null, CommonLibUtil.getResourceString(activity, "mp_file_sending"), true, true, new DialogInterface.OnCancelListener()
		{
			@Override
			 public void onCancel(DialogInterface dialog) {
				closeFtpConnection();
				if(mode == 0)
				{
					callBack.onFail("FTP_FILE_UPLOAD_ERROR");
				}
				else if(mode == 1)
				{
					callBack.onFail("FTP_FILE_DOWNLOAD_ERROR");
				}
				else if(mode == 2)
				{
					callBack.onFail("FTP_FILE_DIRINFO_ERROR");
				}
			}
		});
	}

	/**
	 * Compares canonical paths and adds a separator to the prefix, so a base of ".../test" accepts
	 * ".../test/a" and the base itself, but not ".../test2".
	 */
	private static boolean isWithinDirectory(File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Called from the dialog's cancel listener; nulling ftpClient is what the worker's loops check
	 * to stop.
	 */
	public final void closeFtpConnection()
	{
		if(ftpClient !=null)
		{
			ftpClient.ftpDisconnect();
			ftpClient = null;
		}
		
		if(showProgress)
		{
			progressClear();	
		}
	}
	
	/**
	 * Dismiss errors are logged and not rethrown, and the field is cleared only after a successful
	 * dismiss.
	 */
	public void progressClear()
	{
		if(progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch(Exception e)
			{
				PLog.printTrace(e);
			}
		}
		
	}
}
