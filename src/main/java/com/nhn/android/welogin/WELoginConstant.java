/*
 * Holds the login library's fixed keys, millisecond durations and lookup enums. The service type
 * pairs UI resource ids with auth and stats host templates. The server type supplies the prefix
 * spliced into those templates, and getHostName joins the two. The api type holds one path per
 * call. The result type maps a server return code, read under the response key constants, back to
 * an enum entry, scoped by api type so one code can mean different outcomes per call.
 */
package com.nhn.android.welogin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.nhn.android.welogin.R;

public class WELoginConstant
{
	public static final String WE_LOGIN_DEFAULT_DOMAIN_NAME = "corp.example";
	public static final String WE_LOGIN_ALPHA_HOST_PREFIX = "alpha-";

	public static final String EXTRA_BLOCKED_USER_ID = "com.nhn.android.welogin.BLOCKED_USER_ID";

	public static final String NEO_SES_KEY = "NEO_SES";

	public static final String WE_LOGIN_PARAMETER_SERVICE_CODE = "serviceCode";
	public static final String WE_LOGIN_PARAMETER_USER_ID = "email";
	public static final String WE_LOGIN_PARAMETER_PASSWORD = "password";

	public static final String WE_LOGIN_RESPONSE_KEY_RETURN_CODE = "returnCode";
	public static final String WE_LOGIN_RESPONSE_KEY_RETURN_MESSAGE = "returnMessage";
	public static final String WE_LOGIN_RESPONSE_KEY_DATA = "data";
	public static final String WE_LOGIN_RESPONSE_KEY_USER_ID_NO = "userIdNo";

	/**
	 * Durations are in milliseconds: 300,000 here and 10,000 for TEN_SECONDS.
	 */
	public static final long FIVE_MINUTES = 5 * 60 * 1000;
	public static final long TEN_SECONDS = 10 * 1000;

	/**
	 * 86,400,000 ms; the product is computed in int and still fits below Integer.MAX_VALUE.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Each service carries its logo, corp image and id-hint resource ids, plus auth and stats host
	 * templates whose %s takes the server type's prefix.
	 */
	public enum WELoginServiceType
	{
		/**
		 * NCS has an empty stats template, so formatting it yields an empty string for every
		 * server type.
		 */
		WE(R.drawable.welogin_works_logo_small, R.drawable.welogin_works_corp, R.string.welogin_title_id_hint_works,
				"https://%sauth.login.example/", "http://%sstats.login.example/"), NCS(
				R.drawable.welogin_ncs_logo_small, R.drawable.welogin_ncs_corp, R.string.welogin_title_id_hint_ncs,
				"https://%senterprise-auth.corp.example", "");

		private int serviceImageResourceId;

		private int serviceCorpResourceId;

		private int usernameHintResourceId;

		private String authHostName;

		private String statsHostName;

		private WELoginServiceType(int serviceImageResourceId, int serviceCorpResourceId, int usernameHintResourceId,
				String authHostName, String statsHostName)
		{
			this.serviceImageResourceId = serviceImageResourceId;
			this.serviceCorpResourceId = serviceCorpResourceId;
			this.usernameHintResourceId = usernameHintResourceId;
			this.authHostName = authHostName;
			this.statsHostName = statsHostName;
		}

		public String getHostName(WELoginApiType apiType, WELoginServerType serverType)
		{
			String hostPrefix = serverType.getHostPrefix();

			if (WELoginApiType.STATS != apiType)
			{
				return String.format(this.authHostName, hostPrefix);
			}

			return String.format(this.statsHostName, hostPrefix);
		}

		public Drawable getServiceLogo(Resources resources)
		{
			return resources.getDrawable(this.serviceImageResourceId);
		}

		public Drawable getServiceCorp(Resources resources)
		{
			return resources.getDrawable(this.serviceCorpResourceId);
		}

		public String getUsernameHint(Resources resources)
		{
			return resources.getString(this.usernameHintResourceId);
		}
	}

	/**
	 * Each entry binds a server return code to a message and, when not null, to the single api
	 * type the code is valid for; a null type lets the code match under any api.
	 */
	public enum WELoginResultType
	{
		OK("00", "OK", null),
		NOT_EXIST_USER_ID("20", "NotExistEmail", null),
		NOT_EXIST_PASSWORD("21", "NotExistPassword", null),
		NOT_EXIST_TOKEN("23", "NotExistToken", null),
		NOT_AVAILABLE_PARAM("30", "NotAvailableParam", WELoginApiType.STATS),
		FAIL_LOGIN("40", "FailLogin", WELoginApiType.LOGIN),
		ACCOUNT_LOCKED("41", "AccountLocked", WELoginApiType.LOGIN),
		/**
		 * Shares code 41 with ACCOUNT_LOCKED; the api type passed to the lookup decides which of
		 * the two is returned.
		 */
		FAIL_LOGOUT("41", "FailLogout", WELoginApiType.LOGOUT),
		MOBILE_APP_BLOCKED_USER("42", "MobileAppBlockedUser", WELoginApiType.LOGIN),
		PASSWORD_EXPIRED("43", "PasswordExpired", WELoginApiType.LOGIN),
		USER_STATUS_STOP("44", "UserStatusStop", WELoginApiType.LOGIN),
		FIRST_LOGIN_USER("49", "FirstLoginUser", WELoginApiType.LOGIN),
		UNEXPECTED_ERROR("99", "UnexpectedError", WELoginApiType.LOGIN),
		DOMAIN_STATUS_WAIT("51", "DomainStatusWait", WELoginApiType.LOGIN),
		NO_SERVICE_AUTH("52", "NoServiceAuth", WELoginApiType.LOGIN),

		APP_INTERANL_ERROR("-1004", "AppInternalError", null);

		private String returnCode;

		private String returnMessage;

		private WELoginApiType type;

		private WELoginResultType(String returnCode, String returnMessage, WELoginApiType type)
		{
			this.returnCode = returnCode;
			this.returnMessage = returnMessage;
			this.type = type;
		}

		/**
		 * Scans values() in declaration order and returns the first entry whose code equals the
		 * argument and whose type is null or equal; a null code matches nothing because equals is
		 * called on the entry's code.
		 */
		public static WELoginResultType findLoginResultByReturnCode(String code, WELoginApiType type)
		{
			for (WELoginResultType resultType : WELoginResultType.values())
			{
				if ((resultType.type == null || resultType.type == type) && resultType.getReturnCode().equals(code))
				{
					return resultType;
				}
			}

			// With no match the result falls back per api. Code 41 under LOGIN already matched
			// ACCOUNT_LOCKED, but an unknown 77 gives FAIL_LOGIN under LOGIN, FAIL_LOGOUT under
			// LOGOUT, and NOT_AVAILABLE_PARAM under any other api or null.
			if (WELoginApiType.LOGIN == type)
			{
				return FAIL_LOGIN;
			}
			else if (WELoginApiType.LOGOUT == type)
			{
				return FAIL_LOGOUT;
			}

			return NOT_AVAILABLE_PARAM;
		}

		public String getReturnCode()
		{
			return returnCode;
		}

		public String getReturnMessage()
		{
			return returnMessage;
		}

		public boolean isSuccess()
		{
			return this == OK;
		}

		public boolean isFirstLoginUser()
		{
			return this == FIRST_LOGIN_USER;
		}
	}

	public enum WELoginAppType
	{
		MAIL("mail", "com.nhn.works.android.mail"),
		CALENDAR("calendar", "com.nhn.android.works.calendar"),
		CONTACTS("contacts", "com.nhn.android.workscontacts"),
		NDRIVE("ndrive", "com.nhn.android.works.drive");

		private String appCode;

		private String packageName;

		private WELoginAppType(String appCode, String packageName)
		{
			this.appCode = appCode;
			this.packageName = packageName;

		}

		public String getAppCode()
		{
			return appCode;
		}

		public String getPackageName()
		{
			return packageName;
		}
	}

	/**
	 * The WE and NCS variants share each auth service code and differ only in package name, so a
	 * code alone does not pick one constant.
	 */
	public enum WELoginAuthServiceType
	{
		MAIL_APP("mail_app", "com.nhn.works.android.mail"),
		CALENDAR_APP("calendar_app", "com.nhn.android.works.calendar"),
		CONTACT_APP("contact_app", "com.nhn.android.workscontacts"),
		DRIVE_APP("drive_app", "com.nhn.android.works.drive"),
		OFFICE_APP("office_app", "com.naver.android.works.office"),
		NCS_MAIL_APP("mail_app", "com.nhn.pwe.android.mail"),
		NCS_CALENDAR_APP("calendar_app", "com.nhn.android.ncs.calendar"),
		NCS_CONTACT_APP("contact_app", "com.nhn.android.ncscontacts"),
		NCS_DRIVE_APP("drive_app", "com.nhn.android.ncs.drive"),
		NCS_OFFICE_APP("office_app", "com.naver.android.ncs.office");

		private String authServiceCode;

		private String packageName;

		private WELoginAuthServiceType(String authServiceCode, String packageName)
		{
			this.authServiceCode = authServiceCode;
			this.packageName = packageName;
		}

		/**
		 * Returns the code string, not an enum.
		 */
		public String getAuthServiceType()
		{
			return authServiceCode;
		}

		public String getPackageName()
		{
			return packageName;
		}
	}

	/**
	 * REAL and REAL_TEST both have an empty prefix, so getHostName gives them identical hosts;
	 * only ALPHA changes the host.
	 */
	public enum WELoginServerType
	{
		REAL(""),
		REAL_TEST(""),
		ALPHA(WE_LOGIN_ALPHA_HOST_PREFIX);

		private String hostPrefix;

		private WELoginServerType(String hostPrefix)
		{
			this.hostPrefix = hostPrefix;
		}

		public String getHostPrefix()
		{
			return hostPrefix;
		}
	}

	/**
	 * Each path starts with a slash; the constant also scopes return code lookup in
	 * WELoginResultType.
	 */
	public enum WELoginApiType
	{
		LOGIN("/login/api/mobilecookie"),
		LOGOUT("/logout/api/mobile"),
		STATS("/stats/api/mobile"),
		RENEWAL_TOKEN("/login/api/renewaltoken"),

		PASSWORD_CHANGE_SUCCESS("/password/change/mSuccess");

		private String apiUrl;

		private WELoginApiType(String apiUrl)
		{
			this.apiUrl = apiUrl;
		}

		public String getApiUrl()
		{
			return apiUrl;
		}
	}

	public static final String WE_LOGIN_INITIAL_ERROR_CODE_KEY = "initialErrorCode";

	/**
	 * The private constructor stops the constant holder from being instantiated.
	 */
	private WELoginConstant()
	{
	}
}
