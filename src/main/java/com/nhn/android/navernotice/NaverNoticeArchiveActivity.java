/*
 * Shows an archive screen listing notices whose bodies can be expanded one row at a time. Startup
 * registers this activity as the completion handler on the archive manager singleton, starts the
 * request and shows a loading dialog. When onCompletedNaverNotice fires, the dialog is dismissed.
 * If notices arrived, the list is built and the current time is saved as the new-notice reference.
 * Otherwise an alert is shown that closes the screen. The inner adapter binds each row's type
 * label, title (with a NEW icon when new), date, body and action button. It records expanded rows
 * in mOpenedNoticeList, which survives view recycling.
 */
package com.nhn.android.navernotice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.log.Logger;
import com.nhn.android.minibrowser.AppBaseActivity;
import com.nhn.android.searchserviceapi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both dialog listeners so that cancelling the loading dialog or dismissing the error
 * alert finishes the screen; the archive callback is the only way results reach it.
 */
public class NaverNoticeArchiveActivity extends AppBaseActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, NaverNoticeArchiveManager.CompletedNaverNoticeArchive {

    /**
     * Only the first 30 received entries are examined and invalid ones among them are skipped. For
     * example, 40 received with 5 invalid in the first 30 yields 25 rows, even if valid notices
     * exist past index 30.
     */
    private static final int NOTICE_MAX_SIZE = 30;

    /**
     * 목록 뷰 헤더 영역의 크기(dp)
     */
    private static final float LIST_HEADER_HEIGHT_IN_DP= 7.0f;
    /**
     * 목록 뷰 푸터 영역의 크기(dp)
     */
    private static final float LIST_FOOTER_HEIGHT_IN_DP= 4.0f;

    /**
     * 공지사항 화면 백그라운드 색상
     */
    private static final int COLOR_BACKGROUND = Color.rgb(220, 220, 221);

    /**
     * 버튼 텍스트 색상 : 유효
     */
    private static final int COLOR_BUTTON_TEXT_ENABLED = Color.rgb(46, 46, 46);

    /**
     * 버튼 텍스트 색상 : 무효
     */
    private static final int COLOR_BUTTON_TEXT_DISABLED = Color.rgb(171, 171, 171);

    /**
     * Replaced with a new list on each processLayout call and handed to the adapter as its data.
     */
    private List<NaverNoticeData> mNoticeList;

    /**
     * Notices whose bodies are expanded, matched with List.contains, so NaverNoticeData equality
     * decides membership. Created in onCreate before any row is bound and cleared in onDestroy.
     * bindView reads it instead of the recycled checkbox.
     */
    private List<NaverNoticeData> mOpenedNoticeList;

    /**
     * Null whenever no loading dialog is held; set by showLoadingDialog and reset by
     * hideLoadingDialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * <pre>
     * 타이틀 백 버튼 및 종료 버튼 리스너
     * </pre>
     */
    private View.OnClickListener mFinishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back presses or repeated taps can arrive while the activity is already finishing, so
            // finish is only called once.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Rows are recycled, so every bind path sets text, tag and visibility explicitly rather than
     * relying on the inflated defaults.
     */
    class NoticeListAdapter extends BaseAdapter {
        private Context mContext;
        private int mLayout;
        private List<NaverNoticeData> mNoticeItems;
        private LayoutInflater mInflater;
        /**
         * Time of the previous new-notice count update, passed to isNewNotice to decide which
         * titles get the NEW icon.
         */
        private long lastNoticeCountUpdateTime;

        /**
         * <pre>
         * 제목 영역 클릭 리스너
         * </pre>
         */
        View.OnClickListener mItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v == null) {
                    return;
                }
                // Both tags are placed on the title card by bindView; if either is missing the
                // card was never bound, so the click is ignored.
                NaverNoticeData data = (NaverNoticeData)v.getTag(R.string.key_notice_data);
                ViewGroup bodyView = (ViewGroup)v.getTag(R.string.key_body_view);
                if (data == null || bodyView == null) {
                    return;
                }

                // The checkbox inside the card is toggled by hand, and its new state then drives
                // setShowButton, which both shows or hides the body and records the choice in
                // mOpenedNoticeList.
                CheckBox showButton = (CheckBox)v.findViewById(R.id.naver_notice_show_button);
                showButton.setChecked(!showButton.isChecked());
                boolean isOpen = showButton.isChecked();
                setShowButton(isOpen, bodyView, data);

            }

        };

        private NoticeListAdapter(Context context, int layout, List<NaverNoticeData> noticeItems, long updateTime) {
            this.mContext = context;
            this.mLayout = layout;
            this.mNoticeItems = noticeItems;
            this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lastNoticeCountUpdateTime = updateTime;
        }

        /**
         * 본문 설정(내용 및 버튼 설정)
         * 
         * @param view 리스트 아이템 뷰
         * @param notice 아이템 데이터
         */
        private void setNoticeBody(View view, NaverNoticeData notice) {
            if (view == null || notice == null) {
                return;
            }

            // Type 4 shows fixed guidance text in place of the body; other types prefer the body
            // and fall back to content when the body is empty.
            int type = notice.getType();

            // 본문 설정
            TextView bodyTextView = (TextView)view.findViewById(R.id.naver_notice_body_text);
            if (type == 4) {
                bodyTextView.setText(mContext.getResources().getString(R.string.notice_list_check_details_by_button));
            }
            else {

	            String body = notice.getBody();
	            String content = notice.getContent();
	            if (!TextUtils.isEmpty(body)) {
	                bodyTextView.setText(body);
	            }
	            else {
	                bodyTextView.setText(content);
	            }
            }

            // 액션 버튼 설정
            Button actionButton = (Button)view.findViewById(R.id.naver_notice_body_button);
            String linkUrl = notice.getLinkURL();
            // A link that is empty or the literal text "null" in any case counts as absent, so the
            // button is hidden and no type-specific handling runs.
            if (TextUtils.isEmpty(linkUrl) || "null".equalsIgnoreCase(linkUrl)) {

                // 액션 버튼 표시하지 않음.
                actionButton.setVisibility(View.GONE);
                return;
            }

            // Type 1 shows a details button unless provide is "Y" and the notice fails
            // isValidNotice. Type 2 shows an update button that is enabled only when the installed
            // version is not the latest. Every other type shows a details button.
            switch (type) {
                case 1:

                    // 액션 버튼 표시여부 판단
                    boolean isShowMoreButton = true;
                    // For example, provide "y" with isValidNotice false hides the button, while
                    // provide "N" shows it whatever the validity.
                    if (TextUtils.isEmpty(linkUrl)
                            || ("Y".equalsIgnoreCase(notice.getProvide()) && !NaverNoticeUtil.isValidNotice(notice))) {
                        isShowMoreButton = false;
                    }

                    if (isShowMoreButton) {
                        setShowMoreButton(actionButton, linkUrl);
                    }
                    else {
                        actionButton.setTag(null);
                        actionButton.setVisibility(View.GONE);
                    }
                    break;
                case 2:

                    boolean isUpdateVersion = !NaverNoticeUtil.isLatestVersion(mContext, notice); // 업데이트 할 버전인지 체크

                    actionButton.setEnabled(isUpdateVersion);

                    if (isUpdateVersion) {
                        actionButton.setText(mContext.getResources().getString(R.string.notice_list_upadte_latest_version)); // 버튼
                        // 이름
                        // 수정
                        actionButton.setEnabled(true);
                        actionButton.setTextColor(COLOR_BUTTON_TEXT_ENABLED);
                        // The notice is stored as the tag so the click handler reads it from the
                        // view that was clicked rather than from this bind's variables.
                        actionButton.setTag(notice);
                        actionButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NaverNoticeData notice = (NaverNoticeData)v.getTag();
                                NaverNoticeUtil.updateApp(NaverNoticeArchiveActivity.this, notice);
                            }
                        });
                    }
                    else {
                        actionButton.setText(mContext.getResources().getString(R.string.notice_list_using_latest_version)); // 버튼
                        // 이름
                        // 수정
                        actionButton.setEnabled(false);
                        actionButton.setTextColor(COLOR_BUTTON_TEXT_DISABLED);
                        actionButton.setTag(null);
                    }
                    // Both branches end visible, undoing a GONE left on a recycled row by an
                    // earlier bind.
                    actionButton.setVisibility(View.VISIBLE);
                    break;
                default:

                    if (!TextUtils.isEmpty(linkUrl)) {
                        setShowMoreButton(actionButton, linkUrl);
                    }
                    else {

                        actionButton.setTag(null);
                        actionButton.setVisibility(View.GONE);
                    }

                    break;
            }
        }



        /**
         * <pre>
         * 공지사항 본문 표시버튼 및 본문 레이아웃 표시여부 설정
         * </pre>
         * 
         * @param setVisible
         * @param bodyLayout
         * @param notice
         */
        final void setShowButton(boolean setVisible, ViewGroup bodyLayout, NaverNoticeData notice) {

            // Opening adds the notice only once, so repeated binds of the same row do not pile up
            // duplicates; closing removes it.
            if (bodyLayout == null || notice == null) {
                return;
            }

            if (setVisible) {
                if (!mOpenedNoticeList.contains(notice)) {
                    mOpenedNoticeList.add(notice);
                }
                bodyLayout.setVisibility(View.VISIBLE);
            }
            else {
                mOpenedNoticeList.remove(notice);
                bodyLayout.setVisibility(View.GONE);
            }

        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // convertView reuse is why bindView must reset every field of the row.
            if (convertView == null) {
                view = mInflater.inflate(mLayout, parent, false);
            }
            else {
                view = convertView;
            }
            bindView(view, position);
            return view;
        }

        public void bindView(View view, int position) {
            // A position past the end leaves the view unchanged.
            if (mNoticeItems == null || position >= mNoticeItems.size()) {
                return;
            }

            NaverNoticeData notice = mNoticeItems.get(position);
            if (notice == null) {
                return;
            }


            // 공지 종류
            TextView typeView = (TextView)view.findViewById(R.id.naver_notice_type);
            // Unknown types get an empty label so a recycled row does not keep the previous row's
            // type.
            String noticeTypeString = getNoticeTypeString(notice.getType());
            if (noticeTypeString != null) {
                typeView.setText(noticeTypeString);
            }
            else {
                typeView.setText("");
            }

            // 제목
            TextView titleView = (TextView)view.findViewById(R.id.naver_notice_title);
            // makeTitleTextWithNEW returns null for an empty title, so a new notice with no title
            // shows a blank title.
            boolean isNewNotice = NaverNoticeUtil.isNewNotice(mContext, notice, lastNoticeCountUpdateTime);
            if (isNewNotice) {
                titleView.setText(makeTitleTextWithNEW(notice.getTitle()));
            }
            else {
                titleView.setText(notice.getTitle());
            }
            
            // 날짜
            TextView dataView = (TextView)view.findViewById(R.id.naver_notice_date);
            String date = notice.getExpsStartDate();
            dataView.setText(date != null ? date.replace('-', '.') : "");

          

            setNoticeBody(view, notice);

            // Expanded state comes from the shared list, so a row scrolled away and back reopens
            // as it was.
            boolean isOpen = mOpenedNoticeList.contains(notice);

            CheckBox showButton = (CheckBox)view.findViewById(R.id.naver_notice_show_button);
            ViewGroup bodyView = (ViewGroup)view.findViewById(R.id.naver_notice_body_area);
            showButton.setChecked(isOpen);
            setShowButton(isOpen, bodyView, notice);

            ViewGroup titleCard = (ViewGroup)view.findViewById(R.id.naver_notice_title_card);
            // Putting the body view and data on the card as tags lets one shared listener serve
            // every row.
            titleCard.setTag(R.string.key_body_view, view.findViewById(R.id.naver_notice_body_area));
            titleCard.setTag(R.string.key_notice_data, notice);
            titleCard.setOnClickListener(mItemClickListener);

        }

        /**
         * Returns null when there is no context or the type is outside 1 to 4; types 3 and 4 share
         * the event label.
         */
        public String getNoticeTypeString(int type) {
            if (mContext == null) {
                return null;
            }

            Resources resource = mContext.getResources();

            String noticeTypeString = null;
            switch (type) {
                case 1:
                    noticeTypeString = resource.getString(R.string.notice_type_normal);
                    break;
                case 2:
                    noticeTypeString = resource.getString(R.string.notice_type_update);
                    break;
                case 3:
                case 4:
                    noticeTypeString = resource.getString(R.string.notice_type_event);
                    break;
                default:
                    break;
            }
            return noticeTypeString;
        }

        public int getCount() {
            return mNoticeItems != null ? mNoticeItems.size() : 0;
        }

        /**
         * Returns the title string, not the NaverNoticeData object.
         */
        public Object getItem(int position) {
            return mNoticeItems.get(position).getTitle();
        }

        public long getItemId(int position) {
            return position;
        }

        public SpannableStringBuilder makeTitleTextWithNEW(String srcTxt) {
            if (TextUtils.isEmpty(srcTxt)) {
                return null;
            }
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(srcTxt);

            // Three spaces with the image span on the last one only, so "Title" becomes "Title",
            // two plain spaces, then the icon.
            SpannableString newNotice = new SpannableString("   ");
            ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ic_new4);
            newNotice.setSpan(imageSpan, newNotice.length() - 1, newNotice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.append(newNotice);
            return stringBuilder;
        }

        /**
         * <pre>
         * "상세 보기" 버튼 설정 및 표시
         * </pre>
         * 
         * @param showMoreButton
         * @param linkUrl
         */
        public void setShowMoreButton(Button showMoreButton, String linkUrl) {
            // With no link this returns without touching the button, leaving whatever state it
            // had.
            if (showMoreButton == null || TextUtils.isEmpty(linkUrl)) {
                return;
            }
            showMoreButton.setText(mContext.getResources().getString(R.string.notice_list_show_details));
            showMoreButton.setEnabled(true);
            showMoreButton.setTextColor(COLOR_BUTTON_TEXT_ENABLED);
            // The URL travels as the tag so the click handler opens the link of the row currently
            // bound.
            showMoreButton.setTag(linkUrl);
            showMoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String linkUrl = (String)v.getTag();
                    NaverNoticeUtil.showLink(NaverNoticeArchiveActivity.this, linkUrl);
                }
            });
            showMoreButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * <pre>
     * 로딩 Dialog 표시
     * </pre>
     */
    private void showLoadingDialog() {
        // Each call builds a new dialog; cancelling it, e.g. by Back, triggers onCancel, which
        // finishes the activity.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.notice_msg_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    /**
     * <pre>
     * 로딩 Dialog 종료
     * </pre>
     */
    private void hideLoadingDialog() {
        // Any exception from dismiss is logged, and the reference is dropped on both paths so
        // later calls do nothing.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            Logger.e("dialog exception:", e.toString());
            mProgressDialog = null;
        }
    }

    private void init() {
        try {
            // The handler is set before the request so the result reaches this activity. The
            // manager's showNotices clears both the handler and the singleton after one delivery,
            // so each init gets a fresh manager.
            NaverNoticeArchiveManager manager = NaverNoticeArchiveManager.getInstance();
            manager.setCompletedNaverNoticeHandler(this);
            manager.requestNaverNotice(this);

            // 로딩 팝업 표시
            showLoadingDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitleArea() {
        Button backButton = (Button)findViewById(R.id.naver_notice_title_back_button);
        backButton.setOnClickListener(mFinishListener);
    }



    private void processLayout(List<NaverNoticeData> noticeList) {
        mNoticeList = new ArrayList<NaverNoticeData>();

        TextView messageTextViewForResult = (TextView)findViewById(R.id.naver_notice_empty_msg);
        ListView listView = (ListView)findViewById(R.id.naver_notice_listview);

        // When the list is non-empty but every examined entry is invalid, the list is still shown
        // with no rows and the empty message stays hidden.
        boolean isExistNoticeData = (noticeList != null && noticeList.size() > 0);
        if (isExistNoticeData) {
            messageTextViewForResult.setVisibility(View.GONE);

            // 이전에 마지막으로 새 소식 개수가 갱신된 시각을 얻어옴.
            long updateTime = NaverNoticeUtil.getNewNoticeCountUpdateTime(this);
            
            // Notice Array 생성 : 유효한 Notice List만을 생성함.
            NaverNoticeData data = null;
            int count = Math.min(noticeList.size(), NOTICE_MAX_SIZE);
            for (int i = 0; i < count; i++) {
                data = noticeList.get(i);
                // The flag is set by the archive manager's filter, which marks a notice valid only
                // when its OS version check passes.
                if (data.getValidNotice()) {                    
                    mNoticeList.add(data);
                }
            }

            // 리스트 아이템들 사이의 간격을 확보하기위해 최상위에 공백의 헤더뷰를 추가한다.
            View itemHeaderView = new View(this);
            // Header and footer heights are converted from dp so the spacing looks the same at any
            // screen density.
            int itemHeaderHeight = NaverNoticeUtil.dp2px(this, LIST_HEADER_HEIGHT_IN_DP); // dp 를 픽셀단위로 계산.
            itemHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeaderHeight));            
            itemHeaderView.setBackgroundColor(COLOR_BACKGROUND);
            // Passing false makes the header unselectable, so it acts only as spacing.
            listView.addHeaderView(itemHeaderView,null,false);
            
            // 리스트 아이템들 사이의 간격을 확보하기위해 최하단에 공백의 푸터뷰를 추가한다.
            View itemFooterView = new View(this);
            int itemFooterHeight = NaverNoticeUtil.dp2px(this, LIST_FOOTER_HEIGHT_IN_DP); // dp 를 픽셀단위로 계산.
            itemFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemFooterHeight));
            itemFooterView.setBackgroundColor(COLOR_BACKGROUND);
            listView.addFooterView(itemFooterView, null, false);
            
            // Adapter 생성 및 list에 설정.
            NoticeListAdapter naverNoticeListAdapter = new NoticeListAdapter(this, R.layout.naver_notice_archive_list_item, mNoticeList, updateTime);
            listView.setAdapter(naverNoticeListAdapter);

        }
        else {

            // 해당하는 공지가 없습니다 메시지 표시
            listView.setVisibility(View.GONE);
            messageTextViewForResult.setText(getResources().getString(R.string.notice_msg_no_items));
            messageTextViewForResult.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.naver_notice_archive_activity);

        // Created before init so the adapter never meets a null list.
        mOpenedNoticeList = new ArrayList<NaverNoticeData>();

        initTitleArea();
        init();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog abandons the screen.
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button on the error alert closes the screen.
        finish();
    }

    /*
     * (non-Javadoc)
     * @see com.nhn.android.navernotice.NaverNoticeArchiveManager.CompletedNaverNoticeArchive#onCompletedNaverNotice(java.lang.Long, java.util.List)
     */
    public void onCompletedNaverNotice(Long resultCode, List<NaverNoticeData> noticeList) {

        // 로딩 다이얼로그 종료
        hideLoadingDialog();

        // The dialog is dismissed before this check so it is not left attached when the activity
        // is already ending.
        if (isFinishing()) {
            return;
        }

        // A non-null list wins regardless of resultCode. A null list with a code other than
        // network or server error leaves the screen blank with no message.
        if (noticeList != null) {
            processLayout(noticeList);
            // The reference time is saved only after notices were received.
            setNewNoticeCountUpdateTime();
        }
        else if (resultCode == NaverNoticeArchiveManager.EXCUTE_ERROR_NETWORK) {
            NaverNoticeUtil.showAlertDialog(getResources().getString(R.string.notice_popup_error_network), this, this);
        }
        else if (resultCode == NaverNoticeArchiveManager.EXCUTE_ERROR_SERVER) {
            NaverNoticeUtil.showAlertDialog(getResources().getString(R.string.notice_popup_error_server_api), this, this);
        }
    }
    
    private void setNewNoticeCountUpdateTime() {
        // Stores the current time in milliseconds; the next visit compares notices against it to
        // decide which are new.
        NaverNoticeUtil.setNewNoticeCountUpdateTime(this, Calendar.getInstance().getTime().getTime());
        
        // runOnUiThread posts to the main thread, or runs at once when already on it, before
        // asking the notice manager to finish its count.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                //공지사항 최신 업데이트 시간 갱신 후, 새소식 개수 파악을 위한 작업수행
                NaverNoticeManager manager = NaverNoticeManager.getInstance();
                manager.checkNewNoticeCountFinished();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores state held by NaverNoticeUtil alongside the activity's own state.
        NaverNoticeUtil.restoreImportantBundleState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves NaverNoticeUtil's state into the same bundle so onRestoreInstanceState can read it
        // back.
        NaverNoticeUtil.saveImportantBundleState(outState);
    }


    @Override
    protected void onDestroy() {
        // Drops the expanded-row references before the activity is destroyed.
        if (mOpenedNoticeList != null) {
            mOpenedNoticeList.clear();
        }

        super.onDestroy();
    }

}
