/*
 * Moves every row of the old colorGroup table into the new store through CalendarBO.updateOnly,
 * keeping only the part of each server id after ":". Groups left without a server id are recorded
 * with the sync manager as additions. migrateChanges then copies colorGroupChange entries with
 * status 2 or 3. MODIFY entries are remapped to the new local id of the group with the same server
 * id. A SQLiteException is logged and counted as success, while any other exception makes
 * migrate() return false.
 */
package com.nhn.android.calendar.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.ColorGroupChangeDao;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.cursor.ColorGroupCursorMapper;
import com.nhn.android.calendar.cursor.ColorGroupSyncCursorMapper;
import com.nhn.android.calendar.database.entity.ColorGroupRecord;
import com.nhn.android.calendar.database.entity.ColorGroupSyncRecord;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ColorGroupSync;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;

public class ColorGroupMigration extends BaseMigration {
    private static final String TAG = CalendarLog.getTag(ColorGroupMigration.class);
    private CalendarBO colorGroupDao;
    private ColorGroupChangeDao colorGroupChangeDao;
    private final String colorGroupPrefix = "CG:";

    public ColorGroupMigration(SQLiteDatabase database) {
        super(database);
        colorGroupDao = new CalendarBO();
        colorGroupChangeDao = new ColorGroupChangeDao();
    }

    private ColorGroupEntity toColorGroup(ColorGroupRecord dao) {
        ColorGroupEntity dto = new ColorGroupEntity();

        dto.localId = parseLong(dao.localColorGroupId);
        dto.serverColorGroupId = TextUtils.isEmpty(dao.serverColorGroupId) ? "" : dao.serverColorGroupId;
        dto.colorGroupName = dao.colorGroupName;
        // Stored colors are shifted up by one, e.g. 4 becomes 5.
        dto.colorGroupColor = parseInt(dao.colorGroupColor) + 1;

        return dto;
    }

    /**
     * Negates the old local id and strips "CG:" from the server id, e.g. "CG:12" becomes "12",
     * which matches the trimmed ids that migrate() stores on groups.
     */
    private ColorGroupSync toColorGroupChange(ColorGroupSyncRecord dao) {
        ColorGroupSync dto = new ColorGroupSync();

        dto.localColorGroupId = -parseLong(dao.localColorGroupId);

        String groupId = TextUtils.isEmpty(dao.serverColorGroupId) ? "" : dao.serverColorGroupId;

        if (TextUtils.indexOf(groupId, colorGroupPrefix) != -1) {
            groupId = groupId.replace(colorGroupPrefix, "");
        }

        dto.serverColorGroupId = groupId;
        dto.changeStatus = SyncAction.fromCode(parseInt(dao.status));
        dto.registerDatetime = new CalendarDate(dao.registerDatetime).getTime();
        dto.modifyDatetime = new CalendarDate(dao.modifyDatetime).getTime();

        return dto;
    }

    /**
     * Each change row is inserted. A MODIFY whose non-empty server id matches a migrated group
     * takes that group's new local id; every other row keeps its negated old id. An exception is
     * logged and skips the remaining rows.
     */
    private void migrateChanges(ArrayList<ColorGroupEntity> groups) {
        Cursor c = db.rawQuery("select * from colorGroupChange "
                + "where status in (2, 3)", null);

        if (c == null) {
            return;
        }

        try {
            if (c.moveToFirst()) {
                ColorGroupSyncCursorMapper cm = new ColorGroupSyncCursorMapper();

                do {
                    ColorGroupSync cgs = toColorGroupChange(cm.readRow(c));

                    if (cgs.changeStatus == SyncAction.MOIDFY) {
                        for (ColorGroupEntity group : groups) {
                            if (!TextUtils.isEmpty(cgs.serverColorGroupId)
                                    && TextUtils.equals(group.serverColorGroupId,
                                    cgs.serverColorGroupId)) {
                                cgs.localColorGroupId = group.localId;
                                break;
                            }
                        }
                    }

                    colorGroupChangeDao.insert(cgs);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        } finally {
            c.close();
        }
    }

    @Override
    public boolean migrate() {
        Cursor c = null;

        try {
            c = db.rawQuery("select * from colorGroup", null);

            if (c == null) {
                return false;
            }

            if (c.moveToFirst()) {
                ColorGroupCursorMapper gm = new ColorGroupCursorMapper();
                ArrayList<ColorGroupEntity> groups = new ArrayList<ColorGroupEntity>();

                do {
                    ColorGroupEntity colorGroup = toColorGroup(gm.readRow(c));

                    // Keeps the second part only when the id splits on ":" into exactly two parts,
                    // e.g. "CG:12" gives "12", while "12" or "a:b:c" give "".
                    colorGroup.serverColorGroupId = TextUtils.indexOf(colorGroup.serverColorGroupId,
                            SEPARATOR) != -1
                            ? TextUtils.split(colorGroup.serverColorGroupId, SEPARATOR).length == 2
                                    ? TextUtils.split(colorGroup.serverColorGroupId, SEPARATOR)[1]
                                    : ""
                            : "";
                    // The local id is replaced with the value returned by updateOnly, so the later
                    // change matching uses the new id.
                    colorGroup.localId = colorGroupDao.updateOnly(colorGroup);

                    if (TextUtils.isEmpty(colorGroup.serverColorGroupId)) {
                        // A group with no server id after trimming is queued as an addition
                        // through the shared sync manager.
                        helper.recordAdd(colorGroup);
                    }

                    groups.add(colorGroup);
                } while (c.moveToNext());

                migrateChanges(groups);
            }
        } catch (SQLiteException e) {
            CalendarLog.errorWithException(TAG, "", e);

            // A database exception is logged and returns true, so the caller treats this step as
            // done.
            return true;
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);

            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return true;
    }
}
