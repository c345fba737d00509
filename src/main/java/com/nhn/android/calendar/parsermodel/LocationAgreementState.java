/*
 * Read-only model of a location agreement reply. It holds a Body with an ID and an AGREE_YN
 * string, and a Result with date, code, message and screen ID, all exposed only through getters.
 */
package com.nhn.android.calendar.parsermodel;

public class LocationAgreementState {
	public static final String AGREE_SUCCEED = "Y";

	private Body BODY;
	private Result RESULT;

	public Body getBODY() {
		return BODY;
	}

	public Result getRESULT() {
		return RESULT;
	}

	/**
	 * Body and Result are inner, non-static classes, so each instance belongs to an enclosing
	 * LocationAgreementState.
	 */
	public class Body {
		private String ID;
		private String AGREE_YN;

		public String getAGREE_YN() {
			return AGREE_YN;
		}

		public String getID() {
			return ID;
		}
	}

	public class Result {
		private String DATE;
		private String RESULT_CODE;
		private String RESULT_MESSAGE;
		private String SCREENID;

		public String getDATE() {
			return DATE;
		}

		public String getRESULT_CODE() {
			return RESULT_CODE;
		}

		public String getRESULT_MESSAGE() {
			return RESULT_MESSAGE;
		}

		public String getSCREENID() {
			return SCREENID;
		}
	}
}
