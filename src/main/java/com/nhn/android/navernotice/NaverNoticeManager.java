/*
 * Fetches a notice list from a remote server, filters it against stored confirmations, the device
 * OS version and the installed app version, and then shows the notices one at a time as alert
 * dialogs or in-app browser screens. A process-wide singleton keeps static configuration from
 * init. requestNaverNotice records the context and hands the URL to NaverNoticeRequestHandler.
 * noticeAction installs and filters a list, and onPostExecute either starts showing it or, in
 * check-only mode, reports completion and drops it. Every dialog button marks its notice confirmed
 * and calls showNotices again, so notices chain until none remain valid.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.URLUtil;

import com.nhn.android.inappwebview.fragment.InAppWebViewFragment;
import com.nhn.android.searchserviceapi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;


/**
 * Holds one shared instance through getInstance. Configuration lives in static fields, so every
 * caller sees the values set by the latest init or setter.
 */
public class NaverNoticeManager {

    /**
     * In getNaverNoticeUrl, REAL keeps the default URL, REAL_TEST appends a br=test parameter and
     * ALPHA switches to a different host. These apply only while sServerDomain is null.
     */
    public static final int SERVER_TYPE_REAL = 0;
    public static final int SERVER_TYPE_REAL_TEST = 1;
    public static final int SERVER_TYPE_ALPHA = 2;

    /**
     * Set by requestNaverNotice or showUpdateNoticePopup and cleared by finish. Dialogs,
     * activities and preference lookups all use it, and most paths return early or skip work while
     * it is null.
     */
    protected Context context;

    /**
     * When sServerDomain is non-null it takes precedence, and sServerType is then ignored when the
     * URL is built. sIsTest only matters together with a domain.
     */
    static int sServerType = SERVER_TYPE_REAL;
    static String sServerDomain = null;
    static boolean sIsTest = false;

    /**
     * A null sAppCode makes requestNaverNotice and checkNewNoticeCount return false. These fields
     * are package-visible statics, so other classes in this package can read them directly.
     */
    static String sAppCode = null;
    static String sNClicksUserAgent = null;
    static String sWebViewUserAgent = null;
    static String sNClicksReferer = null;
    static String sLanguage = null;

    /**
     * Static, so it outlives instances and contexts. setUpdateButton sets it from the notice's
     * required flag, and showUpdateNoticePopup proceeds only while it is true and then resets it.
     */
    static boolean isUpdateRequired = false;

    public LoginRequestHandler mLoginRequestHandler =  null;
    public OnShowNoticeListener mOnShowNoticeListener = null;
    public OnUriLinkListener mOnCustomSchemeListener = null;
    private NewNoticeCountRequestHandler newNoticeCountRequestHandler = null;

    /**
     * The pending notices, aliased and not copied from the list given to noticeAction. Each
     * entry's valid flag marks whether it still has to be shown, and showNotice consumes the
     * entries by clearing that flag.
     */
    protected List<NaverNoticeData> noticeLists;

    private CompletedNaverNotice completedNaverNoticeHandler;

    /**
     * When true, onPostExecute reports completion and discards the list instead of showing it.
     */
    protected boolean justCheckBrandNewNotices = false;

    /**
     * Only forceShowNotices sets this, and hasBrandNewNotices returns false while it is set.
     */
    private boolean forceShowNotices = false;

    /**
     * Keeps a second requestNaverNotice from starting while one is in flight. It is cleared when
     * showNotices runs out of notices, on check-only completion, and in finish.
     */
    private boolean didExecuted = false;

    private static NaverNoticeManager instance;

    /**
     * Static start time of the last new-count request. Zero forces the next checkNewNoticeCount to
     * request, which is why init and setLanguage reset it.
     */
    private static long refreshTime;

    // message 0: 노티스 팝업을 다시 표시한다.
    private final Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posting what 0 to the handler from getConfirmHandler re-enters showNotices on the
            // looper of the thread that created the manager. Other codes are ignored.
            switch (msg.what) {
                case 0:
                    showNotices();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called at most once per registration: showNotices and onPostExecute null the field right
     * after invoking it.
     */
    public static interface CompletedNaverNotice {
        void onCompletedNaverNotice();
    }

    /**
     * 공지 표시를 직접 처리하기 위한 리스너.
     *
     */
    public static interface OnShowNoticeListener {

        /**
         * 공지 목록 전체를 받아 표시한다.
         * @param dataList
         */
        public void onShowNotice(List<NaverNoticeData> dataList);

        /**
         * showNotice asks this once per type. When it returns true, onShowNotice receives the
         * whole list and not just that type, yet showNotice still returns false, so showNotices
         * moves on and asks again for the next type.
         */
        public boolean check(int type);
    }

    public static interface OnUriLinkListener {
        public boolean onRequest(String uri, Activity activity);
    }

    /**
     * 모아앱들 로그인 핸들러.
     *
     */
    public static interface LoginRequestHandler {
        public int getSharedAccountCount();

        public void onRequestLogin();
        public void onRequestLogout();
    }

    /**
     * checkNewNoticeCountFinished reports a count of zero through this callback.
     */
    public static interface NewNoticeCountRequestHandler {
        public void onNewNoticeCount(int counts);
    }

    /**
     * Clears the valid flag so that a re-entered showNotices skips this entry, and persists its
     * seq so that a later filterNoticeList can drop it.
     */
    final void confirmedNotice(NaverNoticeData data) {
        data.setValidNotice(false);
        NaverNoticeUtil.addConfirmedNotice(context, data.getSeq(), true);
    }

    /**
     * First prunes older update notices, then recomputes every entry's valid flag from scratch. An
     * entry starts invalid and becomes valid only after it passes the confirmation or close-option
     * check, the OS version check and, for type 2, the app version check.
     */
    private void filterNoticeList() {
        filterUpdateNotice();
        if (noticeLists == null || noticeLists.size() <= 0)
            return;

        if (context == null)
            return;

        for (int i = 0; i < noticeLists.size(); i++) {
            NaverNoticeData data = noticeLists.get(i);
            data.setValidNotice(false);
            int type = data.getType();
            // Type 4 entries bypass the confirmation store and are gated by their saved close
            // option instead.
            if (type == 4) {
                if (data.getType() == 4) {
                    try {
                        NaverNoticeUtil.removeEventSaveData(context, data.getSeq());
                        long closeOption = NaverNoticeUtil.getSaveCloseOption(context, String.valueOf(data.getSeq()));
                        // Skips the entry when the stored close option is a time still in the
                        // future. For example, a value one hour ahead of now gives a negative
                        // difference, so the entry stays hidden.
                        if (closeOption != -1 && closeOption > 0 && (System.currentTimeMillis() - closeOption) < 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        // If the close-option lookup fails, the confirmation store decides
                        // instead.
                        if (NaverNoticeUtil.isConfirmedNotice(context, data.getSeq())) {
                            data.setValidNotice(false);
                        } else {
                            data.setValidNotice(true);
                        }
                    }
                }
            } else {
                if (context == null)
                    return;
                // Confirmed notices stay hidden. A confirmed type 2 notice comes back once
                // isValidSavedUpdate is true, meaning no later time is stored or more than a day
                // has passed since it was.
                if (NaverNoticeUtil.isConfirmedNotice(context, data.getSeq()) && !(data.getType() == 2 && isValidSavedUpdate()))
                    continue;
            }
            // Type 2 also needs the installed versionCode to be below the notice's update version.
            if (isValidOsVersion(data)) {
                if (type != 2 || isValidUpdateVersion(data)) {
                    if (data.getType() == 4) {
                        try {
                            long closeOption = NaverNoticeUtil.getSaveCloseOption(context, String.valueOf(data.getSeq()));
                            // Type 4 becomes valid only when some close option is stored, that is,
                            // the lookup does not return -1.
                            if (closeOption != -1) {
                                data.setValidNotice(true);
                            } else {
                                data.setValidNotice(false);
                            }
                        } catch (Exception e) {
                            if (NaverNoticeUtil.isConfirmedNotice(context, data.getSeq())) {
                                data.setValidNotice(false);
                            } else {
                                data.setValidNotice(true);
                            }
                        }
                    } else {
                        data.setValidNotice(true);
                    }
                }
            }
        }
    }

    /**
     * Keeps only the type 2 notice with the highest version. For versions 1.2, 1.5 and 1.3 in that
     * order: 1.5 beats 1.2, so 1.2's seq is excluded; 1.3 loses to 1.5 and is excluded too,
     * leaving 1.5. On equal versions the later entry is dropped. Any parse failure is swallowed
     * before the removal loop runs, so nothing is removed.
     */
    private void filterUpdateNotice() {
        try {
            List<Integer> exceptSeq = new ArrayList<Integer>();
            NaverNoticeData oldData = null;
            if (noticeLists == null || noticeLists.size() <= 0) {
                return;
            }
            for (int i = 0; i < noticeLists.size(); i++) {
                NaverNoticeData data = noticeLists.get(i);
                if (data.getType() == 2) {
                    float newVersion = Float.parseFloat(data.getUpdateVersion());
                    if (oldData != null) {
                        float oldVersion = Float.parseFloat(oldData.getUpdateVersion());
                        if (oldVersion < newVersion) {
                            exceptSeq.add(oldData.getSeq());
                        } else {
                            exceptSeq.add(data.getSeq());
                            continue;
                        }
                    }
                    oldData = data;
                }
            }
            
            for (int i = 0; i < exceptSeq.size(); i++) {
                removeNoticeBySeq(exceptSeq.get(i));
            }
        } catch (Exception e) {}
        
    }

    /**
     * Creates the instance lazily on the first call, and later calls return the same object.
     */
    public static NaverNoticeManager getInstance() {
        if (instance == null)
            return getNewInstance();
        return instance;
    }

    /**
     * A fresh instance starts in show mode. It also sets the org.xml.sax.driver system property
     * for the whole process, which is the driver that XMLReaderFactory picks when it is called
     * without a class name.
     */
    private static NaverNoticeManager getNewInstance() {
        instance = new NaverNoticeManager();
        instance.setJustCheckBrandNewNotice(false);

        // SAX 파서로 XmlPull SAX2 드라이버를 사용한다.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");

        return instance;
    }

    /**
     * True when no later time is stored, marked by 0, or when more than one day has passed since
     * it was. For example, with later pressed at time T, a check at T+23h returns false and one at
     * T+25h returns true. A stored time in the future also returns false.
     */
    private boolean isValidSavedUpdate() {
        long updateTime = NaverNoticeUtil.getSavedUpdateTime(context);
        if (updateTime != 0) {
            long currentTime = Calendar.getInstance().getTime().getTime();
            long olderTime = currentTime - updateTime;
            if (olderTime < 0) {
                return false;
            } else if (olderTime <= DateUtils.DAY_IN_MILLIS)
                return false; // within one day
        }

        return true;
    }

    /**
     * Compares the installed versionCode with the notice's update version as floats. For example,
     * versionCode 120 against "121" returns true. A null context or any failure, such as an
     * unparsable version, returns false.
     */
    private boolean isValidUpdateVersion(NaverNoticeData data) {
        try {
            if (context != null) {
                java.util.Objects.requireNonNull(context);
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                float appVersion = info.versionCode;
                float updateVersion = Float.parseFloat(data.getUpdateVersion());
                return appVersion < updateVersion ? true : false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes only the first entry with the given seq, then stops.
     */
    private void removeNoticeBySeq(int seq) {
        if (noticeLists == null || noticeLists.size() <= 0) {
            return;
        }
        for (int i = 0; i < noticeLists.size(); i++) {
            NaverNoticeData data = noticeLists.get(i);
            if (data.getSeq() == seq) {
                noticeLists.remove(data);
                return;
            }
        }
    }

    /**
     * Stores the current time so that isValidSavedUpdate keeps this confirmed update notice hidden
     * for a day. It confirms the notice before calling showNotices so the chain moves on to the
     * next notice instead of picking this one again.
     */
    private void setLaterButton(AlertDialog.Builder dialogBuilder, final NaverNoticeData data, String buttonTitle) {
        dialogBuilder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (context != null) {
                    long currentTime = Calendar.getInstance().getTime().getTime();
                    NaverNoticeUtil.setSavedUpdateTime(context, currentTime);
                    confirmedNotice(data);
                    showNotices();
                    NClickSender.send("upd.later");
                }
            }
        });
    }

    /**
     * Resetting the saved time to 0 makes isValidSavedUpdate true, so the confirmed update notice
     * passes filtering again while the app is still older than the update version. The required
     * flag is compared after trimming, and showNotices runs before updateApp.
     */
    private void setUpdateButton(AlertDialog.Builder builder, final NaverNoticeData data, String btnName) {
        builder.setNeutralButton(btnName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (context != null) {
                    // 마켓 열고, 저장데이터 리셋
                    NaverNoticeUtil.setSavedUpdateTime(context, 0);
                    confirmedNotice(data);
                    if (data.getRequired() != null && "Y".equals(data.getRequired().trim())) {
                        // 강제 업데이트.
                        isUpdateRequired = true;
                    } else {
                        isUpdateRequired = false;
                    }
                    showNotices();
                    NaverNoticeUtil.updateApp(context, data);
                    if (isUpdateRequired)
                        NClickSender.send("upd.mandatory");
                    else
                        NClickSender.send("upd.update");
                }
            }
        });
    }

    /**
     * Shows at most one valid notice of the given type per call and returns true when it did. A
     * true result stops showNotices from trying other types until a button click re-enters it. In
     * listener mode nothing is consumed and the result is false.
     */
    private boolean showNotice(int intType) {
        if (noticeLists == null) {
            return false;
        }

        if (mOnShowNoticeListener != null
                && mOnShowNoticeListener.check(intType)) {
            mOnShowNoticeListener.onShowNotice(noticeLists);

        } else {

            for (int i = 0; i < noticeLists.size(); i++) {
                NaverNoticeData data = noticeLists.get(i);
                if (data.getValidNotice() && data.getType() == intType) {
                    // Type 4 opens the in-app browser with its seq and close option. Its valid
                    // flag is cleared here because no dialog button will do it.
                    if (intType == 4) {
                        Intent intentEvent = new Intent(context, NaverNoticeBrowser.class);
                        intentEvent.putExtra("mode", 2);
                        intentEvent.setData(Uri.parse(data.getLinkURL()));
                        intentEvent.putExtra("seq", data.getSeq());
                        intentEvent.putExtra("closeOption", data.getCloseOPT());
                        intentEvent.putExtra("eventtype", true);
                        context.startActivity(intentEvent);
                        data.setValidNotice(false);
                    } else {
                        // Notices with no content are skipped without a dialog. A type 2 one is
                        // still passed to saveUpdateNoticeInfo first.
                        if (data.getContent() == null || "".equals(data.getContent())) {
                            if (intType == 2) {
                                NaverNoticeUtil.saveUpdateNoticeInfo(context, data);
                            }
                            continue;
                        }
                        showNoticeDialog(data);

                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a dialog that cannot be dismissed with back; only its buttons close it. Failures
     * while building or showing are printed and swallowed.
     */
    private void showNoticeDialog(final NaverNoticeData data) {
        try {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            dialogBuilder.setTitle(data.getTitle());
            dialogBuilder.setMessage(data.getContent());
            dialogBuilder.setCancelable(false);

            final String linkUrl = data.getLinkURL();
            Intent intentWeb = null;
            // http, https and javascript links open the in-app browser in mode 2 with the seq. Any
            // other non-null link becomes an ACTION_VIEW intent. A null link leaves no intent.
            if (URLUtil.isHttpUrl(linkUrl) || URLUtil.isHttpsUrl(linkUrl) || URLUtil.isJavaScriptUrl(linkUrl)) {
                intentWeb = new Intent(context, NaverNoticeBrowser.class);
                intentWeb.putExtra("mode", 2);
                intentWeb.setData(Uri.parse(linkUrl));
                intentWeb.putExtra("seq", data.getSeq());
            } else if (linkUrl != null) {
                intentWeb = new Intent();
                intentWeb.setAction(Intent.ACTION_VIEW);
                intentWeb.setData(Uri.parse(linkUrl));
            }

            final Intent linkIntent = intentWeb;

            // With a non-empty link, buttons depend on the type; without one, a single OK button
            // confirms and continues. For any other type that has a link, the method returns
            // without showing anything.
            if (linkUrl != null && linkUrl.length() != 0) {
                // Both buttons confirm the notice. Go requests the next notice before it opens the
                // link.
                if (data.getType() == 1) {

                    dialogBuilder.setPositiveButton(context.getResources().getString(R.string.notice_popup_go), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 이동 버튼을 누르는 경우
                            dialog.cancel();
                            if (context != null) {
                                confirmedNotice(data);
                                showNotices();

                                context.startActivity(linkIntent);
                                NClickSender.send("nrm.go");
                            }
                        }
                    });

                    dialogBuilder.setNeutralButton(context.getResources().getString(R.string.notice_popup_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel
                            dialog.cancel();
                            confirmedNotice(data);
                            showNotices();
                            NClickSender.send("nrm.cancel");
                        }
                    });

                } else if (data.getType() == 2) {

                    // INSERT UPDATE POPUP NOTICE
                    NaverNoticeUtil.saveUpdateNoticeInfo(context, data);
                    // A required update ("Y" after trimming) gets only the update button, so the
                    // dialog can be closed only by updating. Otherwise later and update are both
                    // offered.
                    if (data.getRequired() != null && "Y".equals(data.getRequired().trim())) {
                        setUpdateButton(dialogBuilder, data, context.getResources().getString(R.string.notice_popup_update_now));
                    } else {
                        // 다음에 하기
                        setLaterButton(dialogBuilder, data, context.getResources().getString(R.string.notice_popup_later));
                        // 이제 업데이트
                        setUpdateButton(dialogBuilder, data, context.getResources().getString(R.string.notice_popup_update_now));
                    }

                } else if (data.getType() == 3) {

                    dialogBuilder.setPositiveButton(context.getResources().getString(R.string.notice_popup_event_go), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (context != null) {
                                confirmedNotice(data);
                                showNotices();

                                context.startActivity(linkIntent);
                                NClickSender.send("evt.go");
                            }
                        }
                    });
                    dialogBuilder.setNeutralButton(context.getResources().getString(R.string.notice_popup_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            confirmedNotice(data);
                            showNotices();
                            NClickSender.send("evt.cancel");
                        }
                    });

                } else {
                    return;
                }
            } else {
                // Shared by all types that have no link. The reported tag depends only on whether
                // the type is 3.
                dialogBuilder.setPositiveButton(context.getResources().getString(R.string.notice_popup_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        confirmedNotice(data);
                        showNotices();
                        NClickSender.send(data.getType() == 3 ? "evt.ok" : "nrm.ok");
                    }
                });
            }


            dialogBuilder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 새 공지사항 갯수를 가져온다.
     * @param newNoticeCountRequestHandler 콜백 핸들러
     */
    public boolean checkNewNoticeCount(Context context, NewNoticeCountRequestHandler newNoticeCountRequestHandler) {
        // Returns false without an app code or handler. Otherwise it stores the handler and
        // returns true, whether or not a request was started.
        if (sAppCode == null || newNoticeCountRequestHandler == null) {
            return false;
        }

        this.newNoticeCountRequestHandler = newNoticeCountRequestHandler;

        long currentTime = Calendar.getInstance().getTimeInMillis();

        boolean doUpdate = false;
        final long TIME_INTERVAL =  1000 * 60 * 60;     // 1시간 주기.

        // At most one request per hour. With refreshTime at 10:00, a call at 10:30 is skipped and
        // one at exactly 11:00 requests. refreshTime is updated before the request starts, so a
        // failed request still counts toward the throttle.
        if (refreshTime <= 0)
            doUpdate = true;
        else if ((currentTime - refreshTime) >= TIME_INTERVAL)
            doUpdate = true;

        if (doUpdate) {
            refreshTime = currentTime;
            new NewNoticeCountHandler().checkNewNoticeCount(newNoticeCountRequestHandler, context);
        }

        return true;
    }

    /**
     * Reports zero to the handler stored by the most recent checkNewNoticeCount.
     */
    void checkNewNoticeCountFinished() {
        if (newNoticeCountRequestHandler != null) {
            newNoticeCountRequestHandler.onNewNoticeCount(0);
        }
    }

    public void enableWebViewTimerControl(boolean enable) {
        InAppWebViewFragment.enableWebViewTimerControl(enable);
    }

    /**
     * Because noticeAction keeps the caller's list object, clear() empties that same list.
     * Resetting didExecuted lets the next requestNaverNotice start. The completion handler and
     * mode flags are left as they are.
     */
    public void finish() {
        if (noticeLists != null ) {
            noticeLists.clear();
        }

        didExecuted = false;

        if (context != null) {
            context = null;
        }

    }

    /**
     * Marks the forced mode so hasBrandNewNotices reports false, then starts the display chain
     * directly.
     */
    public void forceShowNotices() {
        forceShowNotices = true;
        showNotices();
    }

    public Handler getConfirmHandler() {
        return confirmHandler;
    }

    public String getLanguage() {
        return sLanguage;
    }

    /**
     * Builds the list URL from the server choice, the app code, a fixed ver=3.0, the installed
     * versionCode and the optional language. For example, REAL_TEST with app code abc, versionCode
     * 120 and language ko appends br=test, app=abc, ver=3.0, appVer=120 and language=ko. appVer is
     * "xxx" when there is no context or the package lookup fails.
     */
    protected String getNaverNoticeUrl() {
        String strUrl = "https://api.appnotice.example/notice/list.nhn?os=android";     //public release
        if (sServerDomain != null) {
            strUrl = sServerDomain + "/moaNotice/moa/list.xml?os=android";
            if (sIsTest) {
                strUrl += "&br=" + "test";
            }
        } else {
            if (sServerType == NaverNoticeManager.SERVER_TYPE_REAL_TEST)                    //test
                strUrl += "&br=" + "test";
            else if (sServerType == NaverNoticeManager.SERVER_TYPE_ALPHA)                   //최신 버전(알파)
                strUrl = "https://alpha.api.appnotice.example/notice/list.nhn?os=android";
        }

        StringBuilder naverNoticeUrl = new StringBuilder(strUrl);
        naverNoticeUrl.append("&app=");
        naverNoticeUrl.append(sAppCode);
        naverNoticeUrl.append("&ver=");
        naverNoticeUrl.append("3.0");
        naverNoticeUrl.append("&appVer=");

        String version = "xxx";
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                version = String.valueOf(info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        naverNoticeUrl.append(version);

        // ex) &language=ko
        if (sLanguage != null) {
            naverNoticeUrl.append("&language=" + sLanguage);
        }

        return naverNoticeUrl.toString();
    }

    /**
     * Returns the stored update notice only while the installed version is still older than its
     * update version, and null otherwise or without a context.
     */
    public NaverNoticeData getSavedUpdateInfo() {
        if (context == null) {
            return null;
        }
        java.util.Objects.requireNonNull(context);
        NaverNoticeData data = NaverNoticeUtil.getSavedUpdateNoticeInfo(context);
        if (data == null) {
            return null;
        } else {
            java.util.Objects.requireNonNull(data);
            if (isValidUpdateVersion(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * True when any entry is still marked valid, so it is meaningful after noticeAction has
     * filtered the list.
     */
    public boolean hasBrandNewNotices() {

        if (forceShowNotices) {
            return false;
        }

        if (noticeLists == null || noticeLists.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < noticeLists.size(); i++) {
                if (noticeLists.get(i).getValidNotice())
                    return true;
            }
            return false;
        }
    }

    /**
     * @param serverType              서버의 종류를 수동으로 정하는 매개변수
     * @param appCode                 발급받은 앱의 코드값 (보여질 앱 및 타입별 설정한 DB값)
     * @param nClicksUserAgent        엔클릭 통계를 위해 사용하는 User-Agent 값
     * @param nClicksReferer          엔클릭 통계를 위해 사용하는 referer 값
     */
    public void init(int serverType, String appCode, String nClicksUserAgent, String nClicksReferer) {
        // Clearing the domain lets serverType choose the URL. refreshTime 0 makes the next count
        // check request immediately. sIsTest is left unchanged but is unused without a domain.
        sServerType = serverType;
        sServerDomain = null;

        sAppCode = appCode;
        sNClicksUserAgent = nClicksUserAgent;
        sNClicksReferer = nClicksReferer;

        refreshTime = 0;

    }
    
    /**
     * @param serverDomain            서버 도메인 지정
     * @param appCode                 발급받은 앱의 코드값 (보여질 앱 및 타입별 설정한 DB값)
     * @param nClicksUserAgent        엔클릭 통계를 위해 사용하는 User-Agent 값
     * @param nClicksReferer          엔클릭 통계를 위해 사용하는 referer 값
     * @param isTest                  test버전에 관한 것으로 live는 false값으로 넣으면된다.
     */
    public void init(String serverDomain, String appCode, String nClicksUserAgent, String nClicksReferer, boolean isTest) {
        // sServerType is left unchanged but is ignored once a domain is set.
        sServerDomain = serverDomain;

        sAppCode = appCode;
        sNClicksUserAgent = nClicksUserAgent;
        sNClicksReferer = nClicksReferer;

        sIsTest = isTest;

        refreshTime = 0;
    }

    /**
     * Reduces the release string to its first three or four characters. "4.4.2" has '.' at index
     * 3, so it becomes "4.4"; "12.1" and "4.10" have a digit there and stay four characters; "10"
     * is shorter than four and stays as is. The notice's comma-separated list then matches on
     * "ALL" or an exact case-insensitive token, with tokens compared untrimmed.
     */
    protected boolean isValidOsVersion(NaverNoticeData data) {
        String osVersionCode = Build.VERSION.RELEASE;
        if (osVersionCode.length() > 3) {
            String code = osVersionCode.substring(3, 4);
            try {
                Integer.parseInt(code);
                osVersionCode = osVersionCode.substring(0, 4);
            } catch (Exception e) {
                osVersionCode = osVersionCode.substring(0, 3);
            }
        }

        StringTokenizer st = new StringTokenizer(data.getOsVersion(), ",");
        while (st.hasMoreTokens()) {
            String str = st.nextToken();
            if (str.equalsIgnoreCase("ALL"))
                return true;
            else {
                if (osVersionCode.equalsIgnoreCase(str))
                    return true;
            }
        }
        return false;
    }

    /**
     * Keeps a reference to the given list without copying it, then filters it in place.
     */
    public void noticeAction(List<NaverNoticeData> naverNoticeDatas) {
        noticeLists = naverNoticeDatas;
        filterNoticeList();
    }

    /**
     * In check-only mode the list is discarded after the completion callback, and didExecuted is
     * reset so that another request can start.
     */
    void onPostExecute() {
        if (!justCheckBrandNewNotices){
            showNotices();
        }
        else {
            if (completedNaverNoticeHandler != null) {
                completedNaverNoticeHandler.onCompletedNaverNotice();
                completedNaverNoticeHandler = null;
            }
            noticeLists = null;
            didExecuted = false;
        }
    }

    /**
     * 리얼/테스트 서버에서 알림을 가져오는 요청.
     * 실제/테스트 서버는 init 함수에서 셋업한다.
     */
    public boolean requestNaverNotice(Context context) {
        // The context is stored before the app code check, so it stays set even when the method
        // returns false. Returns false while a previous request has not finished.
        if (context == null) {
            return false;
        }

        this.context = context;

        if (sAppCode == null)
            return false;

        if (!didExecuted) {
            didExecuted = true;
            new NaverNoticeRequestHandler().requestNaverNotice(getNaverNoticeUrl(), context, this);
            return true;
        }

        return false;
    }

    public void setCompletedNaverNoticeHandler(CompletedNaverNotice completedNaverNoticeHandler) {
        this.completedNaverNoticeHandler = completedNaverNoticeHandler;
    }

    public void setJustCheckBrandNewNotice(boolean checkNoticeOnly) {
        this.justCheckBrandNewNotices = checkNoticeOnly;
    }

    /**
     * 설정될 Language를 지정한다.
     * @param lang : ko, en, ja, zh-CN, zh-TW 등. 비어 있으면 language 파라미터를 보내지 않는다.
     */
    public void setLanguage(String lang) {
        // An empty or null value sends no language parameter. Resetting refreshTime makes the next
        // new-count check skip the hourly throttle.
        sLanguage =  TextUtils.isEmpty(lang) ? null : lang;
        refreshTime = 0;        // 새롭게 갱신하기위해
    }

    /**
     * 모아앱들 로그인 처리를 위한 핸들러 셋팅.
     * @param loginRequestHandler
     */
    public void setLoginRequestHandler(LoginRequestHandler loginRequestHandler) {
        this.mLoginRequestHandler = loginRequestHandler;
    }

    /**
     * 공지사항을 체크하여 별도로 표시하기 위한 처리를 설정한다.
     * @param onShowNoticeListener
     */
    public void setOnShowNoticeListener(OnShowNoticeListener onShowNoticeListener) {
        this.mOnShowNoticeListener = onShowNoticeListener;
    }

    /**
     * URI 링크를 처리할 리스너를 설정한다.
     * @param onCustomSchemeListener
     */
    public void setOnUriLinkListener(OnUriLinkListener onCustomSchemeListener) {
        this.mOnCustomSchemeListener = onCustomSchemeListener;
    }

    public void setWebViewUserAgentTag(String webViewUserAgent) {
        sWebViewUserAgent = webViewUserAgent;
    }

    /**
     * 노티스 팝업을 호출한다.
     */
    protected void showNotices() {
    	
    	// Tries the types in the order 2, 1, 3, 4 and stops at the first that shows something,
    	// leaving the rest for the next button click. When nothing is shown or there is no
    	// context, the completion callback fires once and didExecuted is cleared.
    	if (context != null && 
    			(showNotice(2) ||
    					showNotice(1) ||
    					showNotice(3) || 
    					showNotice(4)))
        {
        }
        else {
        	if (completedNaverNoticeHandler != null) {
        		completedNaverNoticeHandler.onCompletedNaverNotice();
        		completedNaverNoticeHandler = null;
        	}
        	didExecuted = false;
        }
    }

    /**
     * Shows a required update again only after setUpdateButton has set isUpdateRequired for a
     * notice marked "Y". When no valid saved notice qualifies, the context is restored to null.
     */
    public void showUpdateNoticePopup(Context context) {
        if (context == null || !isUpdateRequired) {
            return;
        }
        this.context = context;

        NaverNoticeData data = getSavedUpdateInfo();
        if (data == null || !"Y".equals(data.getRequired())) {
            this.context = null;
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                context);

        dialogBuilder.setTitle(data.getTitle());
        dialogBuilder.setMessage(data.getContent());
        dialogBuilder.setCancelable(false);

        // Cleared before showing so the popup appears once; pressing its update button sets the
        // flag again from the notice.
        isUpdateRequired = false;

        Intent intentWeb = new Intent(context, NaverNoticeBrowser.class);
        intentWeb.putExtra("mode", 2);
        intentWeb.putExtra("seq", data.getSeq());
        intentWeb.setData(Uri.parse(data.getLinkURL()));

        setUpdateButton(
                dialogBuilder,
                data,
                context.getResources().getString(
                        R.string.notice_popup_update_now));

        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
