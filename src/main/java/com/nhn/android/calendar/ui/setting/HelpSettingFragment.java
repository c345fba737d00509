/*
 * Shows the help page of the settings area. onCreateView inflates the layout and sends clicks on
 * the back button and three rows to onClick. onClick either closes the page through the inherited
 * close listener or starts another activity. The customer-service and error-report rows are
 * switched to visible only for a Korean locale; otherwise they keep the visibility the layout
 * gives them.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.minibrowser.MiniWebBrowser;
import com.nhn.android.works.calendar.R;

public class HelpSettingFragment extends SettingBaseFragment implements View.OnClickListener {
    public static final String HELP_FRAGMENT_TAG = "setting_help_fragment";

    public static Fragment newInstance() {
        return new HelpSettingFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.setting_back) {
            // The fragment does not remove itself; it hands control to the listener held by the
            // base class, which decides how the page is torn down.
            closeListener.close();
        } else if (viewId == R.id.setting_calendar_customer_service_container) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is set only on this intent; the error-report intent below is started
            // without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(getActivity(), MiniWebBrowser.class);
            // The language parameter is appended with "&" as plain text, so the help_url resource
            // must already carry a query string for the result to be a well-formed URL.
            intent.setData(Uri.parse(getString(R.string.help_url) + "&lang=ko"));
            intent.putExtra("appID", "noticeApp");
            startActivity(intent);
        } else if (viewId == R.id.setting_report_error_container) {
            Intent intent = new Intent(getActivity(), MiniWebBrowser.class);
            intent.setData(Uri.parse(getString(R.string.report_url)));
            intent.putExtra("appID", "calendar");
            startActivity(intent);
        } else if (viewId == R.id.setting_app_send_error_container) {
            Intent intent = new Intent(getActivity(), SettingSendErrorActivity.class);
            // This screen is started through the host activity rather than the fragment, so its
            // result, if any, goes to the activity.
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View helpView = inflater.inflate(R.layout.setting_help, container, false);
        bindClick(helpView, R.id.setting_back, this);
        View customerServiceContainer = bindClick(helpView, R.id.setting_calendar_customer_service_container, this);
        View reportErrorContainer = bindClick(helpView, R.id.setting_report_error_container, this);

        // This only ever makes the rows visible; it never hides them, so the non-Korean state
        // comes from the layout.
        if (LocaleUtil.isKorean()) {
            customerServiceContainer.setVisibility(View.VISIBLE);
            reportErrorContainer.setVisibility(View.VISIBLE);
        }

        bindClick(helpView, R.id.setting_app_send_error_container, this);

        return helpView;
    }
}
