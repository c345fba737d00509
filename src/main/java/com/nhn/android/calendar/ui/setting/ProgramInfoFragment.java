package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.works.calendar.R;

import java.text.MessageFormat;

public class ProgramInfoFragment extends SettingBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "setting_program_info_fragment";

    /**
     * Fixed addresses opened by the two rows that are visible only for the portal service.
     */
    private final String homeUrl = "http://m.portal.example";
    private final String appUrl = "http://m.portal.example/services.html?t=app";

    public static Fragment newInstance() {
        return new ProgramInfoFragment();
    }

    public ProgramInfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_program_info, container, false);

        ((TextView) view.findViewById(R.id.setting_current_version)).setText(versionText());

        // The button stays in its layout state unless a newer version is recorded; in that case it
        // gets the upgrade version name and becomes tappable.
        if (hasUpdate()) {
            Button upgradeBtn = (Button) view.findViewById(R.id.setting_recently_version);

            // MessageFormat inserts the upgrade version name into the resource pattern.
            upgradeBtn.setText(MessageFormat.format(getString(R.string.program_info_update), PreferenceStore.getUpgradeVersionName()));
            upgradeBtn.setEnabled(true);
        }

        bindClick(view, R.id.setting_back, this);
        bindClick(view, R.id.setting_recently_version, this);

        View mobileWebView = bindClick(view, R.id.setting_move_naver_mobile_web, this);
        View appView = bindClick(view, R.id.setting_show_all_applications, this);
        View portalCopyright = view.findViewById(R.id.copyright_naver);
        View businessCopyright = view.findViewById(R.id.copyright_works);

        View legalView = bindClick(view, R.id.setting_legal_notice, this);

        mobileWebView.setVisibility(CalendarApp.isPortalService() ? View.VISIBLE : View.GONE);
        appView.setVisibility(CalendarApp.isPortalService() ? View.VISIBLE : View.GONE);
        portalCopyright.setVisibility(CalendarApp.isPortalService() ? View.VISIBLE : View.GONE);
        businessCopyright.setVisibility(CalendarApp.isPortalService() ? View.GONE : View.VISIBLE);

        // The legal notice row depends on a separate check for the business service.
        legalView.setVisibility(CalendarApp.isBusinessService() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.setting_back) {
            closeListener.close();
        } else if (viewId == R.id.setting_recently_version) {
            // The update check runs again on tap, so the install page opens only when an upgrade
            // is still recorded.
            if (hasUpdate()) {
                startActivity(new Intent(Intent.ACTION_VIEW, getUpdateUri()));
            }
        } else if (viewId == R.id.setting_move_naver_mobile_web) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl)));
        } else if (viewId == R.id.setting_show_all_applications) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
        } else if (viewId == R.id.setting_legal_notice) {
            Intent intent = new Intent(getActivity(), SettingLegalNoticeActivity.class);
            startActivity(intent);
        }
    }

    private String versionText() {
        // String.format fills the resource pattern with the stored version name.
        return String.format(getString(R.string.formatting_current_version), PreferenceStore.getVersionName());
    }

    private boolean hasUpdate() {
        // Compares version codes numerically. For example, 10 against 12 means an update is
        // available; equal codes mean none.
        return PreferenceStore.getVersionCode() < PreferenceStore.getUpgradeVersionCode();
    }

    private Uri getUpdateUri() {
        return CalendarApp.getPolicy().getInstallUri();
    }
}
