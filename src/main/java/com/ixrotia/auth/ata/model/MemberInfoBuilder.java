/*
 * Collects a user's details by chained setters and builds a MemberInfo from them. Unlike the other
 * builders, its fields start as null rather than empty. Gson leaves null fields out, so details
 * never set do not appear in the JSON.
 */
package com.ixrotia.auth.ata.model;

public class MemberInfoBuilder {
	    
	    public String userName;
	    public String phone;
	    public String birth;
	    public String ci;

	    public MemberInfo build() {
	        return new MemberInfo(userName, phone, birth, ci);
	    }
	    public MemberInfoBuilder  setBirth(String birth) {
	        this.birth = birth;
	        return this;
	    }
	    public MemberInfoBuilder  setCI(String ci) {
	        this.ci = ci;
	        return this;
	    }
	    public MemberInfoBuilder setPhone(String phone) {
	        this.phone = phone;
	        return this;
	    }
	    public MemberInfoBuilder setUserName(String userName) {
	        this.userName = userName;
	        return this;
	    }
}
