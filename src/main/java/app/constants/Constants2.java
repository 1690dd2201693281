package app.constants;

/**
 * Class Name : Constants2.java<br>
 * Description : 상수 설정 클래스</br>
 */
public class Constants2 {
	
	// 문자 인코딩
	public static final String CHARSET	= "UTF-8";
	
	/**
	 * Delimiter strings kept as shared constants instead of repeated literals.
	 */
	public static final String SEPARATOR_COLON = ":";
	public static final String SEPARATOR_AT = "@";
	
}
