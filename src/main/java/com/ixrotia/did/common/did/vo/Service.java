/*
 * Holds a service entry of id, type and endpoint, built through the nested Builder and written
 * either to JSON with Gson or to a readable string with toString.
 */
package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;

public class Service {
	
	public String id;
    public String type;
    public String serviceEndPoint;
    
    /**
     * Copies the three builder values through its static getters. Unset values arrive as the
     * builder's empty-string defaults.
     */
    public Service(Builder builder) {
        this.id = Builder.getId(builder);
        this.type = Builder.getType(builder);
        this.serviceEndPoint = Builder.getServiceEndPoint(builder);
    }
	
    
	public String getId() {
		return id;
	}

	public String getServiceEndPoint() {
		return serviceEndPoint;
	}

	public String getType() {
		return type;
	}
	/**
	 * Gson uses the field name, so the endpoint is written under the key serviceEndPoint with that
	 * exact capitalisation. HTML escaping is off, so characters such as & or = in an endpoint stay
	 * literal.
	 */
	public String toJson() {
		
		return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
	}
	
	@Override
	public String toString() {
		return "Service{" +
			"id=" + id +
			", type=" + type +
			", serviceEndPoint=" + serviceEndPoint +
			'}';
	}
	
	/**
	 * Build may be called repeatedly, and each call creates a new Service from the builder's
	 * values at that moment.
	 */
	public static final class Builder {
        public String id;
        public String type;
        public String serviceEndPoint;
        
        public Builder() {
            this.id = "";
            this.type = "";
            this.serviceEndPoint = "";
        }

        public static String getId(Service.Builder builder) {
            return builder.id;
        }

        public static String getType(Service.Builder builder) {
            return builder.type;
        }

        public static String getServiceEndPoint(Service.Builder builder) {
            return builder.serviceEndPoint;
        }

        public Service build() {
            return new Service(this);
        }

        public Service.Builder id(String id) {
            this.id = id;
            return this;
        }

        public Service.Builder serviceEndPoint(String serviceEndPoint) {
            this.serviceEndPoint = serviceEndPoint;
            return this;
        }

        public Service.Builder type(String type) {
            this.type = type;
            return this;
        }
	}
}
