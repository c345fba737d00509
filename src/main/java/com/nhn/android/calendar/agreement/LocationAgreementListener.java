/*
 * Handles the reply to the location agreement query. It parses the reply leniently, and when the
 * answer is not "Y" it turns location off and, depending on the flags, starts the terms agreement
 * flow through AgreementManager. It may then copy the answer into the location settings and post a
 * LocationEvent, and finally marks the agreement as confirmed.
 */
package com.nhn.android.calendar.agreement;

import android.content.Context;

import com.android.volley.Response;
import com.nhn.android.calendar.m.EventBus;
import com.nhn.android.calendar.bus.event.LocationEvent;
import com.nhn.android.calendar.location.LocationSettings;
import com.nhn.android.calendar.parsermodel.LocationAgreementState;
import com.nhncorp.nelo2.android.NeloLog;

import org.apache.commons.lang3.StringUtils;

class LocationAgreementListener implements Response.Listener<String> {

    final AgreementManager manager;
    final boolean retryOnDecline;
    final boolean showPopup;
    final Context context;
    final boolean notifyAgreed;

    LocationAgreementListener(AgreementManager manager, boolean retryOnDecline, boolean showPopup, Context context, boolean notifyAgreed) {
        this.manager = manager;
        this.retryOnDecline = retryOnDecline;
        this.showPopup = showPopup;
        this.context = context;
        this.notifyAgreed = notifyAgreed;
    }


    @Override
    public void onResponse(String response) {
        final String TAG = "NaverAgreementManager";

        LocationAgreementState agreementState = null;
        try {
            agreementState = ResponseParser.getInstance().setLenient(true).parse(response, LocationAgreementState.class);
        } catch (Exception e) {
            NeloLog.info(e, TAG, "LocationAgreementState response invalid\n[Response]\n" + response);
            // An unparseable reply stops here, so no setting changes and the confirmed flag is not
            // saved.
            return;
        }

        // Anything other than the exact string "Y", including null, counts as declined.
        boolean isLocationUsable = StringUtils.equals(agreementState.getBODY().getAGREE_YN(), "Y");

        if (!isLocationUsable) {
            boolean actualShowPopup = showPopup;
            boolean forceLocationUpdate = true;
            // This is checked before disableLocation below. With location on, the terms flow opens
            // regardless of showPopup and forces a location update; otherwise showPopup decides
            // whether it opens and retryOnDecline sets the force flag.
            if (LocationSettings.getInstance().isLocationSettingOn()) {
                actualShowPopup = true;
            } else {
                forceLocationUpdate = retryOnDecline;
            }
            LocationSettings.getInstance().disableLocation();
            if (actualShowPopup) {
                manager.requestTermsAgreement(context, forceLocationUpdate);
            }
        }

        // Without notifyAgreed, an agreed reply leaves the settings untouched and posts no event.
        if (notifyAgreed) {
            if (isLocationUsable) {
                LocationSettings.getInstance().enableLocation();
                EventBus.getInstance().post(new LocationEvent());
            } else {
                LocationSettings.getInstance().disableLocation();
            }
        }

        // 리턴값이 Y, N 이든 무조건 확인여부 셋팅
        manager.saveLocationAgreementConfirmed();
    }
}
