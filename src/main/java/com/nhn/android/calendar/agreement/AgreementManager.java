/*
 * Starts two network checks through the shared Volley request queue, each only when the agreement
 * service is enabled. requestLocationAgreement asks whether the user agreed to location use and
 * hands the reply to LocationAgreementListener, which may in turn call requestTermsAgreement. That
 * call fetches a session key and hands it to TermsAgreementListener, which opens the agreement
 * page in a browser. Both requests share one error listener that only logs, and
 * saveLocationAgreementConfirmed records in preferences that a location reply was handled.
 */
package com.nhn.android.calendar.agreement;

import android.content.Context;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.android.volley.toolbox.StringRequest;

public class AgreementManager {

    private static final String TAG = "NaverAgreementManager";

    private static AgreementManager instance;

    private VolleyCommonErrorListener errorListener = new VolleyCommonErrorListener();

    private AgreementManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized AgreementManager getInstance() {
        if (instance == null) {
            instance = new AgreementManager();
        }
        return instance;
    }

    /**
     * 약관 동의 세션을 요청하고, 응답으로 받은 토큰으로 약관 동의 페이지를 연다.
     *
     * @param forceLocationUpdate
     */
    public void requestTermsAgreement(final Context context, final boolean forceLocationUpdate) {
        if (CalendarApp.isAgreementServiceEnabled()) {
            String requestUrl = "https://account.example/iasystem/mobile_session.nhn?todo=new&id="
                    + AuthManager.getAuth().getUserId() + "&svc=SET_TERM_AGREE&cp_no=99";

            // Method 0 is Volley's GET, and the listener receives the raw response body.
            StringRequest request = new StringRequest(0, requestUrl,
                    new TermsAgreementListener(this, context, forceLocationUpdate), errorListener);
            CalendarApplication.getRequestQueue().add(request);
        }
    }

    /**
     * 위치 정보 동의 여부를 조회한다.
     *
     * @param context
     * @param displayAgreementPopup
     * @param showLocationAgreePopup
     * @param changeLocationPermission
     */
    public void requestLocationAgreement(Context context, boolean displayAgreementPopup,
                                         boolean showLocationAgreePopup, boolean changeLocationPermission) {
        if (CalendarApp.isAgreementServiceEnabled()) {
            String requestUrl = CalendarApp.getEnvironment().getCpAgreeUrl();
            // Arguments are passed by position: changeLocationPermission becomes the listener's
            // retryOnDecline, displayAgreementPopup its showPopup, and showLocationAgreePopup its
            // notifyAgreed.
            StringRequest request = new StringRequest(0, requestUrl,
                    new LocationAgreementListener(this, changeLocationPermission, displayAgreementPopup, context, showLocationAgreePopup), errorListener);
            CalendarApplication.getRequestQueue().add(request);
        }
    }

    /**
     * 인증된 경우 위치 정보 동의 확인 여부를 저장한다.
     */
    final void saveLocationAgreementConfirmed() {
        if (AuthManager.isAuthValid()) {
            CalendarPrefs settings = new CalendarPrefs();
            settings.setSetting(CalendarPrefs.IS_CONFIRMED_LOCATION_AGREEMENT, "1");
        }
    }
}
