/*
 * A horizontal bar that inflates a fixed layout of app shortcuts, hides the shortcut that points
 * to the host app, and routes every click through onClick. onClick maps the clicked view to a
 * package name, install link, URL scheme and display name taken from string resources, sends a
 * click tag through the shared statistics manager for most targets, and passes the values to
 * openApplication. openApplication starts the target app when it is installed and otherwise shows
 * a dialog offering to open the install link. Both constructors run the same init, so the bar
 * behaves alike whether it comes from XML or from code.
 */
package com.nhn.pwe.android.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nhn.pwe.android.common.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

/**
 * <b>설명</b> : 배너 바를 구현한 클래스 상단 메인 바에서를 보여주는 용도로 쓰임 Naver 로고와 각종 어플리케이션 바로가기 버튼 제공
 * 
 * <b>사용법</b>
 * 
 * <pre>
 * 
 *   &lt;com.nhn.pwe.android.common.ui.PWEBannerBar
 *   		android:id="@+id/pwe_main_titlebar"
 *   		android:layout_width="fill_parent"
 *   		android:layout_height="@dimen/pwe_main_header_banner_bar_height" /&gt;
 * </pre>
 * 
 */
public class PWEBannerBar extends LinearLayout implements View.OnClickListener {

    /**
     * Used when the bar is inflated from XML; the attributes go to LinearLayout only.
     */
    public PWEBannerBar(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public PWEBannerBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Context given to the constructor; every resource lookup, package check, dialog and activity
     * start in this bar goes through it.
     */
    Context mContext = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a redraw on each measure pass before the normal LinearLayout measuring.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Order matters: the layout must be inflated into this view before setListener and
     * setBannerIconVisibility look up its child views by id, or those lookups return null and the
     * calls on them throw.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become direct children of this
        // LinearLayout.
        inflater.inflate(com.nhn.pwe.android.common.R.layout.pwe_app_banner_bar, this, true);
        setListener();
        setBannerIconVisibility();
    }

    /**
     * Launches packageid when it is installed, otherwise shows a two-button dialog; URL and
     * appname are used only on the dialog path.
     */
    private void openApplication(final String packageid, final String URL, final String URI,
            final String appname) {
        if (PWEPackageUtil.isInstalled(mContext, packageid)) {
            Intent twtIntent = PWEPackageUtil.getLaunchIntentForPackage(mContext, packageid);
            // If no launch intent comes back for an installed package, the click does nothing.
            if (twtIntent != null) {
                mContext.startActivity(twtIntent);
            }
        } else {
            // Title and message are both formatted with the app name; the positive button opens
            // URL with a VIEW intent and the negative one only dismisses the dialog.
            PWEAlertDialog dialog = new PWEAlertDialog(mContext);
            dialog.setTitle(mContext.getString(R.string.banner_alert_title, appname));
            dialog.setMessage(mContext.getString(R.string.banner_alert_message, appname));
            dialog.setPositiveButton(R.string.banner_alert_install,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The intent is built only when the install button is clicked, from
                            // the URL captured when the dialog was created.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri
                                    .parse(URL));

                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    });

            dialog.setNegativeButton(R.string.banner_alert_later,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Hides the shortcut for the host app by comparing the running package name, ignoring case,
     * with each shortcut's package resource; the mail and calendar shortcuts each match two
     * package names.
     */
    private void setBannerIconVisibility() {
        LinearLayout tempView;

        String currentAppId = mContext.getPackageName();

        if (mContext.getString(R.string.banner_mail_packagename).equalsIgnoreCase(currentAppId)
                || mContext.getString(R.string.banner_ncs_mail_packagename).equalsIgnoreCase(
                        currentAppId)) {
            tempView = (LinearLayout) findViewById(R.id.banner_mail_app_layout);
        } else if (mContext.getString(R.string.banner_calendar_packagename).equalsIgnoreCase(
                currentAppId)
                || mContext.getString(R.string.banner_ncs_calendar_packagename).equalsIgnoreCase(
                        currentAppId)) {
            tempView = (LinearLayout) findViewById(R.id.banner_calendar_app_layout);
        } else if (mContext.getString(R.string.banner_contact_packagename).equalsIgnoreCase(
                currentAppId)) {
            tempView = (LinearLayout) findViewById(R.id.banner_contact_app_layout);
        } else if (mContext.getString(R.string.banner_memo_packagename).equalsIgnoreCase(
                currentAppId)) {
            tempView = (LinearLayout) findViewById(R.id.banner_memo_app_layout);
        } else if (mContext.getString(R.string.banner_ndrive_packagename).equalsIgnoreCase(
                currentAppId)) {
            tempView = (LinearLayout) findViewById(R.id.banner_ndrive_app_layout);
        } else {
            // When the host package matches none of the listed ones, the layout with id
            // pwe_app_banner_bar_layout is hidden instead of a single shortcut.
            tempView = (LinearLayout) findViewById(R.id.pwe_app_banner_bar_layout);
        }
        // Every id tested above must exist in the inflated layout, since a null view here would
        // throw.
        tempView.setVisibility(View.GONE);
    }

    /**
     * All six clickable views share this bar as their click listener, and onClick tells them apart
     * by view id.
     */
    private void setListener() {
        ImageButton bt;
        LinearLayout layout;

        bt = (ImageButton) findViewById(R.id.banner_naver_app_button);
        bt.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.banner_mail_app_layout);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.banner_calendar_app_layout);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.banner_contact_app_layout);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.banner_memo_app_layout);
        layout.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.banner_ndrive_app_layout);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tempCurrentpackageId;
        String tempURL;
        String tempURI;
        String appname;

        // Most branches send a tag string before opening; the two alternate mail and calendar
        // branches send none.
        PWENclicksManager shared = PWENclicksManager.getSharedInstance();

        int id = v.getId();
        if (id == R.id.banner_naver_app_button) {
            shared.sendData("gnb.naver");
            tempCurrentpackageId = mContext.getString(R.string.banner_naver_packagename);
            tempURL = mContext.getString(R.string.banner_naver_installurl);
            tempURI = mContext.getString(R.string.banner_naver_url_scheme);
            appname = mContext.getString(R.string.banner_naver_app_name);
        } else if (id == R.id.banner_mail_app_layout) {
            // Inside the app whose package matches the ncs calendar resource, the mail shortcut
            // uses the ncs mail resources instead of the default mail ones.
            if (mContext.getString(R.string.banner_ncs_calendar_packagename).equalsIgnoreCase(
                    mContext.getPackageName())) {
                tempCurrentpackageId = mContext.getString(R.string.banner_ncs_mail_packagename);
                tempURL = mContext.getString(R.string.banner_ncs_mail_installurl);
                tempURI = mContext.getString(R.string.banner_ncs_mail_url_scheme);
                appname = mContext.getString(R.string.banner_ncs_mail_app_name);
            } else {
                shared.sendData("gnb.mail");
                tempCurrentpackageId = mContext.getString(R.string.banner_mail_packagename);
                tempURL = mContext.getString(R.string.banner_mail_installurl);
                tempURI = mContext.getString(R.string.banner_mail_url_scheme);
                appname = mContext.getString(R.string.banner_mail_app_name);
            }
        } else if (id == R.id.banner_calendar_app_layout) {
            // Mirror of the mail case: inside the ncs mail app, the calendar shortcut uses the ncs
            // calendar resources.
            if (mContext.getString(R.string.banner_ncs_mail_packagename).equalsIgnoreCase(
                    mContext.getPackageName())) {
                tempCurrentpackageId = mContext.getString(R.string.banner_ncs_calendar_packagename);
                tempURL = mContext.getString(R.string.banner_ncs_calendar_installurl);
                tempURI = mContext.getString(R.string.banner_ncs_calendar_url_scheme);
                appname = mContext.getString(R.string.banner_ncs_calendar_app_name);
            } else {
                shared.sendData("gnb.calendar");
                tempCurrentpackageId = mContext.getString(R.string.banner_calendar_packagename);
                tempURL = mContext.getString(R.string.banner_calendar_installurl);
                tempURI = mContext.getString(R.string.banner_calendar_url_scheme);
                appname = mContext.getString(R.string.banner_calendar_app_name);
            }
        } else if (id == R.id.banner_contact_app_layout) {
            shared.sendData("gnb.contact");
            tempCurrentpackageId = mContext.getString(R.string.banner_contact_packagename);
            tempURL = mContext.getString(R.string.banner_contact_installurl);
            tempURI = mContext.getString(R.string.banner_contact_url_scheme);
            appname = mContext.getString(R.string.banner_contact_app_name);
        } else if (id == R.id.banner_memo_app_layout) {
            shared.sendData("gnb.memo");
            tempCurrentpackageId = mContext.getString(R.string.banner_memo_packagename);
            tempURL = mContext.getString(R.string.banner_memo_installurl);
            tempURI = mContext.getString(R.string.banner_memo_url_scheme);
            appname = mContext.getString(R.string.banner_memo_app_name);
        } else if (id == R.id.banner_ndrive_app_layout) {
            shared.sendData("gnb.ndrive");
            tempCurrentpackageId = mContext.getString(R.string.banner_ndrive_packagename);
            tempURL = mContext.getString(R.string.banner_ndrive_installurl);
            tempURI = mContext.getString(R.string.banner_ndrive_url_scheme);
            appname = mContext.getString(R.string.banner_ndrive_app_name);
        } else {
            // A view id not listed above leaves all four values null and still reaches
            // openApplication.
            tempCurrentpackageId = null;
            tempURL = null;
            tempURI = null;
            appname = null;
        }

        // Example: tapping the memo layout sends "gnb.memo", then either launches the memo package
        // or shows the install dialog titled with the memo app name.
        openApplication(tempCurrentpackageId, tempURL, tempURI, appname);
    }
}
