/*
 * Opens the on-disk shared database. On first creation it builds the SHARE tables, then seeds
 * color and timezone reference data from four raw resources, each through its own insert
 * statement. On upgrade it runs one asset SQL script per version, in order, for every version
 * after the old one up to the new.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.database.table.TableCreator;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.works.calendar.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CalendarCommon.db";
    /**
     * Raising this triggers onUpgrade, which then needs an asset upgrade_db_share_N.txt for each
     * new N. A fresh install runs only onCreate, so TableCreator and the seed data alone define
     * its schema.
     */
    public static final int VERSION = 3;
    private static final String LOG_TAG = CalendarLog.getTag(ShareDbHelper.class);

    private static final String UPGRADE_ASSET_PREFIX = "upgrade_db/upgrade_db_share_";
    private static final String UPGRADE_ASSET_SUFFIX = ".txt";

    /**
     * Each line of the matching raw resource must carry no more fields than this statement has
     * placeholders.
     */
    private static final String INSERT_COLOR_SQL = "INSERT INTO color (colorId, bgColor, borderColor, titleFontColor, placeFontColor, noBackgroundTitleColor, sortOrder) VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String INSERT_TIMEZONE_COUNTRY_SQL = "INSERT INTO timezoneCountry (countryKo, countryJa, countryEn, countryZhhans, countryZhhant) VALUES (?, ?, ?, ?, ?)";
    private static final String INSERT_TIMEZONE_CITY_SQL = "INSERT INTO timezoneCity (countryId, timezone, cityKo, cityJa, cityEn, cityZhhans, cityZhhant) VALUES (?, ?, ?, ?, ?, ?, ?)";
    private static final String INSERT_TIMEZONE_FIX_SQL = "INSERT INTO timezoneFix (fixedTimezone, undefineTimezone) VALUES (?, ?)";

    private Context context;

    public ShareDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Reads the whole stream into memory and decodes it with the platform default charset.
     */
    private String readStream(BufferedInputStream stream) throws IOException {

        int TEMP_SIZE = 256;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] temp = new byte[TEMP_SIZE];

        int readLen = 0;
        while ((readLen = stream.read(temp)) != -1) {
            bytes.write(temp, 0, readLen);
        }
        return bytes.toString();
    }

    /**
     * Each import catches its own errors, so a failure in one table does not stop the others.
     */
    private void seedData(SQLiteDatabase db) {
        insertColors(db);
        insertTimezoneCountries(db);
        insertTimezoneCities(db);
        insertTimezoneFixes(db);
    }

    /**
     * Returns true once the file is read, even if some statements failed. It returns false only
     * when the asset cannot be opened or read.
     */
    private boolean executeAssetScript(SQLiteDatabase db, String assetFilePath) {

        BufferedInputStream bs = null;
        try {
            InputStream is = context.getAssets().open(assetFilePath);
            bs = new BufferedInputStream(is);
            String sql = readStream(bs);

            if (!TextUtils.isEmpty(sql)) {
                // Splits on a semicolon, optional whitespace, then a line break, so each statement
                // must end with ";" at the end of its line. Example: "A;\nB;\n" gives "A" and "B".
                String[] token = sql.split(";(\\s)*[\n\r]");
                for (String q : token) {
                    // Each statement runs on its own; a failing one is logged and skipped, and the
                    // rest still run.
                    try {
                        CalendarLog.debug(LOG_TAG, q);
                        db.execSQL(q);
                    } catch (Throwable t) {
                        CalendarLog.error(LOG_TAG, "Error occured with " + q);
                    }
                }
            }

            return true;
        } catch (IOException e) {
            CalendarLog.errorWithException(LOG_TAG, "Error occured with " + assetFilePath, e);
        } catch (Exception e) {
            CalendarLog.error(LOG_TAG, "Error occured with " + e);
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    private void insertColors(SQLiteDatabase db) {
        RawFileImporter.importRawFile(context, R.raw.color_insert_query, db, INSERT_COLOR_SQL);
    }

    private void insertTimezoneCountries(SQLiteDatabase db) {
        RawFileImporter.importRawFile(context, R.raw.timezone_country_insert_query, db,
                INSERT_TIMEZONE_COUNTRY_SQL);
    }

    private void insertTimezoneCities(SQLiteDatabase db) {
        RawFileImporter
                .importRawFile(context, R.raw.timezone_city_insert_query, db, INSERT_TIMEZONE_CITY_SQL);
    }

    private void insertTimezoneFixes(SQLiteDatabase db) {
        RawFileImporter
                .importRawFile(context, R.raw.timezone_fix_insert_query, db, INSERT_TIMEZONE_FIX_SQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableCreator.createAllTables(db, StorageType.SHARE);
        seedData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean isSuccess = true;
        // Example: old version 1 and new version 3 run upgrade_db_share_2.txt, then
        // upgrade_db_share_3.txt.
        for (int i = (oldVersion + 1); i <= newVersion; i++) {
            isSuccess = executeAssetScript(db, UPGRADE_ASSET_PREFIX + i + UPGRADE_ASSET_SUFFIX);
            if (!isSuccess) {
                // a failed script is ignored; the remaining versions still run
            }
        }
        return;
    }

}
