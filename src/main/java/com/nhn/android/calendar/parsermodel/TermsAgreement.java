/*
 * Read-only model of a terms-agreement reply: a message string plus a nested Result with four
 * string fields, exposed through getters with no setters.
 */
package com.nhn.android.calendar.parsermodel;

public class TermsAgreement {
	private String message;
	private Result result;

	public String getMessage() {
		return message;
	}

	public Result getResult() {
		return result;
	}

	public class Result {
		private String rtncd;
		private String skey;
		private String msg;
		private String sval;

		public String getMsg() {
			return msg;
		}

		public String getRtncd() {
			return rtncd;
		}

		public String getSkey() {
			return skey;
		}

		public String getSval() {
			return sval;
		}
	}
}
