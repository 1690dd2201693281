/*
 * Holds a user's name, phone, birth and CI value; unlike the request types it can be changed
 * through setters. When Gson writes it inside a parameter map, it uses the field names, so the key
 * is ci rather than CI.
 */
package com.ixrotia.auth.ata.model;

public class MemberInfo {

	public String userName;
	public String phone;
	public String birth;
	public String ci;
	
	public MemberInfo(String userName, String phone, String birth, String ci)
	{
		this.userName = userName;
		this.phone = phone;
		this.birth = birth;
		this.ci = ci;
	}
	
	public String getBirth() {
		return birth;
	}
	public String getCI() {
		return ci;
	}
	public String getPhone() {
		return phone;
	}
	public String getUserName() {
		return userName;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public void setCI(String ci) {
		this.ci = ci;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}	
	
}
