/*
 * Settings screen that links to legal documents. The back button closes the screen through
 * closeListener. The legal notice opens SettingLegalNoticeActivity, and two other rows open
 * addresses taken from string resources through WebBrowser. onClick dispatches on the clicked
 * view's id and ignores ids it does not recognize.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.util.WebBrowser;
import com.nhn.android.works.calendar.R;

public class LegalAgreementFragment extends SettingBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "setting_legal_agreement_fragment";

    public static Fragment newInstance() {
        return new LegalAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_legal_agreement, container, false);

        // Each row uses this fragment as its click handler, so every tap arrives in onClick below.
        bindClick(view, R.id.setting_back, this);
        bindClick(view, R.id.setting_legal_notice_container, this);
        bindClick(view, R.id.setting_private_treaty_container, this);
        bindClick(view, R.id.setting_location_agreement_container, this);

        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.setting_back) {
            closeListener.close();
        } else if (viewId == R.id.setting_legal_notice_container) {
            Intent legalIntent = new Intent(getActivity(), SettingLegalNoticeActivity.class);
            startActivity(legalIntent);
        } else if (viewId == R.id.setting_private_treaty_container) {
            String privateTreatyUrl = getString(R.string.private_treaty_url);
            WebBrowser.open(getActivity(), privateTreatyUrl);
        } else if (viewId == R.id.setting_location_agreement_container) {
            String locationAgreementUrl = getString(R.string.location_agreement_url);
            WebBrowser.open(getActivity(), locationAgreementUrl);
        }

    }
}
