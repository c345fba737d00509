/*
 * Loads app-wide settings from the bundled asset appconfig.properties into public static fields
 * that other code reads directly. loadConfig must run before those fields are read. Until then
 * they hold Java defaults (null, false, 0), except caldavPort and caldavProtocol, which start at
 * 443 and "https". setPhase turns the raw phase text into the Phase enum during loading. Nothing
 * is synchronized, so loading and reading share unguarded static state.
 */
package com.nhn.android.calendar.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@Deprecated
public class AppConfig {
    /**
     * Only setPhase assigns phase, and any unrecognized text falls back to REAL.
     */
    public static enum Phase {
        DEV, QA, REAL
    }

    public static String intentCategory;

    public static boolean debugging;

    public static String contactsHost;

    public static String contactsPath;

    /**
     * This default stays unless the properties contain caldav_port, because loadConfig overwrites
     * it only when that key exists.
     */
    public static int caldavPort = 443;

    /**
     * Same rule as caldavPort: it is replaced only when caldav_protocol is present.
     */
    public static String caldavProtocol = "https";

    public static String caldavHost;

    public static String splogHost;

    public static String ndriveViewerHost;

    public static String calendarHost;

    public static String stickerUrl;

    public static String stickerVersionUrl;

    public static int stickerDefaultVersion;

    public static String mailPackageName;

    public static String mailViewAction;

    public static String mailInstallUrl;

    public static String lcsHost;

    public static String nclickHost;

    public static String neloHost;

    public static int neloPort;

    public static boolean naver;

    public static Phase phase;

    public static String scheduleViewAction;

    public static String placeholderText;

    public static String nclicksServiceName;

	public static String eventDomain;

    // Authorization Type
    public static String authorizationType;

    // caldavMultigetSize
    public static String caldavMultigetSize;

    public static String seshatAppKey;
    public static String seshatSendDbType;

	public static String calendarUserUrl;

    public static boolean supportSettingInfoMoveMobileWeb;

    public static boolean supportSettingInfoShowAllApp;

	public static String noticeReferer;

    // npush
    public static String npushAppId;

    public static String migrationGoalUrl;

    public static String profileUrl;

    public static String locationUrl;

    public static String weatherUrl;

    /**
     * Assigns the fields in the order below, so a failure partway leaves earlier fields updated
     * and later ones at their previous values. A missing asset (Resources.NotFoundException) or a
     * read error (IOException) ends the method without any signal. nelo_port and
     * sticker_default_version must be present and numeric: Integer.valueOf throws
     * NumberFormatException for null or non-numeric text, and this method does not catch it.
     */
    public static void loadConfig(Context context) {
        InputStream in = null;
        try {
            boolean isDebuggable = ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
            if (isDebuggable) {
                in = context.getAssets().open("appconfig.properties");
            } else {
                in = context.getAssets().open("appconfig.properties");
            }

            // Properties.load parses key=value lines. Absent keys come back from getProperty as
            // null, and the String fields store that null as is.
            Properties properties = new Properties();
            properties.load(in);

            setPhase(properties.getProperty("phase"));
            // Boolean.valueOf returns true only for "true" in any letter case, so a missing or
            // misspelled value yields false. The same holds for isNaver and both support_setting
            // flags.
            debugging = Boolean.valueOf(properties.getProperty("isDebugging"));
            naver = Boolean.valueOf(properties.getProperty("isNaver"));
            intentCategory = properties.getProperty("intentCategory");
            nclicksServiceName = properties.getProperty("nclicks_service_name");
            lcsHost = properties.getProperty("lcs_host");
            nclickHost = properties.getProperty("nclick_host");
            contactsHost = properties.getProperty("contacts_host");
            contactsPath = properties.getProperty("contacts_path");
            neloHost = properties.getProperty("nelo_host");
            neloPort = Integer.valueOf(properties.getProperty("nelo_port"));
            splogHost = properties.getProperty("splog_host");
            
            if(properties.getProperty("caldav_protocol") != null) caldavProtocol = properties.getProperty("caldav_protocol");
            if(properties.getProperty("caldav_port") != null) caldavPort = Integer.valueOf(properties.getProperty("caldav_port"));
            
            caldavHost = properties.getProperty("caldav_host");
            ndriveViewerHost = properties.getProperty("ndrive_viewer_host");
            calendarHost = properties.getProperty("calendar_host");
            stickerUrl = properties.getProperty("sticker_url");
            stickerVersionUrl = properties.getProperty("sticker_version_url");
            stickerDefaultVersion = Integer.valueOf(properties.getProperty("sticker_default_version"));
            mailPackageName = properties.getProperty("mail_package_name");
            // Derived rather than read: with mail_package_name "a.b" this becomes
            // "a.b.intent.action.VIEW". If the key is missing, string concatenation gives
            // "null.intent.action.VIEW".
            mailViewAction = mailPackageName + ".intent.action.VIEW";
            mailInstallUrl = properties.getProperty("mail_install_url");
            // Built from the running app's own package name, so it needs no property key.
            scheduleViewAction = context.getPackageName() + ".intent.action.VIEW_SCHEDULE";
            eventDomain = properties.getProperty("event_domain");
            authorizationType = properties.getProperty("authorization_type");
            caldavMultigetSize = properties.getProperty("caldav_multiget_size");
            seshatAppKey = properties.getProperty("seshat_app_key");
            seshatSendDbType = properties.getProperty("seshat_send_db_type");
            calendarUserUrl = properties.getProperty("calendar_user_url");
            supportSettingInfoMoveMobileWeb = Boolean.valueOf(properties.getProperty("support_setting_info_move_mobile_web"));
            supportSettingInfoShowAllApp = Boolean.valueOf(properties.getProperty("support_setting_info_show_all_app"));
            noticeReferer = properties.getProperty("notice_referer");
            npushAppId = properties.getProperty("npush_app_id");
            migrationGoalUrl = properties.getProperty("migration_goal_url");
            profileUrl = properties.getProperty("profile_url");
            locationUrl = properties.getProperty("location_url");
            weatherUrl = properties.getProperty("weather_url");
        } catch (Resources.NotFoundException ex) {
            return;
        } catch (IOException ex) {
            return;
        } finally {
            // Runs on every exit path, including the early returns. A failure to close is ignored
            // because loading has already finished or already failed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignoring
            }
        }
    }

    /**
     * Matches the three phase names without regard to case, and null or unknown text maps to REAL.
     * For example, "Dev" gives DEV and "stage" gives REAL. equalsIgnoreCase on the literal returns
     * false for a null argument, so no null check is needed.
     */
    private static void setPhase(String propPhase) {
        if ("dev".equalsIgnoreCase(propPhase)) {
            phase = AppConfig.Phase.DEV;
        } else if ("qa".equalsIgnoreCase(propPhase)) {
            phase = AppConfig.Phase.QA;
        } else if ("real".equalsIgnoreCase(propPhase)) {
            phase = AppConfig.Phase.REAL;
        } else {
            phase = AppConfig.Phase.REAL;
        }
    }
}
