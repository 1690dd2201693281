/*
 * Drives navigation between screens. startNextActivity turns a numeric target index into an
 * Intent, adds launch flags chosen by an action type, attaches a Parameters bundle under "PARAMS"
 * and launches it for a result. The actionHistoryBack overloads finish the current activity and
 * hand back parameters through CommonLibHandler. Instance fields keep the last target index, the
 * calling activity, and whether the last move reused an Intent supplied by the caller. Page
 * lookups and removals go through the ActivityHistoryManager singleton, and subclasses implement
 * actionMoveActivity.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.IParameterManageable;
import m.client.android.library.core.view.MainActivity;

/**
* 화면 이동을 담당하는 컨트롤 클래스 <br>
*/
abstract public class AbstractController {

	public static String sharedValue;

	/**
	 * Intent built by the latest startNextActivity call; each call replaces it, and it stays
	 * referenced after the launch.
	 */
	public Intent nextIntent;

	/**
	 * Activity that started the latest move; actionHistoryBack(Activity, String, String) posts its
	 * finish work onto this activity's UI thread.
	 */
	public Activity callerActivity = null;
	public int	nextActivityIdx;
	/**
	 * True only when the last startNextActivity fell through to the default case and reused
	 * outIntent; the reorder and clear-top branches then take the screen name from that Intent's
	 * component instead of TARGET_URL.
	 */
	public boolean movingOtherActivity;

	public AbstractController() {
		nextIntent = null;
		callerActivity = null;
		// Starts at the same index that startNextActivity resolves to a page activity.
		nextActivityIdx = 61442;
	}
	
		
	/**
	 * Builds the Intent for outIndex, applies the flags for nActionType, then launches with
	 * outIndex as the request code, so fromActivity's onActivityResult receives the same index.
	 * The browser case, the class-name case and the clear-top case when the target is already in
	 * history all return before the shared launch step. Indices that read the caller's own
	 * parameters cast fromActivity to AbstractActivity, so those need an AbstractActivity caller.
	 */
	public void startNextActivity( Intent outIntent, int outIndex, int nActionType, final Activity fromActivity, final String aniType, Parameters outParam ){

		// 이후 단계에서 사용할 파라미터 (오디오 스트리밍 시에는 전달하지 않음)
		Parameters intentParam = outParam;

		Logger.print( "nextActivityIdx : " + outIndex );
		
		// Recorded before the switch so history-back calls and subclasses see this move;
		// movingOtherActivity is reset here and set again only in the default case.
		nextActivityIdx = outIndex;
		callerActivity = fromActivity;
		movingOtherActivity = false;

		switch( outIndex ){
		case 61444:
			nextIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			break;
		case 61443:
			break;
			case 61445:
				nextIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);	
				nextIntent.setType("video/*");
			break;
		case 61446:
			// The picker screen is resolved by class name through ClassManager and receives the
			// caller's own gallery options as string extras.
			nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "ImageList1Activity" ));
				
			Parameters params = ((AbstractActivity)fromActivity).getParameters();
			
			String mediaType = (String) params.getParam( "mediaType" );
			String detailMode = (String) params.getParam( "detailMode" );
			String zoomMode = (String) params.getParam( "zoomMode" );
			String columns = (String) params.getParam( "columns" );
			String maxCount = (String) params.getParam( "maxCount" );
			String downloadPath = (String) params.getParam( "path" );

			// "object" is forwarded only when present, while the other keys are put even when
			// their value is null.
			if( params.containsKey("object") ){
				String obj = (String) params.getParam( "object" );
				nextIntent.putExtra( "object", obj);
			}

			nextIntent.putExtra("mediaType", mediaType);
			nextIntent.putExtra("detailMode", detailMode);
			nextIntent.putExtra("zoomMode", zoomMode);
			nextIntent.putExtra("columns", columns);
			nextIntent.putExtra("maxCount", maxCount);
			nextIntent.putExtra("path", downloadPath);
			break;
		case 61447:
			nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "ImageList2Activity" ));
			break;
			
		case 61448:
			
			nextIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			AbstractActivity act = (AbstractActivity) fromActivity;

			// Only the exact string FRONT selects the front camera; any other value takes the
			// back-camera branch.
			String Direction = (String) act.getParameters().getParam( "TakePhoto_Direction" );
			if( Direction.equals("FRONT") ) {
				nextIntent.putExtra("camerasensortype", 2);
				nextIntent.putExtra("android.intent.extras.CAMERA_FACING",android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
			else {
				nextIntent.putExtra("camerasensortype", 1);
				nextIntent.putExtra("android.intent.extras.CAMERA_FACING",android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
			}
			String photoUri = (String) act.getParameters().getParam("TakePhoto_URI");
			// With a non-empty path, the parent directories are created and FileUtil's URI becomes
			// the capture output, with write permission granted to the receiving camera app; an
			// empty path leaves EXTRA_OUTPUT unset.
			if( photoUri.length() != 0 ) {
				File file = new File(photoUri);
				file.getParentFile().mkdirs();
				Uri uri = FileUtil.getUri(fromActivity, photoUri);
				nextIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				nextIntent.putExtra("return-data", true);
				nextIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}

			break;

		case 61449:
			
			nextIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			AbstractActivity activity = (AbstractActivity) fromActivity;

			String movieDirection = (String) activity.getParameters().getParam( "TakeMovie_Direction" );
			if( movieDirection.equals("FRONT") ) {
				nextIntent.putExtra("camerasensortype", 2);
				nextIntent.putExtra("android.intent.extras.CAMERA_FACING",android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
			else {
				nextIntent.putExtra("camerasensortype", 1);
				nextIntent.putExtra("android.intent.extras.CAMERA_FACING", -1);
			}
			String movieUri = (String) activity.getParameters().getParam("TakeMovie_URI");
			if( "COMMON".equals(movieUri)){
				File file = new File(movieUri);
				file.mkdirs();
				Uri uri = FileUtil.getUri(fromActivity, movieUri);
				nextIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				nextIntent.putExtra("return-data", true);
			}
			break;

		case 61450:
			nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "AudioRecoderActivity" ));
			break;

		case 61451:
			nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "MediaPlayActivity" ));
			break;
			
		case 61454:
			nextIntent = new Intent( Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			break;

		case 61442:

			// Old-version mode always opens MainActivity; otherwise the PARAMETERS string is
			// parsed and its mcore_activity entry names the class, with BaseActivity used when
			// that entry is empty or missing.
			if( CommonLibHandler.getInstance().m_bIsOldVersion ){
				nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "MainActivity" ));
			}else{
				String rawParam = (String) outParam.getParam( "PARAMETERS" );
				Parameters param = new Parameters( rawParam );
				String activityName =  (String) param.getParam( "mcore_activity" );
				if( ! TextUtils.isEmpty( activityName )){
					nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), activityName ));
					break;
				}else{
					nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "BaseActivity" ));
				}
			}
			break;
		case 61452:
			// Only URLs starting with "http" (which includes https) are opened in an external
			// viewer. This case starts the activity itself and so skips the flags, PARAMS and
			// history steps below.
			String originUrl = (String)outParam.getParam("url");
			nextIntent = new Intent(Intent.ACTION_VIEW);
			if (!originUrl.startsWith("http")) {
				PLog.e("AbstractController", "URI Schema not found");
				return;
			}
			nextIntent.setData( Uri.parse( originUrl ));
			fromActivity.startActivity( nextIntent );
			return;
		case 61464:
			nextIntent = new Intent(Intent.ACTION_VIEW);
			nextIntent.setDataAndType( Uri.parse( (String) outParam.getParam("url") ), "audio/*");
			// Later steps check intentParam for null before attaching PARAMS, so only the launch
			// flags and PRE_ACT_ORI reach this viewer intent.
			intentParam = null;
			break;
		case 61469:

			// On API 33 and above the system photo picker is used with a limit of 10 items; older
			// versions use ACTION_PICK with EXTRA_ALLOW_MULTIPLE. A detailMode of N restricts the
			// choice to images, and any other value, null included, allows images and videos.
			if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ){// >= API 33
				nextIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);

				nextIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
				if(!"N".equals((String) ((AbstractActivity)fromActivity).getParameters().getParam("detailMode")))
				{
					nextIntent.setType("*/*");
					nextIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
				} else {
					nextIntent.setType("image/*");
				}

			} else {
				nextIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				nextIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				// Either setType call below replaces this type, and setType also clears the data
				// URI set by the constructor.
				nextIntent.setType("vnd.android.cursor.dir/image");
				if(!"N".equals((String) ((AbstractActivity)fromActivity).getParameters().getParam("detailMode")))
				{
					nextIntent.setType("*/*");
					nextIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
				} else {
					nextIntent.setType("image/*");
				}
			}
			break;

		case 61466: {
			// Same image-or-video choice as the multi-select case, but no multiple-selection
			// extras are added.
			boolean imageOnly = "N".equals((String) ((AbstractActivity)fromActivity).getParameters().getParam("detailMode"));
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ){
				nextIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
			} else {
				nextIntent = new Intent(Intent.ACTION_PICK,	MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			if( !imageOnly ){
				nextIntent.setType("*/*");
				nextIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			} else {
				nextIntent.setType("image/*");
			}
			break;
		}
		case 61455: {
			nextIntent = new Intent( fromActivity, ClassManager.getClass( callerActivity.getApplicationContext(), "TransparentActivity" ));
			break;
		}
		case 61456:
			String clsAct = "";

			// TARGET_URL is first tried as a fully qualified class name; if that lookup throws,
			// ClassManager resolves the same string instead.
			try{
				clsAct = (String) outParam.getParam( "TARGET_URL" );
				Class<?> cls = Class.forName( clsAct );
				nextIntent = new Intent( fromActivity, cls );
			}catch( Exception ex ){
				Class<?> cls = ClassManager.getClass(fromActivity.getApplicationContext(), (String) outParam.getParam( "TARGET_URL" ));
				nextIntent = new Intent(fromActivity, cls);
			}
			
			nextIntent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			//현재 Activty에서 발생한 Parameter를 확장 Class로 전달
			if( outParam != null ){
				// These keys are written into outParam itself, so the caller's Parameters object
				// is changed as well.
				outParam.putParam("ANI_TYPE", aniType );
				outParam.putParam("ACTION_TYPE", String.valueOf(nActionType));
				
				nextIntent.putExtra( "PARAMS", outParam );
				
			}
			// The animation is forced to NONE to match FLAG_ACTIVITY_NO_ANIMATION, and the method
			// returns before the shared flag and PARAMS logic.
			fromActivity.startActivityForResult( nextIntent, outIndex);

			CommonLibUtil.activityAnimation( "NONE", fromActivity);
			return;
		default:
			// Any other index reuses outIntent unchanged and marks the move as going to another
			// activity, both on this controller and globally through willMoveOtherActivity.
			CommonLibHandler.getInstance().willMoveOtherActivity = true;
			nextIntent = outIntent; // back
			movingOtherActivity = true;
			break;
		}

		// Stays zero when nActionType matches no case, so addFlags then leaves the intent's flags
		// unchanged.
		int actionFlags = 0;
		switch( nActionType ){
		case LibDefinitions.constants.ACTY_SINGLE_TOP:
			actionFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
			break;
		case LibDefinitions.constants.ACTY_NEW_TASK:
			actionFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
			break;
		case LibDefinitions.constants.ACTY_REORDER_TO_FRONT: {
			// Reorder-to-front stores the back parameter, removes any existing history entry for
			// the screen and calls addClassId on it, then runs the animation. Android brings the
			// existing activity forward instead of creating a new one.
			CommonLibHandler.getInstance().setBackParameter( (String) intentParam.getParam( "PARAMETERS" ));

			String screenName;
			if( movingOtherActivity ){
				screenName = nextIntent.getComponent().getClassName();
			}else{
				// The page key here is the file name from the trimmed TARGET_URL, while clear-top
				// builds its key with Utils.makePath.
				screenName = Utils.getFileNameFromUrl( ((String) intentParam.getParam( "TARGET_URL" )).trim() );
			}

			AbstractActivity pageActivity = (AbstractActivity) ActivityHistoryManager.getInstance().getPageInfo(screenName, null);
			if( pageActivity != null ){
				ActivityHistoryManager.getInstance().removeActivityHistory( pageActivity );
				pageActivity.addClassId();
			}

			fromActivity.runOnUiThread( new Runnable(){

				@Override
				public void run() {
					CommonLibUtil.activityAnimation( aniType, fromActivity);
				}

			});
			actionFlags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
			break;
		}
		case LibDefinitions.constants.ACTY_CLEAR_TOP: {
			String screenName;
			if( movingOtherActivity ){
				screenName = nextIntent.getComponent().getClassName();
			}else{
				screenName = Utils.makePath( ((String) intentParam.getParam( "TARGET_URL" )).trim() );
			}
			
			boolean isSamePage = false;
			// Any failure while reading the top activity, such as a null or non-AbstractActivity
			// top, is swallowed and the target is treated as a different page.
			try{
				isSamePage = ((AbstractActivity)ActivityHistoryManager.getInstance().getTopActivity()).screenName.equals(screenName);
			}catch( Exception ex ){
				ex.printStackTrace();
			}
								
			// removeClearTopActivity runs only when the target is not already on top. If either
			// test holds, no new activity starts: the back parameter and BK_ANI_TYPE go to the
			// resulting top page and only an animation runs. Otherwise SHOULD_REMOVE_ACTS is set
			// to Y and a new activity is launched.
			if( isSamePage == true || ActivityHistoryManager.getInstance().removeClearTopActivity(screenName)){
				
				CommonLibHandler.getInstance().setBackParameter( (String) intentParam.getParam( "PARAMETERS" ));
				AbstractActivity toAct = ((AbstractActivity)ActivityHistoryManager.getInstance().getTopActivity());
				
				toAct.getParameters().putParam("BK_ANI_TYPE", aniType );
				
				// DEFAULT maps to SLIDE_LEFT when staying on the same page or landing on a
				// MainActivity with the same screen name, and to SLIDE_RIGHT in every other case.
				if( isSamePage == true || ( toAct instanceof MainActivity == true && toAct.screenName.equals( screenName ) == true ) ){
					fromActivity.runOnUiThread( new Runnable(){

						@Override
						public void run() {
							String ani = aniType;
							if( aniType != null && aniType.equals("DEFAULT") == true ){
								ani = "SLIDE_LEFT";
							}
							CommonLibUtil.activityAnimation( ani, fromActivity);
						}
						
					});
					return; // same activity wiil move only activityAnim..
				}else{
					fromActivity.runOnUiThread( new Runnable(){

						@Override
						public void run() {
							String ani = aniType;
							
							if( aniType != null && aniType.equals("DEFAULT") == true ){
								ani = "SLIDE_RIGHT";
							}
							CommonLibUtil.activityAnimation( ani, fromActivity);
						}
						
					});
					return;
				}
			
			}else{
				intentParam.putParam( "SHOULD_REMOVE_ACTS", "Y" );
			}
			break;
		}
		default:
			break;
		}
		nextIntent.addFlags( actionFlags );

		if( intentParam != null ){
			String orient = (String) intentParam.getParam("ORIENT_TYPE");
			String isStartPage = (String) intentParam.getParam("IS_START_PAGE");
			
			// ORIENT_TYPE is kept for a start page, or when it is non-empty and either the global
			// orientation is DEFAULT or the page asks for a non-DEFAULT value; otherwise
			// g_Orientation overwrites it. Example: global PORTRAIT with page DEFAULT becomes
			// PORTRAIT, and global DEFAULT with page LANDSCAPE keeps LANDSCAPE.
			if ((isStartPage != null && Boolean.parseBoolean(isStartPage))
					|| (orient != null && !orient.equals("") && (CommonLibHandler.getInstance().g_Orientation.equalsIgnoreCase("DEFAULT") || !orient.equalsIgnoreCase("DEFAULT"))))
			{
			} else {
				intentParam.putParam("ORIENT_TYPE", CommonLibHandler.getInstance().g_Orientation);
			}
			intentParam.putParam( "ANI_TYPE", aniType );
			intentParam.putParam("ACTION_TYPE", String.valueOf(nActionType));
			
			nextIntent.putExtra( "PARAMS", intentParam );				
		}

		//Activity의 Orientation을 넘김
		nextIntent.putExtra( "PRE_ACT_ORI", fromActivity.getResources().getConfiguration().orientation);

		// The loading progress shown here is not dismissed anywhere in this method.
		CommonLibUtil.showLoadingProgress( fromActivity );
		fromActivity.startActivityForResult( nextIntent, outIndex );
		
		if( fromActivity instanceof AbstractActivity ){
			// When the caller was itself opened with ACTION_TYPE 3, it is removed from the history
			// list right after the next page has been started.
			String acttype = (String) ((AbstractActivity)fromActivity).getParameters().getParam( "ACTION_TYPE" );
			if( acttype != null && Integer.parseInt(acttype) == 3 ){
				ActivityHistoryManager.getInstance().removeActivity( fromActivity );
				Logger.i( "NO HISTORY ACTION");
			}
		}	
	}
	
	/**
	 * Each back overload tags BK_ANI_TYPE on the leaving page, sets RESULT_OK and stores the back
	 * parameter in CommonLibHandler. Each one leaves the activity open when history holds one page
	 * or fewer. This overload finishes directly on the calling thread and applies the given
	 * transition resources.
	 */
	public void actionHistoryBack( final Activity activity, Parameters backParam, final String backAni, final int enterAnim, final int pendingAnim){


		IParameterManageable manageable = (IParameterManageable)activity;
		manageable.getParameters().putParam("BK_ANI_TYPE", backAni );
		
		activity.setResult( Activity.RESULT_OK, null );
		// backParam must be non-null, because its string form is read here.
		CommonLibHandler.getInstance().setBackParameter( backParam.getParamString());
		if( ActivityHistoryManager.getInstance().getActivityHistoryCount() <= 1 ){
			Logger.e( "last page" );
		}else{
			activity.finish();
			activity.overridePendingTransition(enterAnim, pendingAnim );
		}			
	}
	
	/**
	 * The finish is posted to callerActivity's UI thread, and the history top is used when no move
	 * has recorded a caller. DEFAULT becomes SLIDE_RIGHT only when m_iDefaultAnimation is 1;
	 * backAni must be non-null because equals is called on it.
	 */
	public void actionHistoryBack( Activity activity, String backParam, final String backAni){
		IParameterManageable manageable = (IParameterManageable)activity;
		manageable.getParameters().putParam("BK_ANI_TYPE", backAni );
		
		activity.setResult( Activity.RESULT_OK, new Intent() );
		CommonLibHandler.getInstance().setBackParameter( backParam);
		
		if( ActivityHistoryManager.getInstance().getActivityHistoryCount() <= 1 ){
			Logger.e( "last page" );
		}else{
			if( callerActivity == null ){
				Logger.i( "caller activity historyback [0x01]");
				callerActivity	= ActivityHistoryManager.getInstance().getTopActivity();
			}
			
			if( callerActivity != null ){
				Logger.i( "caller activity historyback" );
				
				final Activity finalActivity = activity;
				callerActivity.runOnUiThread( new Runnable(){
					@Override
					public void run() {
						if( finalActivity != null ){
							Logger.i( "activity finish" );
							finalActivity.finish();
							String ani =  backAni;
							if(backAni.equals("DEFAULT") && CommonLibHandler.getInstance().m_iDefaultAnimation == 1)
							{
								ani = "SLIDE_RIGHT";
							}
							CommonLibUtil.activityAnimation( ani, finalActivity);
						}
					}				
				});
			}			
		}			
	}
	
	/**
	 * Acts on the current history top instead of a given activity, and always maps DEFAULT to
	 * SLIDE_RIGHT; backAni must be non-null for the equals check.
	 */
	public void actionHistoryBack( final String backParam, final String backAni){
		Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
		

		IParameterManageable manageable = (IParameterManageable)activity;
		manageable.getParameters().putParam("BK_ANI_TYPE", backAni );
		
		activity.setResult( Activity.RESULT_OK, new Intent() );
		CommonLibHandler.getInstance().setBackParameter( backParam);

		final Activity finalActivity = activity;
		
		if( ActivityHistoryManager.getInstance().getActivityHistoryCount() <= 1 ){
			Logger.e( "last page" );
		}else{
			finalActivity.runOnUiThread( new Runnable(){

				@Override
				public void run() {
					finalActivity.finish();
					if( backAni.equals("DEFAULT")){
						CommonLibUtil.activityAnimation( "SLIDE_RIGHT", finalActivity);
					}else{
						CommonLibUtil.activityAnimation( backAni, finalActivity);
					}

				}
				
			});
			
		}			
	}
	/**
	 * Also acts on the history top, but passes backAni to the animation unchanged and sets a null
	 * result Intent.
	 */
	public void actionHistoryBack( Parameters backParam, final String backAni){
		final Activity activity = ActivityHistoryManager.getInstance().getTopActivity();
		
		IParameterManageable manageable = (IParameterManageable)activity;
		manageable.getParameters().putParam("BK_ANI_TYPE", backAni );
		
		activity.setResult( Activity.RESULT_OK, null );
		CommonLibHandler.getInstance().setBackParameter( backParam.getParamString());
		if( ActivityHistoryManager.getInstance().getActivityHistoryCount() <= 1 ){
			Logger.e( "last page" );
		}else{
			activity.runOnUiThread( new Runnable(){

				@Override
				public void run() {
					activity.finish();
					CommonLibUtil.activityAnimation( backAni, activity);
				}
				
			});
			
		}			
	}	
	
	/**
	 * Implemented by subclasses; the second form adds a urlParam string to the same arguments.
	 */
	abstract public void actionMoveActivity( int outIndex, int nActionType, Activity fromActivity, String aniType, Parameters extraParam ) ;
	abstract public void actionMoveActivity( int outIndex, int nActionType, Activity fromActivity, String aniType, Parameters extraParam, String urlParam ) ;
}
