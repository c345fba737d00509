/*
 * Key under which a filter result is reported, and an error enum pairing that key with a message;
 * NO_SERVICE_AUTH is its one error.
 */
package com.nhn.android.calendar.event;

public class FilterConstants {
	
	public static final String filterResultKey = "WORKS-filterResult";
	
	public enum FilterError {
		
		NO_SERVICE_AUTH(filterResultKey, "ServiceAuthFail");
		
		private String key;
		private String message;
		
		private FilterError(String key, String message) {
			this.key = key;
			this.message = message;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getMessage() {
			return message;
		}
		
	}
	
}
