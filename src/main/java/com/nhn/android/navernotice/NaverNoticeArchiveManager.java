package com.nhn.android.navernotice;

import java.util.List;

public class NaverNoticeArchiveManager extends NaverNoticeManager {

    /**
     * <pre>
     * 아카이브용 옵션 추가
     * </pre>
     */
    private static final String ARCHIVE_OPTION = "&archive=Y&includeBody=Y";

    /**
     * Result codes passed to CompletedNaverNoticeArchive. Only EXCUTE_NORMAL is sent from this
     * class.
     */
    public static final long EXCUTE_NORMAL = 0;

    public static final long EXCUTE_ERROR_NETWORK = 1;

    public static final long EXCUTE_ERROR_SERVER = 2;

    private static NaverNoticeArchiveManager instance = null;

    private CompletedNaverNoticeArchive completedNaverNoticeHandler;

    /**
     * <pre>
     * 네이버 공지사항 결과 화면 완료 리스너
     * </pre>
     */
    public interface CompletedNaverNoticeArchive {
        public void onCompletedNaverNotice(Long result, List<NaverNoticeData> mNoticeList);
    }

    /**
     * <pre>
     * 끝난 공지사항 목록을 확인하기 위한 싱클턴 객체 획득
     * </pre>
     * 
     * @return
     */
    public static NaverNoticeArchiveManager getInstance() {
        // The instance is created lazily and dropped after each delivered result, so every archive
        // request after a result gets a fresh manager.
        return (instance == null ? getNewInstance() : instance);
    }

    private static NaverNoticeArchiveManager getNewInstance() {
        instance = new NaverNoticeArchiveManager();
        // Archive mode asks for all notices, not only brand-new ones. The SAX driver property is
        // set before any parsing.
        instance.setJustCheckBrandNewNotice(false);

        // 파서용 드라이버 설정
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see com.nhn.android.navernotice.NaverNoticeManager#getNaverNoticeUrl()
     */
    @Override
    protected String getNaverNoticeUrl() {

        // The archive flags are appended to the base query, so the base URL must already contain
        // query parameters.
        return new StringBuilder(super.getNaverNoticeUrl()).append(ARCHIVE_OPTION).toString();
    }

    /**
     * <pre>
     * 저장된 공지사항에서 유효한 공지사항을 확인한다.
     * </pre>
     */
    private void filterNoticeList() {

        // 유효한 공지사항 확인하기 위해 Notice List 순회
        if (noticeLists != null && noticeLists.size() > 0) {
            NaverNoticeData data = null;

            for (int i = 0; i < noticeLists.size(); i++) {
                data = noticeLists.get(i);

                // 기본적 무효화
                data.setValidNotice(false);

                if (isValidOsVersion(data)) {
                    // OS 버전이 유효한 경우만 유효 처리
                    data.setValidNotice(true);
                }
            }
        }

    }

    /**
     * <pre>
     * 파싱한 공지사항을 저장하고 filtering 처리한다.
     * </pre>
     * 
     * @param naverNoticeList
     */
    @Override
    public void noticeAction(List<NaverNoticeData> naverNoticeList) {
        this.noticeLists = naverNoticeList;

        filterNoticeList();

    }

    /**
     * <pre>
     * 외부 처리를 위한 리스너 설정
     * </pre>
     * 
     * @param completedNaverNoticeHandler
     */
    public void setCompletedNaverNoticeHandler(CompletedNaverNoticeArchive completedNaverNoticeHandler) {
        this.completedNaverNoticeHandler = completedNaverNoticeHandler;
    }

    /*
     * (non-Javadoc)
     * @see com.nhn.android.navernotice.NaverNoticeManager#showNotices()
     */
    @Override
    protected void showNotices() {
        if (completedNaverNoticeHandler != null) {
            // The result is delivered once. Then the handler and the singleton are cleared, so
            // later results on this object reach no one, and the next getInstance builds a new
            // manager.
            completedNaverNoticeHandler.onCompletedNaverNotice(Long.valueOf(EXCUTE_NORMAL), noticeLists);
            completedNaverNoticeHandler = null;
            instance = null;
        }
    }
}
