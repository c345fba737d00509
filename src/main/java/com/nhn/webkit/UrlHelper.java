package com.nhn.webkit;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * URL의 상태를 체크하거나 정보를 가져오기 위한 클래스<br />
 * 
 */
public class UrlHelper {

	/**
	 * 네이버 URL 패턴<br />
	 * 
	 * [.] 문자는 [\\]로 이스케이프.<br />
	 * 정규식은 \\는 \로 해석되므로 .을 \.로 표현하려며 \\.이 필요.
	 */
	public static final String NAVER_URL_PATTERN = "https?://[^/?#]*\\.naver.com(/.*)?";

	/**
	 * 문자 URL 패턴<br />
	 * phone_message -> 문자메시지
	 */
	public static final String MESSAGE_URL_PATTERN = "(sms|mms):.*";

	/**
	 * 전화번호 URL 패턴<br />
	 * phone_number -> 전화번호
	 */
	public static final String TEL_URL_PATTERN = "tel:.*";
	
	/**
	 * 마켓웹 패턴
	 */
	public static final String MARKET_HTTP_DEATILS_STARTS_WITH = "http://market.android.com/details?";
	/**
	 * Matching is by literal prefix, so only the http scheme and this exact host match.
	 */
	public static final String MARKET_HTTP_SEARCH_STARTS_WITH = "http://market.android.com/search?";
	
	/**
	 * 네이버 로그인 URL 패턴<br />
	 * 정규식으로 로그인 URL을 판단할 때 사용.
	 */
    public static final String NAVER_LOGIN_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.login(\\?.*)?";

    /**
     * 네이버 로그아웃 URL 패턴<br />
     * 정규식으로 로그아웃 URL을 판단할 때 사용.
     */
    public static final String NAVER_LOGOUT_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.logout(\\?.*)?";

    /**
     * 네이버앱 코드 URL 패턴
     */
    private static final String NAVER_CODE_URL = "naverapp://";

    /**
     * 로그인 필요한 네이버 서비스<br />
     */
    public static final String[] LOGIN_REQUIRED_NAVER_SERVICE_LIST = {
    	"http://m.mail.naver.com/",
    	"http://m.calendar.naver.com/main.nhn",
    	"http://m.commcast.naver.com/",
    	"http://m.commcast.naver.com/",
    	"http://m.kin.naver.com/mobile/mykin/messageList.nhn",
    	"http://m.ndrive.naver.com/",
    	"http://m.nphoto.naver.com/",
    	"http://m.contact.naver.com/",
    	"http://m.note.naver.com/",
    };

    /**
     * Entries are host plus path, with no scheme and no trailing slash, because
     * isLoginRequiredNaverService builds its comparison key the same way.
     */
    public static final String[] LOGIN_REQUIRED_NAVER_SERVICE_HOSTPATH_LIST = {
    	"m.mail.naver.com",
    	"m.mail.naver.com/write/index.nhn",
    	"m.calendar.naver.com/main.nhn",
    	"m.calendar.naver.com",
    	"m.kin.naver.com/mobile/mykin/messageList.nhn",
    	"m.kin.naver.com/mobile/qna/question.nhn",
    	"m.ndrive.naver.com",
    	"m.nphoto.naver.com",
    	"m.contact.naver.com",
    	"moneybook.naver.com/m",
    	"m.myshelf.naver.com",
    	"m.memo.naver.com",
    	"m.memo.naver.com/plugin/view.nhn",
    	"m.memo.naver.com/mobile/memo.nhn",
    	"m.note.naver.com",
    	"m.me.naver.com/mobile/main.nhn",
    	"nid.naver.com/mobile/user/help/myInfo.nhn",
    	"m.bookmark.naver.com/mobile/index.nhn",
		"m.me.naver.com/mobile/main.nhn?vTabCode=V0001",
    };
    
	// 앱 로그인 파라미터. 값은 applogin
	public static final String NAVER_LOGIN_REQUIRED_SERVICE_PARAM = "logintype";
	public static final String NAVER_LOGIN_REQUIRED_SERVICE_VALUE = "applogin";

    // 네이버 ME 관련 URL
    public static final String NAVER_MOBILE_ME_ALERT_URL = "http://m.me.naver.com/mobile/main.nhn?vMode=n";
    public static final String NAVER_MOBILE_ME_MAIL_URL= "http://m.me.naver.com/mobile/main.nhn?vMode=p";
    public static final String NAVER_MOBILE_ME_WRITE_URL = "http://m.me.naver.com/mobile/communicator.nhn?p__g=i__n";
    public static final String NAVER_MOBILE_ME_SUBSCRIBE_URL = "http://m.me.naver.com/mobile/main.nhn?vMode=f";

	/**
	 * 네이버 로그인 URL 패턴에서 로그인 후 이동할 주소를 반환하는 메소드.<br/>
	 * url 파라미터의 값을 읽는다.
	 * 
	 * @param loginUrl 네이버 로그인 URL
	 * @return 로그인 후 이동할 주소
	 */
	public static String getNaverLoginTargetPage(final String loginUrl) {
		return findParameterValue(loginUrl, "url");
	}

	/**
	 * 네이버 로그인 URL 패턴에서 로그인 후 이동할 주소를 반환하는 메소드.<br/>
	 * returl 파라미터의 값을 읽는다.
	 * 
	 * @param loginUrl 네이버 로그인 URL
	 * @return 로그인 후 이동할 주소
	 */
	public static String getNaverLoginTargetPageFromReturl(final String loginUrl) {
		return findParameterValue(loginUrl, "returl");
	}

	/**
	 * 주어진 URL에서 파라미터를 찾아 값을 반환하는 메소드.<br/>
	 * <b>파라미터명이 중복되는 경우에는 첫 번째 파라미터명에 대한 값만 반환한다.</b>
	 * 
	 * @param url 네이버 URL
	 * @param param 찾을 파라미터명
	 * @return 찾은 파라미터의 값
     */
    public static String findParameterValue(final String url, final String param) {
		String value = null;

		// 파라미터 부분을 찾기 위해서 ?문자 위치를 찾는다.
		int nPos = url.indexOf('?');
		// parameter 존재여부 확인
		if(nPos >= 0) {
			// 목표 파라미터명 찾기위해서 param= 을 찾되 ?위치 문자열 다음부터 찾는다.  
			String sTarget = param + "=";
			int nFrom = nPos + 1;
			// The search starts just after '?', so a matching name in the host or path is never
			// found; the first occurrence after '?' wins when a name repeats.
			nPos = url.indexOf(sTarget, nFrom);
			while (nPos > nFrom && url.charAt(nPos - 1) != '&') {
				nPos = url.indexOf(sTarget, nPos + 1);
			}
			// &문자 위치 확인 (다른 파라미터)
			int nPos2 = url.indexOf('&',nPos);
			// 파라미터가 존재하면 값을 구한다.
			if(nPos >= 0) {
					String rawValue = "";
				// 뒤에 다른 파라미터가 있는 경우 & 앞까지
				if(nPos2 >= 0) {
					// The value starts right after "param=", which is param.length() + 1
					// characters past nPos. For "a?url=x&b=1" with param "url", nPos is 2 and the
					// value is "x".
					rawValue = url.substring(nPos + param.length() + 1, nPos2);	
				}
				// 맨 마지막 param인 경우
				else {
					// With no '&' after the name, the value runs to the end of the string,
					// including any '#' fragment.
					rawValue = url.substring(nPos + param.length() + 1);
				}
				// Percent escapes and '+' are decoded, so "a%2Fb+c" becomes "a/b c".
				value = URLDecoder.decode(rawValue);
			}
		}

		// This is null when the URL has no '?' or the parameter is absent, and "" when the
		// parameter is present with no value.
		return value;
    }

    /**
     * 문자열 내에 한글이 들어가 있는지 확인한다.
     * 
     * @param targetString 확인 대상 문자열
     * @return 한글이 포함된 경우 true
     */
    public static boolean isKorean(String targetString) {
		boolean result = false;
		Character.UnicodeBlock block = null;
	
		// The scan stops at the first syllable or jamo character from the three Hangul blocks. An
		// empty string returns false.
		for (int i = 0; i < targetString.length(); i++){
		        block = Character.UnicodeBlock.of(targetString.charAt(i));
		        if(Character.UnicodeBlock.HANGUL_SYLLABLES.equals(block) ||
		        		Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(block) ||
		        		Character.UnicodeBlock.HANGUL_JAMO.equals(block)){
		                result = true;
		                break;
		        }
		}
		
		return result;
    }

	/**
	 * 로그인이 필요한 네이버 서비스인지 확인하는 메소드
	 * @param url 페이지 URL
	 * @return 로그인이 필요한 네이버 서비스인지 여부
	 */
    public static boolean isLoginRequiredNaverService(String url) {
    	boolean isTarget = false;

    	// 네이버 URL인지 확인한다.
		if(Pattern.matches(NAVER_URL_PATTERN,url)) {
			// parameter logintype = applogin 포함된 링크는 로그인 필요한 주소로 인정
			// 일단 로그인타입 값을 읽는다.
			String[] loginRequiredNaverServiceHostpathList;
			// logintype=applogin marks any Naver URL as needing login, whatever its host or path.
			String loginTypeValue = findParameterValue(url, NAVER_LOGIN_REQUIRED_SERVICE_PARAM);
			boolean useApploginType = false;
			if(loginTypeValue != null) {
				useApploginType = loginTypeValue.equals(NAVER_LOGIN_REQUIRED_SERVICE_VALUE);
			}

			if(useApploginType == false) {
				// 요구하는 파라미터값이 없는 경우만 로그인 서비스 목록과 비교
				
				String hostPath;
				try {
					// url parsing을 위해 객체 생성
					URL targetURL = new URL(url);

					// URL domain명과 path를 구한다.
					hostPath = targetURL.getHost();
					String path = targetURL.getPath();
					if (TextUtils.isEmpty(path) == false) {
				        if(path.length() > 1) {
				        	hostPath += path;
				        }
					}					
					
					// The host+path list never contains a query string. URLs carrying a query can
					// only match when the entries are compared without it.
					loginRequiredNaverServiceHostpathList = LOGIN_REQUIRED_NAVER_SERVICE_HOSTPATH_LIST;
				}
				catch(MalformedURLException e) {
				    // url 파싱에 문제가 생긴 경우 전체 URL로 비교
				    hostPath = url;
				    // When parsing fails, the whole URL is compared against the full-URL list
				    // instead, so entries there keep their scheme and trailing slash.
				    loginRequiredNaverServiceHostpathList = LOGIN_REQUIRED_NAVER_SERVICE_LIST;
				}

				for(String naverLoginRequiredService : loginRequiredNaverServiceHostpathList) {
				    // url 내의 domain명과 비교.
				    if (naverLoginRequiredService.equals(hostPath)) {
				        isTarget = true;
				        break;
				    }
				}
			}
			else {
				isTarget = true;
			}
		}
	    
	    return isTarget;
	}

	/**
	 * 로그인 URL 여부 확인.<br />
	 * 
	 * 정규식으로 로그인 판단
	 * 
	 * @param url 확인 대상 URL
	 * @return 입력받은 URL이 로그인 URL인 경우 TRUE, 그 외의 경우 FALSE
	 */
	public static boolean isNaverLogin(final String url) {
		return Pattern.matches(NAVER_LOGIN_URL_PATTERN, url);
	}

    /**
     * 로그아웃 URL 여부 확인.<br />
     * 
     * 정규식으로 로그아웃 판단
     * 
     * @param url 확인 대상 URL
     * @return 입력받은 URL이 로그아웃 URL인 경우 TRUE, 그 외의 경우 FALSE
     */
    public static boolean isNaverLogout(final String url) {
        return Pattern.matches(NAVER_LOGOUT_URL_PATTERN, url);
    }

    
	/**
	 * 전화메시지 URL 패턴 확인<br />
	 * 
	 * @param url 확인 대상 URL
	 * @return 문자 URL일 경우 {@code true}, 아닐 경우 {@code false}
	 * @see UrlHelper#MESSAGE_URL_PATTERN
	 */
	public static boolean isPhoneMessage(String url) {
		return Pattern.matches(MESSAGE_URL_PATTERN, url);
	}

	/**
	 * 전화번호 / 전화메시지 URL 패턴 확인<br />
	 * 
	 * @param url 확인 대상 URL
	 * @return 전화번호 또는 전화메시지 URL일 경우 {@code true}, 아닐 경우 {@code false}
	 * @see UrlHelper#MESSAGE_URL_PATTERN
	 * @see UrlHelper#TEL_URL_PATTERN
	 */
	public static boolean isPhoneRelatedUrl(String url) {
		boolean isPhoneMessage = Pattern.matches(MESSAGE_URL_PATTERN, url);
		boolean isPhoneNumber = Pattern.matches(TEL_URL_PATTERN, url);

		return isPhoneMessage || isPhoneNumber;
	}
    
    /** 
     * 네이버앱 코드 URL에 대한 판별  
     *  
     *    
     * @param url 확인 대상 URL 
     * @return naverapp URL 일 경우 true 
     */ 
    public static boolean isNaverCodeUrl(String url) { 
        // This is a literal, case-sensitive prefix check. A null url throws a
        // NullPointerException.
        if(url.startsWith(NAVER_CODE_URL)) {  
            return true;  
        } 
        return false; 
    }
	
	/**
	 * 네이버앱 코드 URL에 대한 판별<br />
	 * 연락처 저장
	 * 
	 *  
	 * @param url 확인 대상 URL
	 * @return 연락처 저장을 위한 URL일 경우 true
	 */
	public static boolean isNaverCodeAddContact(String url) {
		if(url.startsWith(NAVER_CODE_URL)) {
			// The literal already starts with NAVER_CODE_URL, so the outer check only saves the
			// second comparison.
			return url.startsWith( "naverapp://addContact");
		}
		return false;
	}
	
	/**
	 * 네이버앱 코드 URL에 대한 판별<br />
	 * 지도 검색
	 * 
	 *  
	 * @param url 확인 대상 URL
	 * @return 지도검색을 위한 URL일 경우 true
	 */
	public static boolean isNaverCodeMap(String url) {
		if(url.startsWith(NAVER_CODE_URL)) {
			return url.startsWith( "naverapp://viewMap?");
		}
		return false;
	}
	
	/**
	 * 마켓 URL에 대한 판별<br />
	 *  
	 * @param url 확인 대상 URL
	 * @return 마켓 URL인경우 true, 아닐경우 false
	 */ 
	public static boolean isMarketWeb(String url){
		return url.startsWith(MARKET_HTTP_DEATILS_STARTS_WITH)||url.startsWith(MARKET_HTTP_SEARCH_STARTS_WITH);
	}


	public static boolean isWeb(String uri) {
		// A string counts as web if it matches the general web patterns or starts with one of the
		// colon schemes such as javascript: or data:.
		return Pattern.matches( WebURLPattern.PATTERN_STRING, uri ) ||
				Pattern.matches( WebURLPattern.COLON_PATTERN_STRING, uri );
	}
	
	public static boolean isWebStrict(String uri) {
		Uri url = Uri.parse( uri );
		String host = null;
		if (url != null) {
			host = url.getHost();	
		}

		if (TextUtils.isEmpty( host )) {
			url = Uri.parse( "http://" + uri );	// 스키마가 없는 경우 지원을 위해 스키마 붙여본다.
			if (url != null) {
				host = url.getHost();
				// This is reached only when the prefixed parse still finds no host.
				if (TextUtils.isEmpty( host )) {
					return false;
				}
			}
		}
		// 도메인
		return Pattern.matches( WebURLPattern.HOST_WITH_HANGUL_OR_IP, host );
	}
	
	/**
	 * URL 확인 패턴
	 */
	class WebURLPattern {
		private static final String SCHEME = "((https?|ftp)\\:\\/\\/)?";
		private static final String URL_AUTHORITY = "([0-9a-zA-Z+!*(),;?&=\\$_.-]+(\\:[0-9a-zA-Z+!*(),;?&=\\$_.-]+)?@)?";
		private static final String HOST_WITH_HANGUL_OR_IP = "([\uac00-\ud7a30-9a-zA-Z-_.]*)\\.([\uac00-\ud7a30-9a-zA-Z-]+)";
		private static final String PORT = "(\\:[0-9]{2,5})?";
		private static final String PATH = "(\\/([0-9a-zA-Z+\\$_-]\\.?)+)*\\/?";
		private static final String GET_QUERY = "(\\?[0-9a-zA-Z+&\\$_.-][0-9a-zA-Z;:@&%=+\\/\\$_.-]*)?";
		private static final String ANCHOR = "(#[0-9a-zA-Z_.-][0-9a-zA-Z+\\$_.-]*)?";

		/**
		 * 표준에 가까운 URL 패턴 정의<br />
		 * 
		 * 1. 스키마 부분은 optional 하게 지원.<br />
		 * 2. host 부분 한글도메인과 아이피 지원.<br />
		 * 3. 패스, 앵커, get 스트링에 대한 과도한 문자 사용 검증은 없다.<br />
		 */
		public static final String STRICT_URL_PATTERN = 
				SCHEME		+	// http(s)://
				URL_AUTHORITY + 	// id:pass
				HOST_WITH_HANGUL_OR_IP	+	// 도메인
				PORT			+	// port
				PATH			+	// path
				GET_QUERY		+	// get QUERY
				ANCHOR;			// anchor

		private static final String PROTOCOL = "(https?):\\/\\/";
		private static final String AUTHORITY = "([0-9a-zA-Z-]+(:[0-9a-zA-Z-]*)?@)?";
		/**
		 * The host may be followed by an optional ':' and port digits.
		 */
		private static final String HOST = "[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)*(:[0-9]*)?";
		private static final String PATH_QUERY = "((/|\\?)[^ \n\r]*)*";

		private static final String KNOWN_DOMAIN = "(biz|com|info|name|net|org|pro|aero|asia|cat|coop|edu|gov|int|jobs|mil|mobi|museum|tel|travel|ero|gov|post|geo|cym|arpa|ac|ad|ae|af|ag|ai|al|am|an|ao|aq|ar|as|at|au|aw|ax|az|ba|bb|bd|be|bf|bg|bh|bi|bj|bm|bn|bo|br|bs|bt|bw|by|bz|ca|cc|cd|cf|cg|ch|ci|ck|cl|cm|cn|co|cr|cu|cv|cx|cy|cz|de|dj|dk|dm|do|dz|ec|ee|eg|er|es|et|eu|fi|fj|fk|fm|fo|fr|ga|gd|ge|gf|gg|gh|gi|gl|gm|gn|gp|gq|gr|gs|gt|gu|gwgy|hk|hm|hn|hr|ht|hu|id|ie|il|im|in|io|iq|ir|is|it|je|jm|jo|jp|ke|kg|kh|ki|km|kn|kr|kw|ky|kz|la|lb|lc|li|lk|lr|ls|lt|lu|lv|ly|ma|mc|me|md|mg|mh|mk|ml|mm|mn|mo|mp|mq|mr|ms|mt|mu|mv|mw|mx|mt|mz|na|nc|ne|nf|ng|ni|nl|no|np|nr|nu|nz|om|mpa|pe|pf|pg|p|pk|pl|pn|pr|ps|pt|pw|py|qa|re|ro|rs|ru|rw|sa|sb|sc|sd|se|sg|sh|sk|sl|sm|sn|sr|st|sv|sy|sz|tc|td|tf|tg|th|tj|tk|tl|tm|tn|to|tr|tt|tv|tw|tz|ua|ug|uk|us|uy|uz|va|vc|ve|vg|vi|vn|wf|ws|ye|za|zm|zw)";
		
		/**
		 * Every part is matched with Pattern.matches, so the whole input must fit one alternative.
		 */
		private static final String PATTERN1 = "(" + PROTOCOL +
			AUTHORITY +
			HOST +
			PATH_QUERY + ")";

		private static final String PATTERN2 = "(((www|WWW)\\.)" +
			HOST +
			PATH_QUERY + ")";

		/**
		 * PATTERN3 accepts a scheme-less domain only when its last label is in KNOWN_DOMAIN.
		 * Alternation order decides which entry matches first.
		 */
		private static final String PATTERN3 = "(([0-9a-zA-Z-_]+\\.)+" +
			KNOWN_DOMAIN +
			PATH_QUERY + ")";

		// 기존 웹패턴.
		static final String PATTERN_STRING = PATTERN1 + "|" + PATTERN2 + "|" + PATTERN3;
		// inline, data, about, content, javascript 스키마를 처리하기 위한 패턴.
		static final String COLON_PATTERN_STRING = "(inline|data|about|content|javascript):.*";
	}
}
