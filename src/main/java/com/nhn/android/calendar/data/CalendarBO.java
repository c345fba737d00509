/*
 * Manages color groups stored through ColorGroupDao, keeps a cache of them keyed by row id, and
 * tells SyncManager about adds, edits and deletes. getCalendar fills the cache lazily from every
 * stored group, and each write path clears it, so the next read rebuilds it from the store.
 * updateCalendar sends an edit to the change table when the group has no server id yet, and to
 * SyncManager otherwise. The cache object is also the lock, so loads, lookups and clears don't
 * interleave.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.ColorGroupChangeDao;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;

import java.util.ArrayList;
import java.util.Random;

public class CalendarBO {
	private ColorGroupDao colorGroupStore;
	private ColorGroupChangeDao colorGroupChangeStore;
	/**
	 * Keyed by localId; empty means either not loaded yet or just invalidated.
	 */
	private LongSparseArray<ColorGroupEntity> cache;
	private SyncManager syncNotifier;

	public CalendarBO() {
		colorGroupStore = new ColorGroupDao();
		colorGroupChangeStore = new ColorGroupChangeDao();
		cache = new LongSparseArray<ColorGroupEntity>();
		syncNotifier = SyncManager.getInstance();
	}

	private ColorGroupEntity getCached(long rowId) {
		synchronized (cache) {
			return cache.get(rowId);
		}
	}

	private void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * Fills only when empty, so a loaded cache is reused until the next clear; with no stored
	 * groups the store is queried on every call.
	 */
	private void loadCache() {
		synchronized (cache) {
			if (cache.size() == 0) {
				ArrayList<ColorGroupEntity> calendars = colorGroupStore.getAllColorGroups();
				for (ColorGroupEntity calendar : calendars) {
					cache.put(calendar.localId, calendar);
				}
			}
		}
	}

	/**
	 * Fills serverColorGroupId, not the name, by reading it from the store by localId when the
	 * entity has none; a null from the store leaves the field unchanged.
	 */
	private void fillNameIfEmpty(ColorGroupEntity calendar) {
		if (TextUtils.isEmpty(calendar.serverColorGroupId)) {
			String serverId = colorGroupStore.getServerColorGroupId(calendar.localId);
			if (serverId != null) {
				calendar.serverColorGroupId = serverId;
			}
		}
	}

	public int deleteCalendar(long rowId, SyncScope syncScope) {
		// The group is read before the row is deleted, because afterwards the cleared cache would
		// reload without it and no delete record could be sent.
		if (SyncScope.PARTIAL == syncScope) {
			ColorGroupEntity calendar = getCalendar(rowId);
			if (calendar != null) {
				syncNotifier.recordDeleteSync(calendar);
			}
		}
		int affected = colorGroupStore.deleteByLocalColorGroupId(rowId);
		clearCache();
		return affected;
	}

	public int updateName(long rowId, String name) {
		// getCalendar returns null for an unknown row id, so rowId must name an existing group
		// here.
		ColorGroupEntity calendar = getCalendar(rowId);
		calendar.colorGroupName = name;
		return updateCalendar(calendar, SyncScope.PARTIAL);
	}

	/**
	 * This path clears the cache, so the next read reloads and finds the new row.
	 */
	public long insertCalendar(ColorGroupEntity calendar) {
		long rowId = colorGroupStore.insert(calendar);
		clearCache();
		// Set after the insert so the sync record carries the new row id.
		calendar.localId = rowId;
		syncNotifier.recordAdd(calendar);
		return rowId;
	}

	public long insertWithMode(ColorGroupEntity calendar, SyncScope syncScope) {
		long rowId = colorGroupStore.insert(calendar);
		clearCache();
		calendar.localId = rowId;
		syncNotifier.recordAddScoped(calendar, syncScope);
		return rowId;
	}

	public long createDefaultCalendar(String calendarName) {
		ColorGroupEntity calendar = new ColorGroupEntity();
		calendar.colorGroupName = calendarName;
		// random color index from 1 to 24
		calendar.colorGroupColor = new Random().nextInt(24) + 1;
		return insertWithMode(calendar, SyncScope.PARTIAL);
	}

	public ColorGroupEntity getCalendar(long rowId) {
		loadCache();
		return getCached(rowId);
	}

	/**
	 * Reads the store directly, bypassing the cache and not filling it.
	 */
	public ArrayList<ColorGroupEntity> getAllCalendars() {
		return colorGroupStore.getAllColorGroups();
	}

	public int updateCalendar(ColorGroupEntity calendar, SyncScope syncScope) {
		// The server id must be resolved first, since it decides below whether the edit goes to
		// the change table or to SyncManager.
		fillNameIfEmpty(calendar);
		boolean hasUpdate = syncScope.isFullOrPeriod();
		calendar.setSelected(hasUpdate);
		int affectedRows = colorGroupStore.updateColorGroup(calendar);
		clearCache();
		// A group that was never sent to the server is logged as a local change, which
		// CalendarChangeProcessBO pushes later; otherwise SyncManager records the modification
		// with no prior state.
		if (TextUtils.isEmpty(calendar.serverColorGroupId)) {
			colorGroupChangeStore.saveColorGroupChange(calendar);
		} else {
			syncNotifier.recordModifyScoped(null, calendar, syncScope);
		}
		return affectedRows;
	}

	public long insertWithNotify(ColorGroupEntity calendar) {
		long id = colorGroupStore.insert(calendar);
		clearCache();
		calendar.localId = id;
		syncNotifier.recordModify(null, calendar);
		return id;
	}

	public Cursor queryAll() {
		return colorGroupStore.getColorGroupCursorAll();
	}

	public Cursor queryById(long id) {
		return colorGroupStore.getColorGroupCursor(id);
	}

	public long updateWithNotify(ColorGroupEntity entity) {
		long ret = colorGroupStore.insert(entity);
		clearCache();
		entity.localId = ret;
		syncNotifier.recordModify(null, entity);
		return ret;
	}

	public long updateOnly(ColorGroupEntity entity) {
		long ret = colorGroupStore.insert(entity);
		clearCache();
		return ret;
	}

	public long replaceOnly(ColorGroupEntity entity) {
		long ret = colorGroupStore.insert(entity);
		clearCache();
		return ret;
	}

	public long saveDirect(ColorGroupEntity entity) {
		long ret = colorGroupStore.updateColorGroup(entity);
		clearCache();
		return ret;
	}

	public long deleteByRecord(ColorGroupEntity entity) {
		long ret = colorGroupStore.deleteByLocalColorGroupId(entity.localId);
		clearCache();
		return ret;
	}
}
