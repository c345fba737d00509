/*
 * Handles the session reply requested by AgreementManager.requestTermsAgreement. It parses the
 * session key and, if one is present, opens the terms agreement page in a browser with that key as
 * its token. The return address given to the page depends on forceLocationUpdate.
 */
package com.nhn.android.calendar.agreement;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.nhn.android.calendar.parsermodel.TermsAgreement;
import com.nhn.android.calendar.util.WebBrowser;
import com.nhncorp.nelo2.android.NeloLog;

import org.apache.commons.lang3.StringUtils;

class TermsAgreementListener implements Response.Listener<String> {

    final AgreementManager manager;
    final Context context;
    final boolean forceLocationUpdate;

    TermsAgreementListener(AgreementManager manager, Context context, boolean forceLocationUpdate) {
        this.manager = manager;
        this.context = context;
        this.forceLocationUpdate = forceLocationUpdate;
    }

    @NonNull
    private String getReturnUrl() {
        // With forceLocationUpdate a fixed suffix is appended to the base return address;
        // otherwise the base address is used unchanged.
        return forceLocationUpdate
                ? "navercal://location.agreement" + ".is.need.force.location.update"
                : "navercal://location.agreement";
    }

    @Override
    public void onResponse(String response) {
        final String TAG = "NaverAgreementManager";

        TermsAgreement termsAgreement = null;
        try {
            termsAgreement = ResponseParser.getInstance().setLenient(true).parse(response, TermsAgreement.class);
        } catch (Exception e) {
            NeloLog.info(e, TAG, "TermsAgreement response invalid\n[Response]\n" + response);
            // A parse failure is logged with the raw body, and nothing is opened.
            return;
        }

        String sKey = termsAgreement.getResult().getSkey();
        // A null, empty or whitespace-only key means there is no session, so the page is not
        // opened.
        if (StringUtils.isNotBlank(sKey)) {
            String returnUrl = getReturnUrl();
            String targetUrl = "https://account.example/iasystem/m_pop.nhn?token=" + sKey
                    + "&todo=setTermAgree_popup&target=persAuth_popup&cp_no=99&return_url=" + returnUrl;

            WebBrowser.open(context, targetUrl);
        }
    }
}
