/*
 * Holds the library's shared constants in nested classes: integer codes for errors, load states,
 * activity launch modes, animations, orientations, colors, picker formats and network types, plus
 * string keys and asset paths. Every field is a compile-time constant except those in messages.
 * Those are static strings that start empty and are filled from app string resources by
 * setLibDefinitionsMessage. Integer codes are unique only within their own group, so a value such
 * as 0 or 2 means different things in constants, animations and orientation.
 */
package m.client.android.library.core.common;

import android.content.Context;

import m.client.android.library.core.utils.CommonLibUtil;

/**
 * 
 * @FileName LibDefinitions.java
 *
 */
public final class LibDefinitions {
	/**
	 * Fixed view ids for the main layout and its top container: 0xF000 is 61440 and 0xF001 is
	 * 61441. Lookups by these ids rely on no other view in the same hierarchy reusing them.
	 */
	public final static int LAYOUT_MAINVIEW_ID = 0xF000;
	public final static int LAYOUT_MAINVIEW_TOP_LAYOUT_ID = 0xF001;
	
	/**
	 * Numeric error codes. ERROR_TRANSFERING_NETWORK and ERROR_INTERNAL_NETWORK both equal 9997,
	 * so a code alone cannot tell them apart, and a switch can hold only one case label for that
	 * value.
	 */
	public static final class errstatus {
		// Error Code
		public static final int ERROR_TRANSFERING_NETWORK = 9997;		
		public static final int ERROR_INTERNAL_NETWORK = 9997;
		public static final int ERROR_WAITING_TIMEOUT = 9998;
		public static final int ERROR_CANCEL = 9995;		
		public static final int ERROR_CONNECTION = 9996;
		/**
		 * 404 is the same number as the HTTP not-found status, unlike the 999x codes around it.
		 */
		public static final int ERROR_CANT_FIND_NETWORK = 404;		
		/**
		 * Written in hex, so the value is 39321, not 9999; compare against this constant rather
		 * than a decimal literal.
		 */
		public static final int ERROR_RETUREND_SERVER_ERROR = 0x9999;
		public static final int ERROR_URL = 9994;		
	}
	/**
	 * User-facing error texts. They are the only mutable fields here and stay empty strings until
	 * setLibDefinitionsMessage runs.
	 */
	public static class messages 
	{
		// 오류 message
		public static String ERROR_MSG_TRANSFERING_NETWORK = "";	
		public static String ERROR_MSG_INTERNAL_NETWORK = "";	
		public static String ERROR_MSG_WAITING_TIMEOUT = "";	
		public static String ERROR_MSG_CANT_FIND_NETWORK = "";
		public static String ERROR_MSG_URL_ERROR = "";
	}

	/**
	 * Looks up five string resources by name through CommonLibUtil.getResourceString and stores
	 * each in its messages field. It needs a Context, so it must run before code reads messages,
	 * or readers see the initial empty strings. Calling it again overwrites all five fields.
	 */
	public static void setLibDefinitionsMessage(Context context){
		messages.ERROR_MSG_CANT_FIND_NETWORK = CommonLibUtil.getResourceString( context, "mp_network_connection_error");
		messages.ERROR_MSG_WAITING_TIMEOUT=  CommonLibUtil.getResourceString( context, "mp_network_timeout");
		messages.ERROR_MSG_TRANSFERING_NETWORK	= CommonLibUtil.getResourceString( context, "mp_network_error");
		messages.ERROR_MSG_URL_ERROR = CommonLibUtil.getResourceString( context, "mp_network_url_error");
		messages.ERROR_MSG_INTERNAL_NETWORK= CommonLibUtil.getResourceString( context, "error_msg_internal_network1");
	}
	
			
	/**  
	 * @ClassName constants  
	 */
	public static final class constants {
		/**
		 * Load and tab states. FIRST_LOAD and TAB_INIT_ONINIT share 0, and ENDED_INITIALIZ and
		 * TAB_BACK_PAGE share 2, so a value is meaningful only for the field it is compared
		 * against.
		 */
		public static final int FIRST_LOAD			= 0;
		public static final int TAB_INIT_ONINIT 		= 0;
		public static final int TAB_INIT_ONRESTORE = 1;
		public static final int ENDED_INITIALIZ	 = 2;
		
		public static final int VERSION_CHECK			= 1;
		
		public static final int TRANS_KIND_UPLOAD	= 0;
		public static final int TRANS_KIND_DOWNLOAD	= 1;
		public static final int TRANS_KIND_DOWNLOADLIST_INFO = 2;
		
		public static final int  PAGE_LOAD_STAUTS_INIT		= 0;
		public static final int  PAGE_LOAD_STAUTS_NORMAL		= 1;
		public static final int  PAGE_LOAD_STAUTS_TAB			= 2;
		public static final int  PAGE_LOAD_STAUTS_REPLACE		= 3;
		
		public static final int TAB_BACK_PAGE 		 = 2;
		
		/**
		 * Launch modes as sequential codes 0 to 5, not Intent flag bits, so they cannot be OR-ed
		 * together: 1 | 2 gives 3, which is ACTY_NO_HISTORY.
		 */
		public static final int ACTY_NORMAL 			= 0;
		public static final int ACTY_SINGLE_TOP 		= 1;
		public static final int ACTY_NEW_TASK 		= 2;
		public static final int ACTY_NO_HISTORY 		= 3;
		public static final int ACTY_REORDER_TO_FRONT 	= 4;
		public static final int ACTY_CLEAR_TOP 		= 5;
	}
	
	/** 
	 * @ClassName animations  
	 */
	public static final class animations {
	    /**
	     * Transition codes 0 to 12. string_ani below has one string per code, with the same suffix
	     * and in the same order.
	     */
	    public static final int ANI_NONE 				= 0;
	    public static final int ANI_DEFAULT 			= 1;
	    public static final int ANI_SLIDE_LEFT 		= 2;
	    public  static final int ANI_SLIDE_RIGHT		= 3;
	    public static final int ANI_SLIDE_TOP 		= 4;
	    public static final int ANI_SLIDE_BOTTOM 	= 5;
	    public static final int ANI_ZOOM_IN 			= 6;
	    public static final int ANI_ZOOM_OUT 		= 7;
	    public static final int ANI_FADE 				= 8;
	    public static final int ANI_MODAL_UP 		= 9;
	    public static final int ANI_MODAL_DOWN			= 10;
	    public static final int ANI_MODAL_LEFT			= 11;
	    public static final int ANI_MODAL_RIGHT 		= 12;
	}

	/** 
	 * @ClassName string_ani  
	 */
	public static final class string_ani {
	    /**
	     * Upper-case names matching the suffixes of the animations codes. String.equals is
	     * case-sensitive, so "slide_left" matches none of them.
	     */
	    public static final String ANI_NONE 				= "NONE";
	    public static final String ANI_DEFAULT				= "DEFAULT";
	    public static final String ANI_SLIDE_LEFT		= "SLIDE_LEFT";
	    public  static final String ANI_SLIDE_RIGHT		= "SLIDE_RIGHT";
	    public static final String ANI_SLIDE_TOP 		= "SLIDE_TOP";
	    public static final String ANI_SLIDE_BOTTOM		= "SLIDE_BOTTOM";
	    public static final String ANI_ZOOM_IN 			= "ZOOM_IN";
	    public static final String ANI_ZOOM_OUT			= "ZOOM_OUT";
	    public static final String ANI_FADE = "FADE";
	    public static final String ANI_MODAL_UP 			= "MODAL_UP";
	    public static final String ANI_MODAL_DOWN	= "MODAL_DOWN";
	    public static final String ANI_MODAL_LEFT			= "MODAL_LEFT";
	    public static final String ANI_MODAL_RIGHT 		= "MODAL_RIGHT";
	}
	
	/**
	 * @ClassName orientation
	 */
	public static final class orientation {
	    public static final int DEFAULT = 0;
	    public static final int PORT 	= 1;
	    public static final int LAND 	= 2;
	    public static final int ALL 	= 3;
	    public static final int LAND_REVERSE 	= 4;
	    public static final int PORT_REVERSE 	= 5;
	}

	/**
	 * Lower-case layer names, unlike the upper-case keys elsewhere in this class.
	 */
	public static final class LAYER {
	    public static final String SOFTWARE 	= "software";
		public static final String HARDWARE 	= "hardware";
	}
	
	/**
	 * @ClassName colors
	 */
	public static final class colors {
	    /**
	     * Colors hold only 24 RGB bits with a zero top byte; for example, COLOR_BACK 0xffffff is
	     * white. As an Android ARGB int its alpha would be 0, so an opaque color needs 0xFF000000
	     * OR-ed in.
	     */
	    public static final int COLOR_EGRD_BACK = 0xFF7801;
	    public static final int COLOR_SGRD_BACK= 0xEA002C;
	    public static final int COLOR_FORE  = 0x3F3C3B;
		public static final int COLOR_INLINE  = 0xBAB7A3;
		public static final int COLOR_FOCUS_FORE  = 0xBB0000;
		public static final int COLOR_FOCUS_BACK = 0xFF7801;
		public static final int COLOR_FOCUS_LINE = 0xFE741C;
		public static final int COLOR_OUTLINE = 0x373EFF;
		public static final int COLOR_DISABLE_BACK = 0xD6D3CE;
		public static final int COLOR_DISABLE_FORE = 0x848284;
		public static final int COLOR_DISABLE_LINE = 0x848284;
		public static final int COLOR_BACK = 0xffffff;
		public static final int COLOR_TRANSPARENT = 0xEDEDED;
	}
	    
	/**  
	 * @ClassName picker  
	 *
	 */
	public static final class picker  {
		/**
		 * Picker format codes 0 to 9; each is one choice, not a combinable flag.
		 */
		public static final int DEFALUT = 0;
		public static final int HM12 = 1;
		public static final int HM24 = 2;
		public static final int YMD = 3;
		public static final int YM 	= 4;
		public static final int MMYYYY 	= 5;
		public static final int YYYY 	= 6;
		public static final int MM 	= 7;
		public static final int DD 	= 8;
		public static final int DMY 	= 9;
	}
	 
	/**
	 * @ClassName pickerFocus
	 */
	public static final class pickerFocus {
		public static final int NONE = 0;
		public static final int FOCUS = 1;
		public static final int LONGPRESS = 2;
	}
	
	/**
	 * @ClassName network
	 */
	 public static final class network  {
		/**
		 * -1 marks an unknown network, so a known type is any value >= 0.
		 */
		public static final int DEFAULT = -1;			// 알수 없는 네트워크
		public static final int MOBILE = 0;			// 모바일(3g/4g(LTE))
		public static final int WIFI = 1;			// wifi
		public static final int WIBRO = 2;		// WIBRO 인터넷 가능
		public static final int BLUETOOTH = 3;		// bluetooth
		/**
		 * String keys for network settings; each value equals its field name.
		 */
		public static final String KEY_IS_SSL_EXCEPTION = "KEY_IS_SSL_EXCEPTION";
		public static final String KEY_USE_MULTIPART_FIXEDLENGTH = "KEY_USE_MULTIPART_FIXEDLENGTH";
		public static final String JSESSIONID = "JSESSIONID";
		public static final String KEY_SESSIONID = "KEY_SESSIONID";
		public static final String KEY_MULTIPART_CONNECT_TIMEOUT = "KEY_MULTIPART_CONNECT_TIMEOUT";
	}
	 
	/**
	 * @ClassName str_media
	 */
	public static final class str_media  {
		/** Target storage */
		public static final String TARGET_STORAGE = "TARGET_STORAGE";
		
		/** External storage */
		public static final String EXTERNAL = "EXTERNAL";
		
		/** Internal storage */
		public static final String INTERNAL = "INTERNAL";
	}

	public static final class str_certificatioin  {
		/**
		 * Key names for a certificate path, its password and a SHA-256 public key pin. The text
		 * differs from the field name (PATH holds "CERT_PATH"), so raw-text lookups must use the
		 * value.
		 */
		public static final String PATH = "CERT_PATH";	
		public static final String PASSWORD = "CERT_PASSWORD";
		public static final String PINNED_PUBKEY_SHA256 = "PINNED_PUBKEY_SHA256";
	}
	/**
	 * @ClassName str_locale
	 *
	 */
	public static final class str_locale  {
		public static final String LOCALE_SYSTEM_COUNTRY = "LOCALE_SYSTEM_COUNTRY";
		public static final String LOCALE_SYSTEM_LANG = "LOCALE_SYSTEM_LANG";
	}

	/**
	 * @ClassName strings
	 */
	public static final class strings  {	
		
		public static final String NATIVE = "NATIVE";
		public static final String WEB = "WEB";
		public static final String COMMON = "COMMON";
		
		/**
		 * Asset-relative paths with no leading slash.
		 */
		public static final String APP_WNINTERFACE_PATH = "wni/wnInterface.js";
		public static final String MANIFEST_PATH = "res/www/Manifest.xml";
		public static final String MANIFEST_MULTIPATH = "res/Manifest.xml";
		public static final String APP_MANIFEST_PATH = "res/www/AppManifest.xml";
		public static final String APP_MANIFEST_MULTIPATH = "res/AppManifest.xml";
		/**
		 * Array order: Manifest.xml under res/www, then under res, then AppManifest.xml in the
		 * same two places. A search in array order tries them in that sequence.
		 */
		public static final String[] MANIFEST_FILES = { MANIFEST_PATH, MANIFEST_MULTIPATH, APP_MANIFEST_PATH, APP_MANIFEST_MULTIPATH };
		public static final String APP_LICENSE_MCORE_PATH = "res/mcore.mobile.lic";
		public static final String APP_LICENSE_MORPHEUS_PATH = "res/morpheus.mobile.lic";
		public static final String APP_LICENSE_ABLE_PATH = "res/able.mobile.lic";
		public static final String APP_ROOTING_CHECK_PATH = "bmF0aXZlL2NoZWNrcm9vdGluZy5wbGlzdA==";
		/**
		 * Same order as libraryNames in TElDRU5TRQ: MCore, Morpheus, then AbleMobile.
		 */
		public static final String[] APP_LICENSE_PATH = {// 라이센스 파일 경로 
			APP_LICENSE_MCORE_PATH,
			APP_LICENSE_MORPHEUS_PATH,
			APP_LICENSE_ABLE_PATH
		};
		public static final String ANDROID_ASSET = "android_asset";
		
		/** Morpheus 관련 설정 */
		/** 로컬 서버를 통한 파일 전송이 가능한지 여부 */
		public static final String KEY_USE_LOCAL_SERVER = "KEY_USE_LOCAL_SERVER";
		
		/** Morpheus 관련 설정 */
		/** 파일 전송시 progress bar를 통해 진척도를 표시 */
		public static final String KEY_USE_FILE_PROGRESS = "KEY_USE_FILE_PROGRESS";

		/** Morpheus 관련 설정 */
		/** 파일 전송시 cliyc를 막고 progress bar의 back 키로 취소 */
		public static final String FILE_UPLOAD_PROGRESS_CANCELABLE = "FILE_UPLOAD_PROGRESS_CANCELABLE";
		
		/** Morpheus 관련 설정 */
		/** 리소스 업데이트 중 다음과 같은 flag로 Task Killl 로직 처리 여부 */
		public static final String IS_RUN_THREAD = "RES_UPDATING_IS_RUN_THREAD";
		
		/** 테스트 설정 파일에서 Thread pool을 사용하게 할 것인지에 대한 플래그 */
		public static final String SET_THREAD_POOL = "RES_UPDATING_SET_THREAD_POOL";
		
		/** 폴드 태블릿 모델 처리 */
		public static final String KEY_FOLD_TABLET = "KEY_FOLD_TABLET";
		
		// Debug log를 쓰여 logcat에서 볼수 있게 할것인지 플래그
		public static final String KEY_USE_DEBUG_LOGGER	= "KEY_USE_DEBUG_LOGGER";
		
		public static final String KEY_IGNORE_CROS = "KEY_IGNORE_CROS";
		
		//ignore file permission
		public static final String KEY_IGNORE_PERMISSION_ZIP	= "KEY_IGNORE_PERMISSION_ZIP";
		public static final String KEY_IGNORE_PERMISSION_DEVICE	= "KEY_IGNORE_PERMISSION_DEVICE";

		public static final String CACHE_ENABLE 		= "CACHE_ENABLE";
		/**
		 * Includes the leading dot, so appending it to a.js gives a.js.enc.
		 */
		public static final String CIPHER_EXT_NAME = ".enc"; //암호
		public static final String RESOURCE_REMOVE_DELAY_TIME = "RESOURCE_REMOVE_DELAY_TIME";
		
		/**
		 * The stored key text is KEY_THEME, not the field name.
		 */
		public static final String KEY_POPUP_THEME = "KEY_THEME";
	
		//status bar color set
		public static final String SET_STATUS_BAR_COLOR = "SET_STATUS_BAR_COLOR";

		//http scheme registry 설정
		public static final String SET_HTTP_SCHEME = "SET_HTTP_SCHEME_REG";
		
		public static final String WHITE_BALANCE 	= "WHITE_BALANCE";
		
		// exception 발생시 web page 에서 분기 되게 할 것인지
		public static final String KEY_EXCEPTION_STATUS_200 	= "KEY_EXCEPTION_STATUS_200";
		
		public static final String SHOULD_REMOVE_ACTS 			= "SHOULD_REMOVE_ACTS";
		
		/** 키즈폰용 분기 처리 */
		public static final String KEY_IS_FOR_KIDS = "KEY_IS_FOR_KIDS";		
		
		public static final String KEY_RESOURCE_UPDATE_CACHE_CLEAR = "KEY_RESOURCE_UPDATE_CACHE_CLEAR";
		
		public static final String UI_THREAD = "UI_THREAD";
		
		public static final String SET_INSET = "SET_INSET";
		
		/** 미디어 타입*/
		public static final String PHOTO = "PHOTO";
		public static final String MOVIE = "MOVIE";
		public static final String VOICE = "VOICE";
		public static final String VIDEO = "VIDEO";
		public static final String ALL = "ALL";
	}
}
