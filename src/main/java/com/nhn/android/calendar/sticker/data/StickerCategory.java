/*
 * Holds one sticker category's stored metadata, localized titles, downloaded stickers and download
 * status. The metadata fields map to the sticker category table through toContentValues, while
 * state, progress and pending live only in memory. The stored download flag overrides the
 * in-memory state in getState. Thumbnail and preview images are looked up as drawable resources
 * named after the category id.
 */
package com.nhn.android.calendar.sticker.data;

import android.content.ContentValues;
import android.content.Context;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerCategoryTable;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerCategory implements ContentValuesSource {

	public static final int NO_VERSION = -1;
	public static final String ZERO_COUNT = "0";
	public static final String MAX_COUNT = "1000";

	public enum DownloadState {
		NOT_YET, DOWNLOADING, COMPLETE, CANCEL
	}

	private String categoryId;
	private int version;
	private int downloadFlag;
	private int sortOrder;
	private int count;
	private int required;
	private String totalSize;
	/**
	 * Keyed by language code; getTitle and getSubtitle use the current locale's language and
	 * return null when it has no entry.
	 */
	private HashMap<String, String> titles = new HashMap<String, String>();
	private HashMap<String, String> subtitles = new HashMap<String, String>();

	/**
	 * In memory only; toContentValues does not write it.
	 */
	private boolean pending = false;

	// 다운로드 된 스티커 정보
	private ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();

	// 진행 중 다운로드 정보
	private DownloadState state = DownloadState.NOT_YET;
	private int progress = 0;

	public StickerCategory(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * sortValue is stored as sortOrder; categoryId must be numeric text for toContentValues to
	 * succeed.
	 */
	public StickerCategory(String categoryId, int version, int downloadFlag, int sortValue, int count, String totalSize, int required) {
		this.categoryId = categoryId;
		this.version = version;
		this.downloadFlag = downloadFlag;
		this.sortOrder = sortValue;
		this.count = count;
		this.totalSize = totalSize;
		this.required = required;
	}

	/**
	 * Resolves the drawable thumnail_<id>, for example thumnail_3 for id 3; returns 0 when there
	 * is no application instance or no such resource.
	 */
	public static int getThumbnailResId(String id) {
		Context context = CalendarApplication.getInstance();
		if (context != null) {
			String resName = "thumnail_" + id;
			return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
		}

		return 0;
	}

	/**
	 * Same lookup with the preview_ prefix, for example preview_3, and 0 when absent.
	 */
	public static int getPreviewResId(String id) {
		Context context = CalendarApplication.getInstance();
		if (context != null) {
			String resName = "preview_" + id;
			return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
		}

		return 0;
	}

	/**
	 * Writes only the stored metadata, with the id parsed as an integer, so a non-numeric id
	 * throws NumberFormatException; titles, stickers, state and progress are not written.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(StickerCategoryTable.StickerCategoryColumn.CATEGORY_ID.getName(), Integer.parseInt(categoryId));
		values.put(StickerCategoryTable.StickerCategoryColumn.VERSION.getName(), version);
		values.put(StickerCategoryTable.StickerCategoryColumn.IS_DOWNLOAD.getName(), downloadFlag);
		values.put(StickerCategoryTable.StickerCategoryColumn.SORT_ORDER.getName(), sortOrder);
		values.put(StickerCategoryTable.StickerCategoryColumn.COUNT.getName(), count);
		values.put(StickerCategoryTable.StickerCategoryColumn.TOTAL_SIZE.getName(), totalSize);
		values.put(StickerCategoryTable.StickerCategoryColumn.REQUIRED.getName(), required);
		return values;
	}

	public void setProgress(int size) {
		progress = size;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public void setPending(boolean isStart) {
		pending = isStart;
	}

	public void setVersion(int ver) {
		version = ver;
	}

	public boolean isPending() {
		return pending;
	}

	public int getProgress() {
		return progress;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	/**
	 * 카테고리 상태값을 리턴 Complete(완료) 상태를 최우선으로 한다.
	 *
	 * @return
	 */
	public DownloadState getState() {
		// A flag of 1 reports COMPLETE even while state still says DOWNLOADING or CANCEL.
		if (isComplete()) {
			return DownloadState.COMPLETE;
		} else {
			return state;
		}
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the map itself, so callers fill titles in place.
	 */
	public HashMap<String, String> getTitles() {
		return titles;
	}

	public void setDownloadFlag(int flag) {
		downloadFlag = flag;
	}

	public HashMap<String, String> getSubtitles() {
		return subtitles;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the list itself; additions by callers change this category.
	 */
	public ArrayList<StickerItem> getStickers() {
		return stickers;
	}

	public String getTitle() {
		return titles.get(LocaleUtil.getLocale().getLanguage());
	}

	public String getSubtitle() {
		return subtitles.get(LocaleUtil.getLocale().getLanguage());
	}

	public String getCategoryId() {
		return categoryId;
	}

	public int getVersion() {
		return version;
	}

	public int getRequired() {
		return required;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public int getCount() {
		return count;
	}

	public int getDownloadFlag() {
		return downloadFlag;
	}

	// 카테고리 다운로드가 완료된 경우
	public boolean isComplete() {
		// Only a flag of exactly 1 counts as complete; any other value defers to the in-memory
		// state.
		return downloadFlag == 1;
	}

	public boolean isDownloading() {
		// Reads the raw state, so it can be true while getState reports COMPLETE.
		return state == DownloadState.DOWNLOADING;
	}

	public boolean isCancelled() {
		return state == DownloadState.CANCEL;
	}

	public int getSortOrderValue() {
		return sortOrder;
	}

}
