/*
 * Represents one placed sticker with a version and position, and loads its image. The no-argument
 * constructor yields the built-in default sticker from app resources, while the other constructors
 * leave the source as NOT_DOWNLOAD until set. getBitmap caches the first image it loads. When none
 * can be loaded, it asks StickerManager to download the sticker once per id, tracked in the
 * manager's file name cache.
 */
package com.nhn.android.calendar.sticker.data;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerTable;
import com.nhn.android.calendar.sticker.StickerManager;

public class StickerItem implements ContentValuesSource {

	public final static int DEFAULT_VERSION = 1;
	public final static int DEFAULT_POSITION = 1;

	// 기본 스티커 값
	public final static int DEFAULT_ID = 501;

	private String id;
	private int version;
	private int position;
	private String memo;

	public enum StickerSource {RESOURCE, DOWNLOADED, NOT_DOWNLOAD};
	private StickerSource source = StickerSource.NOT_DOWNLOAD;
	/**
	 * The StickerManager singleton supplies the sticker directory, file names and downloads.
	 */
	StickerManager manager = StickerManager.getInstance();

	/**
	 * Once set, getBitmap returns this without touching resources or disk again.
	 */
	Bitmap bitmap = null;

	public StickerItem() {
		id = String.valueOf(DEFAULT_ID);
		version = DEFAULT_VERSION;
		position = DEFAULT_POSITION;
		memo = "";
		source = StickerSource.RESOURCE;
	}

	public StickerItem(String stickerId, int version, int position) {
		this.id = stickerId;
		this.version = version;
		this.position = position;
		this.memo = "";
	}

	public StickerItem(String stickerId, int version, int position, String memo) {
		this.id = stickerId;
		this.version = version;
		this.position = position;
		this.memo = memo;
	}

	/**
	 * Version and position stay 0 and the source stays NOT_DOWNLOAD.
	 */
	public StickerItem(String stickerId) {
		this.id = stickerId;
		this.memo = "";
	}

	/**
	 * Only id, version and position are written; the memo is not stored.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(StickerTable.StickerColumn.STICKER_ID.getName(), id);
		values.put(StickerTable.StickerColumn.VERSION.getName(), version);
		values.put(StickerTable.StickerColumn.POSITION.getName(), position);
		return values;
	}

	// 설치된 스티커 이미지를 표시하기 위한 Bitmap
	public Bitmap getBitmap(Context context) {
		if (bitmap != null) {
			return bitmap;
		}

		String path = getFilePath();
		// Resource stickers load the drawable sticker_<id>; if it is missing or yields no bitmap,
		// the file decode below is tried next.
		if (isFromResource()) {
			int resourceId = getResourceId(context);
			if (resourceId != 0) {
				BitmapDrawable drawable = (BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), resourceId, null);
				bitmap = drawable != null ? drawable.getBitmap() : null;
			}
		} else if (path == null){
			return bitmap;
		}

		if (bitmap == null) {
			// Decodes from the sticker directory; decodeFile returns null when the file is missing
			// or unreadable.
			bitmap = BitmapFactory.decodeFile(path);
		}

		// The file name cache marks ids already requested, so repeated calls for a missing image
		// start only one download, and this call still returns null.
		if (bitmap == null && manager.fileNameCache.get(id) == null) {
			Log.d("DTEST", "call downloadSticker() at getBitmap()");
			manager.fileNameCache.put(id, id);
			manager.downloadSticker(id);
		}
		return bitmap;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setSource(StickerSource source) {
		this.source = source;
	}

	public int getResourceId(Context context) {
		String resName = "sticker_" + id;
		// Returns 0 when no drawable named sticker_<id> exists; the default item looks up
		// sticker_501.
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}

	public String getId() {
		return id;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getVersion() {
		return version;
	}

	public int getPosition() {
		return position;
	}

	public String getMemo() {
		return memo;
	}

	public StickerSource getSource() {
		return source;
	}

	public String getFilePath() {
		// The sticker directory plus the file name the manager derives from the id.
		return this.manager.stickerDirectory.getDir().getAbsolutePath() + "/" + manager.getStickerFileName(id);
	}

	public boolean isFromResource() {
		return getSource() == StickerSource.RESOURCE;
	}
}
