package app.model;

/**
 * Class Name : NameValue.java<br>
 * Description : name, value 쌍을 저장하는 클래스</br>
 */
public class NameValue {

	/**
	 * Public mutable fields with no null checks; either may be null.
	 */
	public String name;
	public String value;
	
	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
