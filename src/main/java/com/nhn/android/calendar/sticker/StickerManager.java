/*
 * Loads sticker categories and their stickers from bundled raw resources or from JSON files
 * downloaded into app-private storage, keeps them in memory, and mirrors them into
 * WidgetDataProvider. checkForUpdates is the entry point: it compares the stored sticker version
 * with the server version and ServerConfig.MAX_LIMIT, downloads the meta and per-category files
 * when needed, then calls updateStickers. updateStickers runs loadCategoryMeta before
 * loadCategoryStickers for each category. loadCategoryMeta merges each category with its stored
 * row and marks changed ones pending, and loadCategoryStickers relies on that flag to pick its
 * source and to re-download newer stickers. Image downloads go through the system DownloadManager
 * and are tracked in downloadTasks by request id, with the static INSTANCE holding the shared
 * store and maps.
 */
package com.nhn.android.calendar.sticker;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.config.ServerConfig;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerCategoryStore;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.WidgetDataProvider;
import com.nhn.android.works.calendar.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager {

    /**
     * Remote root for meta, category and sticker files; the URL constants below are built from it,
     * e.g. a sticker image is BASE_URL + "stickers/sticker_<id>.png".
     */
    public static final String BASE_URL = "https://static.acme.example/pwe/st/";

    public static final String META_FILE_NAME = "sticker_category_meta_android.json";
    public static final String CATEGORY_FILE_PREFIX = "sticker_category_";
    public static final String THUMBNAIL_PREFIX = "thumnail_";
    public static final String PREVIEW_PREFIX = "preview_";
    public static final String STICKER_FILE_PREFIX = "sticker_";

    /**
     * The meta URL depends on the service type; getMetaUrl picks the works path when
     * CalendarApp.isWorksService() is true.
     */
    public static final String META_URL = BASE_URL + META_FILE_NAME;
    public static final String WORKS_META_URL = BASE_URL + "works/" + META_FILE_NAME;

    public static final String CATEGORY_URL_PREFIX = BASE_URL + CATEGORY_FILE_PREFIX;
    public static final String STICKER_URL_PREFIX = BASE_URL + "stickers/" + STICKER_FILE_PREFIX;


    /**
     * Categories with a numeric id up to 4 ship as raw resources; isResourceCategory compares
     * against this to tag their stickers RESOURCE rather than DOWNLOADED.
     */
    public static final int RESOURCE_STICKER_MAX_ID = 4;
    /**
     * isHiddenCategory matches this id, so getSortedCategories and getPresentCategories leave this
     * category out, along with empty ids.
     */
    private static final String DEFAULT_HIDDEN_CATEGORY = "8";
    /**
     * JSON keys read from the meta file (id, ver, size, cnt, required, strings with
     * lang/name/desc) and from category files (id, ver, pos, optional desc).
     */
    private static final String KEY_ID = "id";
    private static final String KEY_VERSION = "ver";
    private static final String KEY_SIZE = "size";
    private static final String KEY_COUNT = "cnt";
    private static final String KEY_REQUIRED = "required";
    private static final String KEY_STRINGS  = "strings";
    private static final String KEY_LANG = "lang";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESC = "desc";
    private static final String KEY_DESC_ALT = "desc";

    /**
     * Sticker ids below this value are treated as offsets from it, so id 1 and id 501 name the
     * same sticker; the placeholder is STICKER_ID_BASE + 1.
     */
    public static final int STICKER_ID_BASE = 500;
    private static final int BUFFER_SIZE = 1024;

    private static final String KEY_POS = "pos";
    /**
     * Upper bound on scheduled retries; retryCount is static and is only incremented, so the limit
     * counts retries over the life of the process.
     */
    private static final int MAX_RETRY_COUNT = 3;

    public ConcurrentHashMap<String, String> fileNameCache;

    /**
     * Eagerly created instance; its constructor asks CalendarApplication for the DownloadManager,
     * so the application object must exist before this class is first used.
     */
    private static final StickerManager INSTANCE = new StickerManager();
    private static int retryCount = 0;

    /**
     * Stickers loaded so far, keyed by string id; filled by loadCategoryStickers and read by
     * getSticker.
     */
    private ConcurrentHashMap<String, StickerItem> stickerMap;

    private StickerCategoryStore categoryStore;
    private DownloadManager downloadManager;
    private StickerComparator stickerComparator;
    /**
     * Maps a DownloadManager request id to the sticker and optional category it fetches, so
     * cancelDownloads can find requests by category.
     */
    private ConcurrentHashMap<Long, DownloadTask> downloadTasks;
    public StickerDirectory stickerDirectory;

    public static StickerManager getInstance() {
        return INSTANCE;
    }

    public StickerManager() {
        stickerMap = new ConcurrentHashMap<>();
        categoryStore = new StickerCategoryStore();
        downloadManager = (DownloadManager) CalendarApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        stickerComparator = new StickerComparator();
        downloadTasks = new ConcurrentHashMap<>();
        stickerDirectory = new StickerDirectory();

        fileNameCache = new ConcurrentHashMap<>();
    }

    private boolean isLessThan(int version, int currentVersion) {
        return version < currentVersion;
    }

    /**
     * True when the bundled limit is at least both the server version and the stored version; e.g.
     * limit 15, server 12, stored 10 gives true, while limit 11 with server 12 gives false.
     */
    private boolean isInWindow(int version, int maxLimitVersion, int currentVersion) {
        return (maxLimitVersion >= currentVersion) && (maxLimitVersion >= version);
    }

    /**
     * More categories on the server than the count last saved in preferences means a new category
     * has appeared.
     */
    private boolean isNewerThanStored(Context context, int categoryCount) {
        final int storedCount = PreferenceStore.getStickerCategoryCount(context);
        return categoryCount > storedCount;
    }

    /**
     * Sets a one-shot RTC alarm 10 seconds ahead that starts StickerUpdaterService;
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent, so repeated calls replace the pending
     * alarm instead of stacking, and after the third retry nothing is scheduled.
     */
    private void scheduleRetry(Context context) {
        retryCount++;

        // Retry max 3
        if (retryCount <= MAX_RETRY_COUNT) {
            PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                    new Intent(context, StickerUpdaterService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Long retryTimeInMillis = System.currentTimeMillis() + 10000L;

            AlarmManager triggerManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            triggerManager.set(AlarmManager.RTC, retryTimeInMillis, pendingIntent);
        }
    }

    /**
     * Inclusive range check: 770 and 870 are in, 871 is not.
     */
    public static boolean isInLegacyRange(int stickerId) {
        return (stickerId >= 770 && stickerId <= 870);
    }

    public static boolean isHiddenCategory(String categoryId) {
        // Null or empty ids count as hidden, so a category without an id is never shown.
        if (TextUtils.isEmpty(categoryId)) return true;
        return categoryId.equals(DEFAULT_HIDDEN_CATEGORY);
    }

    /**
     * 기본 Sticker의 Bitmap
     */
    public Bitmap getPlaceholderBitmap(Context context) {
        // Looks up the drawable by name at run time; it is the image for placeholder id 501 and is
        // cast to BitmapDrawable, so the resource must be a bitmap.
        int id = context.getResources().getIdentifier("sticker_501", "drawable", context
                .getPackageName());
        return ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), id, null)).getBitmap();
    }

    public Bitmap getStickerBitmap(Context context, int stickerId) {
        StickerItem sticker = getSticker(stickerId);
        return (sticker == null) ? null : sticker.getBitmap(context);
    }

    /**
     * Remote image location, e.g. id 512 gives STICKER_URL_PREFIX + "512.png".
     */
    public Uri getStickerUri(String stickerId) {
        return Uri.parse(STICKER_URL_PREFIX + stickerId + ".png");
    }

    /**
     * Small ids are normalised first (3 becomes 503). On a miss, only the placeholder id gets an
     * empty StickerItem created and cached; any other unknown id returns null.
     */
    public StickerItem getSticker(int stickerId) {
        if (stickerId < STICKER_ID_BASE) {
            stickerId = STICKER_ID_BASE + stickerId;
        }

        StickerItem item = stickerMap.get(String.valueOf(stickerId));
        if (item == null) {
            if (isPlaceholderId(stickerId)) {
                item = new StickerItem();
                stickerMap.put(String.valueOf(stickerId), item);
            }
        }
        return item;
    }

    /**
     * Streams the URL into an app-private file of the given name (mode 0 is MODE_PRIVATE, which
     * overwrites) in 1024-byte chunks and returns the file's absolute path.
     */
    @SuppressLint("WorldReadableFiles")
    public String downloadToFile(String urlSource, String fileName) throws IOException {
        FileOutputStream out = null;
        InputStream in = null;

        byte[] buffer = new byte[BUFFER_SIZE];

        File targetFile = null;
        try {
            targetFile = CalendarApplication.getInstance().getFileStreamPath(fileName);
            out = CalendarApplication.getInstance().openFileOutput(fileName, 0);

            in = StickerCategoryClient.getInstance().openStream(urlSource);
            int bytes = 0;
            while ((bytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
            out.flush();

        } catch (MalformedURLException ex) {
            // The partial file is deleted before rethrowing, so later reads never parse a
            // truncated download; MalformedURLException is an IOException and gets the same
            // handling.
            if (targetFile != null)
                targetFile.delete();
            throw ex;

        } catch (IOException ex) {
            if (targetFile != null)
                targetFile.delete();
            throw ex;

        } finally {
            // Close failures are swallowed so they cannot replace the returned path or the
            // rethrown error.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) { }
        }
        return targetFile.getAbsolutePath();
    }

    /**
     * Reconciles a category parsed from the meta file with the row WidgetDataProvider already
     * stores. An unknown id is stored with its required value as download flag and its numeric id
     * as sort order. A known id with a higher version is rewritten, keeping the stored flag and
     * order, and the in-memory category is marked pending so its stickers are read from the
     * downloaded file and newer ones re-fetched.
     */
    public void mergeCategory(StickerCategory category) {
        String id = category.getCategoryId();
        // The id must be numeric (parseInt throws otherwise); it doubles as the initial sort
        // order.
        int nid = Integer.parseInt(id);
        int req = category.getRequired();

        WidgetDataProvider provider = WidgetDataProvider.getInstance(CalendarApplication.getInstance());

        StickerCategory prevCategory = provider.findCategory(id);
        if (prevCategory == null) {
            provider.addCategory(
                    new StickerCategory(id, category.getVersion(), req, nid, category.getCount(),
                    category.getTotalSize(), category.getRequired()));
            return;
        }

        if (category.getVersion() > prevCategory.getVersion()) {
            provider.updateCategory(
                    new StickerCategory(id, category.getVersion(), prevCategory.getDownloadFlag(),
                            prevCategory.getSortOrderValue(),
                    category.getCount(), category.getTotalSize(), category.getRequired()));
            category.setPending(true);
        }

        // Stored flag and order override the meta-file values, so the user's ordering and download
        // choice survive version updates.
        category.setDownloadFlag(prevCategory.getDownloadFlag());
        category.setSortOrder(prevCategory.getSortOrderValue());
    }

    /**
     * Adds stickers the provider has never seen. An existing sticker is re-fetched only when
     * mergeCategory marked its category pending and its version rose, e.g. stored 2, new 3;
     * stickers in unchanged categories are left as stored.
     */
    public void syncSticker(StickerCategory category, StickerItem si) {
        String id = si.getId();
        int version = si.getVersion();
        int position = si.getPosition();

        WidgetDataProvider provider = WidgetDataProvider.getInstance(CalendarApplication.getInstance());
        StickerItem prev = provider.findSticker(id);
        if (prev == null) {
            provider.addSticker(si);
            return;
        }

        if (category.isPending() && version > prev.getVersion()) {
            Log.d("DTEST", "call downloadSticker() at syncSticker()");
            downloadSticker(si.getId());
            si.setSource(StickerItem.StickerSource.DOWNLOADED);
            provider.updateSticker(si);
        }
    }

    public void saveUpdateFlag(boolean hasUpdate) {
        PreferenceStore.setHasNewStickerCategory(CalendarApplication.getInstance(), hasUpdate);
    }

    /**
     * categoryId must already be in the store, so loadCategoryMeta has to run first. A non-pending
     * category with a raw resource named sticker_category_<id> is read from that resource;
     * otherwise the downloaded sticker_category_<id>.json is used, and a missing file returns
     * false.
     */
    public boolean loadCategoryStickers(Context context, StickerCategoryStore categoryStore,
                                        String categoryId) {
        InputStream in = null;
        StickerCategory sc = categoryStore.getCategoriesById().get(categoryId);
        String fileName = CATEGORY_FILE_PREFIX + categoryId;
        int stickerResourceId = context.getResources().getIdentifier(fileName, "raw",
                context.getPackageName());
        if (!sc.isPending() && stickerResourceId != 0) {
            in = context.getResources().openRawResource(stickerResourceId);
        } else {
            try {
                in = context.openFileInput(getCategoryFileName(categoryId));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        // A read error is only logged; parsing continues with whatever bytes were read.
        StringBuffer string = new StringBuffer();
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int bytes = 0;
            while ((bytes = in.read(buffer)) != -1) {
                string.append(new String(buffer, 0, bytes));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        String jsonString = string.toString();
        JSONArray list = null;
        try {
            list = new JSONArray(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        StickerCategory category = sc;
        ArrayList<StickerItem> stickers = category.getStickers();

        StickerItem item = null;
        // Entries that fail to parse come back null and are skipped. Each good item is appended to
        // the category, indexed in stickerMap and synced to the provider; the category id sets the
        // source, e.g. category 3 gives RESOURCE and 5 gives DOWNLOADED.
        for (int i = 0; i < list.length(); i++) {
            item = parseSticker(list, i);
            if (item != null) {
                if (isResourceCategory(categoryId)) {
                    item.setSource(StickerItem.StickerSource.RESOURCE);

                } else {
                    item.setSource(StickerItem.StickerSource.DOWNLOADED);
                }

                stickers.add(item);
                stickerMap.put(item.getId(), item);
                syncSticker(category, item);
            }
        }
        return true;
    }

    /**
     * Works on INSTANCE whatever the receiver. loadCategoryMeta returns null only when the
     * downloaded meta file is missing, which schedules a retry; otherwise every category is loaded
     * with individual failures ignored, the result is true, and both a local refresh and a widget
     * update broadcast are sent.
     */
    public boolean updateStickers(Context context, boolean isLocalSource) {
        boolean result = false;
        StickerCategoryStore loadStore = INSTANCE.loadCategoryMeta(context, isLocalSource);
        if (loadStore != null) {
                ArrayList<StickerCategory> list = loadStore.getCategories();
                for (int i = 0; i < list.size(); i++) {
                    INSTANCE.loadCategoryStickers(context, loadStore, list.get(i).getCategoryId());
                }
                result = true;

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
                context.sendBroadcast(new Intent(SyncActions.ACTION_UPDATE_WIDGET));
        } else {
            INSTANCE.scheduleRetry(context);
        }
        return result;
    }


    public StickerCategoryStore loadCategoryMeta(Context context, boolean isLocalSource) {

        // Categories go into INSTANCE's shared store, so repeated calls add to the same list and
        // map.
        ArrayList<StickerCategory> categories = INSTANCE.categoryStore.getCategories();

        InputStream in = null;
        // A local source is the bundled raw meta file chosen by service type; otherwise it is the
        // file checkForUpdates wrote with downloadToFile.
        if (isLocalSource) {

            if (CalendarApp.isWorksService()) {
                in = context.getResources().openRawResource(R.raw.sticker_category_meta_works);
            } else {
                in =  context.getResources().openRawResource(R.raw.sticker_category_meta);
            }
        } else {
            try {
                in = context.openFileInput(META_FILE_NAME);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            String json = "";

            // Lines are joined without separators, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                json += line;
            }

            JSONArray list = new JSONArray(json);
            JSONObject item = null;
            JSONArray stringsList = null;
            for (int i = 0; i < list.length(); i++) {
                item = list.getJSONObject(i);
                String id = item.getString(KEY_ID);

                StickerCategory category = new StickerCategory(id);
                category.setVersion(item.getInt(KEY_VERSION));
                category.setTotalSize(item.getString(KEY_SIZE));
                category.setCount(item.getInt(KEY_COUNT));
                category.setRequired(item.getInt(KEY_REQUIRED));
                // The initial download flag equals the required value; mergeCategory replaces it
                // with the stored flag for known categories.
                category.setDownloadFlag(item.getInt(KEY_REQUIRED));
                category.setSortOrder(Integer.parseInt(id));

                // The strings field is parsed as its own JSON array of per-language entries;
                // titles and subtitles are keyed by lang.
                stringsList = new JSONArray(item.getString(KEY_STRINGS));

                // Load i18n Category Names
                for (int j = 0; j < stringsList.length(); j++) {
                    JSONObject obj = stringsList.getJSONObject(j);
                    category.getTitles().put(obj.getString(KEY_LANG), obj.getString(KEY_NAME));
                    category.getSubtitles().put(obj.getString(KEY_LANG), obj.getString(KEY_DESC));
                }
                // Inserted at the meta file's position i.
                categories.add(i, category);
                INSTANCE.categoryStore.getCategoriesById().put(id, category);

                mergeCategory(category);
            }

        } catch (UnsupportedEncodingException e) {
            // Read and parse errors are only logged; the store is still returned with the
            // categories read so far, so updateStickers treats it as success.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return INSTANCE.categoryStore;
    }

    public String getStickerFileName(String stickerId) {
        return STICKER_FILE_PREFIX + stickerId + ".png";
    }

    /**
     * Returns null when an entry lacks id, ver or pos; desc is optional and becomes the item's
     * memo.
     */
    private StickerItem parseSticker(JSONArray list, int i) {

        StickerItem item = null;
        try {
            JSONObject sticker = list.getJSONObject(i);
            String id = sticker.getString(KEY_ID);
            int version = sticker.getInt(KEY_VERSION);
            int pos = sticker.getInt(KEY_POS);

            if (sticker.has(KEY_DESC)) {
                String memo = sticker.getString(KEY_DESC);
                item = new StickerItem(id, version, pos, memo);

            } else {
                item = new StickerItem(id, version, pos);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public boolean isUpdateFlagSet() {
        return PreferenceStore.hasNewStickerCategory(CalendarApplication.getInstance());
    }

    public ConcurrentHashMap<Long, DownloadTask> getDownloadTasks() {
        return downloadTasks;
    }

    public String getMetaUrl() {
        if (CalendarApp.isWorksService()) {
            return WORKS_META_URL;
        } else {
            return META_URL;
        }
    }

    public String getCategoryUrl(String categoryId) {
        return CATEGORY_URL_PREFIX + categoryId + ".json";
    }

    public String getCategoryFileName(String categoryId) {
        return CATEGORY_FILE_PREFIX + categoryId + ".json";
    }


    /**
     * Proceeds only while the in-memory store is empty, so once categories are loaded later calls
     * return at once.
     */
    public void checkForUpdates(Context serviceContext) {
        StickerManager manager = INSTANCE;
        if (!manager.isCategoryStoreEmpty()) {
            return;
        }

        // Examples: stored 10, server 12, limit 15 takes the bundled path and stores 15; with
        // limit 11 the meta and category files are downloaded and 12 is stored; with stored 12,
        // server 12, limit 11 nothing is downloaded and the existing files are reloaded.
        final int currentStoredVersion = PreferenceStore.getNeoStickerVersion(serviceContext);
        final int versionLimit = ServerConfig.MAX_LIMIT;

        try {
            StickerCategoryClient client = StickerCategoryClient.getInstance();
            int categoryVersion = client.getCategoryVersion();
            int categoryCount = client.getCategoryCount();

            // A newer server version with more categories than last seen raises the flag read by
            // isUpdateFlagSet; the count is saved whenever the version is newer.
            if (isLessThan(currentStoredVersion, categoryVersion)) {
                if (isNewerThanStored(serviceContext, categoryCount)) {
                    manager.saveUpdateFlag(true);
                }
                PreferenceStore.setStickerCategoryCount(serviceContext, categoryCount);
            }

            // Server data does not exceed the bundled limit: load the bundled data.
            if (isInWindow(currentStoredVersion, versionLimit, categoryVersion)) {
                // On success the stored version becomes the limit, not the server version, so a
                // later server version above the limit leads to a download.
                boolean isSuccess = updateStickers(serviceContext, true);
                if (isSuccess) {
                    PreferenceStore.setNeoStickerVersion(serviceContext, versionLimit);
                }
                return;
            }

            if (isLessThan(currentStoredVersion, categoryVersion)) {
                String metaFileName = StickerManager.META_FILE_NAME;

                // downloadToFile throws on failure rather than returning a blank path, so a failed
                // download normally ends in the catch block below.
                String result = manager.downloadToFile(getMetaUrl(), metaFileName);
                if (StringUtils.isBlank(result)) {
                    manager.scheduleRetry(serviceContext);
                    return;
                }

                // Category ids run from 1 to the server's count, e.g. count 3 fetches
                // sticker_category_1.json through sticker_category_3.json.
                for (int i = 0; i < categoryCount; i++) {
                    String categoryId = String.valueOf(i + 1);
                    String url = getCategoryUrl(categoryId);
                    String categoryFileName = getCategoryFileName(categoryId);
                    manager.downloadToFile(url, categoryFileName);
                }

                PreferenceStore.setNeoStickerVersion(serviceContext, categoryVersion);
            }

            // Reads the downloaded meta file; if it is missing, updateStickers schedules a retry.
            updateStickers(serviceContext, false);

        } catch(Exception e) {
            boolean isSuccess = updateStickers(serviceContext, true);
            if (isSuccess) {
                PreferenceStore.setNeoStickerVersion(serviceContext, versionLimit);
            }
        }
    }

    /**
     * Marks the category and each of its stickers as downloaded and persists state 1;
     * resetCategory reverses this.
     */
    public void markCategoryDownloaded(StickerCategory category) {
        StickerCategory cate = category;
        cate.setState(StickerCategory.DownloadState.COMPLETE);
        cate.setDownloadFlag(1);

        for (int i = 0; i < category.getStickers().size(); i++) {
            StickerItem item = category.getStickers().get(i);
            item.setSource(StickerItem.StickerSource.DOWNLOADED);
        }

        String categoryId = cate.getCategoryId();
        WidgetDataProvider
                .getInstance(CalendarApplication.getInstance()).updateCategoryState(categoryId, 1);
    }

    /**
     * Normalises like getSticker, so both 1 and 501 are the placeholder.
     */
    public boolean isPlaceholderId(int stickerId) {
        if (stickerId < STICKER_ID_BASE) {
            stickerId = STICKER_ID_BASE + stickerId;
        }
        return StickerManager.STICKER_ID_BASE + 1 == stickerId;
    }

    /**
     * Returns the category to not-downloaded: state, flag 0 and progress 0 are set and persisted,
     * the sticker image files are deleted, and each sticker's provider state and data are cleared.
     */
    public void resetCategory(StickerCategory category) {
        category.setState(StickerCategory.DownloadState.NOT_YET);
        category.setDownloadFlag(0);
        category.setProgress(0);
        String id = category.getCategoryId();
        WidgetDataProvider provider = WidgetDataProvider.getInstance(CalendarApplication.getInstance());
        provider.updateCategoryState(id, 0);

        deleteCategoryFiles(category);

        for (int i=0; i<category.getStickers().size(); i++) {
            StickerItem sticker = category.getStickers().get(i);
            sticker.setSource(StickerItem.StickerSource.NOT_DOWNLOAD);
            provider.clearStickerState(sticker.getId());
            provider.deleteStickerData(sticker.getId());
        }
    }

    /**
     * Removing entries while iterating keySet is allowed on ConcurrentHashMap. Tasks with no
     * category, which come from downloadSticker, are dropped from tracking whatever category is
     * passed, without being removed from DownloadManager; tasks of the given category are removed
     * from DownloadManager and dropped.
     */
    public void cancelDownloads(StickerCategory category) {
        for (Long downloadId : downloadTasks.keySet()) {
            DownloadTask task = downloadTasks.get(downloadId);
            if (task != null) {
                if (task.getCategory() == null) {
                    downloadTasks.remove(downloadId);
                } else if (TextUtils.equals(task.getCategory().getCategoryId(), category.getCategoryId())) {
                    downloadManager.remove(downloadId);
                    downloadTasks.remove(downloadId);
                }
            }
        }
        category.setProgress(0);
    }

    /**
     * Enqueues one hidden DownloadManager request per sticker and records each request id with its
     * category so cancelDownloads can find them.
     */
    public void downloadCategory(StickerCategory category) {
        ArrayList<StickerItem> stickers = category.getStickers();

        for (int i = 0; i < stickers.size(); i++) {
            String stickerId = stickers.get(i).getId();
            Uri uri = getStickerUri(stickerId);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            long requestId = downloadManager.enqueue(request);
            Log.d("DTEST", "download service request Id : " + requestId);
            downloadTasks.put(requestId, new DownloadTask(stickerId, 1, category));
        }
    }

    public boolean isCategoryStoreEmpty() {
        return categoryStore.isEmpty();
    }

    /**
     * Throws NumberFormatException for a non-numeric id.
     */
    public boolean isResourceCategory(String categoryId) {
        return Integer.parseInt(categoryId) <= StickerManager.RESOURCE_STICKER_MAX_ID;
    }

    public StickerCategory  getCategory(String id) {
        return categoryStore.getCategoriesById().get(id);
    }

    /**
     * Removes hidden categories from the list the store returns, sorts that list with
     * StickerComparator, and returns it.
     */
    public ArrayList<StickerCategory> getSortedCategories() {
        ArrayList<StickerCategory> categories = categoryStore.getCategories();
        Iterator<StickerCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            if (isHiddenCategory(iterator.next().getCategoryId())) {
                iterator.remove();
            }
        }
        Collections.sort(categories, stickerComparator);
        return categories;
    }

    /**
     * Deletes sticker_<id>.png for each sticker in stickerDirectory's folder; File.delete on a
     * missing file just returns false.
     */
    public void deleteCategoryFiles(StickerCategory category) {
        ArrayList<StickerItem> stickers = category.getStickers();
        for (int i=0; i<stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            File targetFile = new File(stickerDirectory.getDir(), getStickerFileName(sticker.getId()));
            if (targetFile != null) {
                 targetFile.delete();
            }
        }
    }

    /**
     * Visible categories in sorted order, keeping only those whose isComplete is true.
     */
    public ArrayList<StickerCategory> getPresentCategories() {
        ArrayList<StickerCategory> result = new ArrayList<>();
        ArrayList<StickerCategory> categories = getSortedCategories();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                StickerCategory category = categories.get(i);
                if (category.isComplete()) {
                    result.add(categories.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Same as one step of downloadCategory, but the task has no category, so cancelDownloads drops
     * it from tracking for any category.
     */
    public void downloadSticker(String stickerId) {
        Uri uri = getStickerUri(stickerId);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long requestId = downloadManager.enqueue(request);
        Log.d("DTEST", "download service request Id : " + requestId);
        downloadTasks.put(requestId, new DownloadTask(stickerId, 1, null));
    }

    /**
     * Writes each visible category's current sort order to the provider, fetching the sorted list
     * again for each index.
     */
    public void saveSortOrders() {
        ArrayList<StickerCategory> categories = getSortedCategories();
        if (categories != null) {

            WidgetDataProvider provider = WidgetDataProvider.getInstance(CalendarApplication
                    .getInstance());
            for (int i = 0; i < categories.size(); i++) {
                StickerCategory sc = getSortedCategories().get(i);
                if (sc != null) {
                    provider.updateSortOrder(sc.getCategoryId(), sc.getSortOrderValue());
                }
            }
        }
    }
}
