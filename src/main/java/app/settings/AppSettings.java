package app.settings;

/**
 * Class Name : AppSettings.java<br>
 * Description : 앱 설정 플래그 클래스</br>
 */
public class AppSettings {

	
	// 로그파일 사용 여부
	public static boolean logEnabled = true;
	
	// 암호화 사용 여부
	public static boolean encryptEnabled = true;

	// 디버그 모드	
	public static boolean debugMode = false;

}
