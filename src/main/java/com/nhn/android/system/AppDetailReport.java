/*
 * Gathers a customer-support diagnostic report when a key file is present on external storage.
 * checkLogKeyFile finds the key, creates the napp_cs folders and hands the file to loadConfig,
 * which turns on mIsReportMode and reads the server and email settings. reportLog then builds a
 * text report with createReport and writes it into LOG_PATH together with copied app files. It
 * zips that folder into DEFAULT_PATH and, if a com.google account exists, opens a mail draft with
 * the report and the zip through sendEMail. finish ends the mode by deleting the key files and the
 * whole napp_cs folder.
 */
package com.nhn.android.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint("NewApi")
public class AppDetailReport {
	/**
	 * Set to true by loadConfig before the key file is even opened, and cleared only by finish.
	 */
	public static boolean mIsReportMode = false;
	/**
	 * Filled from the email and server lines of the key file and left empty when those lines are
	 * absent; mEmail becomes the recipient in reportLog.
	 */
	public static String mEmail = "";
	public static String mServer = "";

	public static File DEFAULT_PATH = null;
	public static File LOG_PATH = null;
	/**
	 * createReport reads only its WebUA entry and adds a line only when that entry is set.
	 */
	public static Map<String, String> mAppInfo = new HashMap<String,String>();

	public static AppDetailReport mInstance = null;
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards; reportLog
	 * builds its own instance instead of using this one.
	 */
	public static AppDetailReport getInstance() {
		if (mInstance == null) {
			mInstance = new AppDetailReport();
		}
		return mInstance;
	}

	static {
		// Fixed once at class load from the external storage root; LOG_PATH sits inside
		// DEFAULT_PATH, so deleting DEFAULT_PATH in finish also removes the logs.
		DEFAULT_PATH = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/napp_cs/");
		LOG_PATH = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/napp_cs/log/");
	}

	/**
	 * Copies the fixed database folder under /data/data and this app's external files folder into
	 * LOG_PATH; each copy has its own try, so a failure in the first still lets the second run.
	 */
	public static void copyFiles(Context context) {
		try {
			FileUtils.copyDir(new File("/data/data/com.nhn.android.search/database"), LOG_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			FileUtils.copyDir(context.getExternalFilesDir(null), LOG_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one "title : value" line ending in CRLF; boolean arguments such as Roaming and the
	 * StrictMode checks pick this overload.
	 */
	private void addLine(StringBuilder sb, String title, boolean status) {
		sb.append(title).append(" : ").append(status).append("\r\n");
	}

	/**
	 * Only String values are written after the colon; any other object, such as the Locale or the
	 * boxed lease duration, leaves just the title and the line break.
	 */
	private void addLine(StringBuilder sb, String title, Object obj) {
		sb.append(title).append(" : ");
		if ( obj instanceof String) {
			sb.append((String)obj);
		}
		sb.append("\r\n");
	}

	public static boolean captureScreenToFile(View view) {
		return FileUtils.captureToFile(view, 100);
	}

	/**
	 * 키를 이용한 로그 시작 트리거
	 */
	public static boolean checkLogKeyFile() {
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Searched in this order: storage root, Download, Naver; because of the break below, only
		// the first key found is read.
		String path[] = {rootpath + "/", rootpath + "/Download/", rootpath + "/Naver/"};

		boolean isReportMode = false;
		for (int i=0; i<path.length; i++) {
			File key = new File(path[i], "naverapp.cskey");
			if (key.exists()) {
				// Folders are created only when napp_cs is missing; mkdir makes one level at a
				// time, so LOG_PATH must come after its parent.
				if (!DEFAULT_PATH.exists()) {
					DEFAULT_PATH.mkdir();
					LOG_PATH.mkdir();
					File eDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.nhn.android.search/files/");
					if ( !eDir.exists() ) {
						eDir.mkdir();
					}
				}
				// The result is true whenever a key file exists, even if reading it fails, because
				// loadConfig sets the flag before opening the file; false means no key was found.
				isReportMode = loadConfig(key);
				break;
			}
		}
		return isReportMode;
	}

	/**
	 * Removes the key from all three folders, not only the first, so checkLogKeyFile cannot pick
	 * up another copy later.
	 */
	public static void deleteKeyFile() {
		String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String path[] = {rootpath + "/", rootpath + "/Download/", rootpath + "/Naver/"};
		for (int i=0; i<path.length; i++) {
			File key = new File(path[i], "naverapp.cskey");
			if (key.exists()) {
				key.delete();
			}
		}
	}

	/**
	 * Clears the flag and removes the key files so the next check stays off, then deletes the
	 * napp_cs tree with its logs and zip.
	 */
	public static void finish(Context context) {
		Toast.makeText(context, "C/S Mode finished ...", Toast.LENGTH_LONG).show();
		mIsReportMode = false;
		deleteKeyFile();

		try {
			FileUtils.delete(DEFAULT_PATH);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the key file line by line: the first space-separated word picks the setting
	 * case-insensitively and the next word is its value, so "SERVER x" sets mServer to x while
	 * other lines are skipped. A key with no value throws NoSuchElementException, which ends
	 * parsing but leaves report mode on.
	 */
	static boolean loadConfig(File keyfile) {
		try {
			mIsReportMode = true;
			DataInputStream in = new DataInputStream(new FileInputStream(keyfile));
			String line = in.readLine();
			while (line != null) {
				StringTokenizer token = new StringTokenizer(line);
				String key = token.nextToken(" ");
				String value = null;
				if (key.equalsIgnoreCase("server")) {
					value = token.nextToken().trim();
					mServer = value;
				} else if (key.equalsIgnoreCase("email")) {
					value = token.nextToken().trim();
					mEmail = value;
				}
				line = in.readLine();
			}
			in.close();
		}
		catch (Exception e) {
			// ignore exception
		}
		return mIsReportMode;
	}

	public static boolean post(Context context, String filename, String server) {
		return false;
	}

	public static void reportLog(Context context) {
		AppDetailReport report = new AppDetailReport();

		String config = report.createReport(context);
		String filepath = null;
		String zipFileName = "naverapp.cslog";
		File cslog = new File(DEFAULT_PATH, zipFileName);

		// report.txt is written and the app files are copied into LOG_PATH before zipping, so both
		// end up inside naverapp.cslog.
		try {
			FileOutputStream out = new FileOutputStream(new File(LOG_PATH, "report.txt"));
			out.write(config.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// ignore exception
		}

		final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() +"/files/";
		try {
			FileUtils.copyDir(new File(path), LOG_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			FileUtils.zipDirectory(LOG_PATH, cslog);
			// filepath stays null if zipping fails, and sendEMail then sends the report text with
			// no attachment.
			filepath = cslog.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// check google account
		try {
			AccountManager acctMgr = AccountManager.get(context);
			Account[] arr = acctMgr.getAccountsByType("com.google");
			// Mail is offered only when at least one com.google account exists; otherwise the
			// report and zip just stay on storage.
			if (arr.length > 0) {
				sendEMail(context, mEmail, config, filepath);
			}
		}
		catch (Exception e) {
			// ignore exception
		}
	}

	/**
	 * Opens a prefilled compose screen in the fixed activity named by setClassName; returns false
	 * if starting it throws, for example when that activity is not installed.
	 */
	public static boolean sendEMail(Context context, String email, String body, String attach) {
		boolean isOK = true;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "NaverApp CS");
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			if (attach != null) {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attach)));
			}

			// Needed because context may not be an Activity, and starting an activity from any
			// other context requires a new task.
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(sendIntent);
			isOK = true;
		} catch (Exception e) {
			// ignore exception
			isOK = false;
		}
		return isOK;
	}

	@SuppressWarnings("deprecation")
	public String createReport(Context context) {
		StringBuilder sb = new StringBuilder();

		// carrier info
		final NetworkInfo.CarrierInfo info = NetworkInfo.getCarrierInfo(context);
		addLine(sb, "Carrier", info.carrierName);
		addLine(sb, "Roaming", info.isRoaming);
		addLine(sb, "AirPlanMode", NetworkInfo.isAirplainMode(context));

		addLine(sb, "Rooting ", isKernelRooting() ? "YES" : "NO" );
		addLine(sb, "OS", String.format("%s; %s; %s - %s", Build.MODEL, Build.VERSION.CODENAME, Build.VERSION.RELEASE, Build.MANUFACTURER) );

		addLine(sb, "LCS DeviceID", DeviceID.getUniqueDeviceId(context));
		addLine(sb, "Launcher", LauncherInfo.getCurrenrHomeScreenLauncher(context));
		addLine(sb, "Locale", Locale.getDefault());

		// auto time, auto time zone - API 17 미만에서는 Settings.System 사용
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Any exception, including a missing setting, skips the remaining time lines in this
			// branch.
			try {
				int timeZone = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
				boolean currentAuto = (timeZone == 1) ? true : false;
				addLine(sb, "AutoTimeZone", currentAuto ? "YES" : "NO");

				timeZone = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
				currentAuto = (timeZone == 1) ? true : false;
				addLine(sb, "AutoTime", currentAuto ? "YES" : "NO");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				int timeZone = Settings.System.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
				boolean currentAuto = (timeZone == 1) ? true : false;
				addLine(sb, "AutoTimeZone", currentAuto ? "YES" : "NO");

				timeZone = Settings.System.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
				currentAuto = (timeZone == 1) ? true : false;
				addLine(sb, "AutoTime", currentAuto ? "YES" : "NO");
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}

		// network info
		DhcpInfo dinfo = null;
		try {
			String activeNetwork = NetworkInfo.getConnectedNetwork(context);
			addLine(sb, "LinkType", activeNetwork);
			// DHCP details are added only for Wi-Fi, and the MOBILE branch adds nothing beyond
			// LinkType.
			if (activeNetwork.equals("WIFI")) {
				addLine(sb, "WIFI AP", NetworkInfo.getWifiAPName(context));
				dinfo = NetworkInfo.getDhcpInfo(context);
				if (dinfo != null) {
					addLine(sb, "IP Address", Formatter.formatIpAddress(dinfo.ipAddress));
					addLine(sb, "Gateway", Formatter.formatIpAddress(dinfo.gateway));
					addLine(sb, "Netmask", Formatter.formatIpAddress(dinfo.netmask));
					addLine(sb, "DNS1", Formatter.formatIpAddress(dinfo.dns1));
					addLine(sb, "Lease Time", dinfo.leaseDuration);
				}
			} else if (activeNetwork.equals("MOBILE")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// screen size
		DisplayMetrics mertrics = context.getResources().getDisplayMetrics();
		addLine(sb, "Display", String.format("%d x %d [density= %f,densityDpi= %d]",
											 mertrics.widthPixels, mertrics.heightPixels,
											 mertrics.density, mertrics.densityDpi));

		// storage
		addLine(sb, "Memory(Free/Busy)/Tot",
				String.format("(%d/%d)/%d",
							  StorageInfo.getBusyMemory(), StorageInfo.getFreeMemory(),
							  StorageInfo.getTotalMemory()));

		addLine(sb, "Internal Storage",
				String.format("%s/%s", StorageInfo.getFree(context, Environment.getRootDirectory()), StorageInfo.getTotal(context, Environment.getRootDirectory()))
							  );

		addLine(sb, "Data Storage",
				String.format("%s/%s", StorageInfo.getFree(context, Environment.getDataDirectory()), StorageInfo.getTotal(context, Environment.getDataDirectory()))
							  );

		if (StorageInfo.hasStorage(false)) {
			addLine(sb, "SDCard",
					String.format("%s/%s", Formatter.formatFileSize(context, StorageInfo.getSDCardFree()),Formatter.formatFileSize(context, StorageInfo.getSDCardTot())));
		}

		// 웹뷰 User Agent
		final String webUA = mAppInfo.get("WebUA");
		if ( webUA != null ) {
			addLine(sb, "Webview UA", webUA);
		}

		// app start time
		SharedPreferences appInfo = context.getSharedPreferences((String) null, 0);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd hhmmss");
		try {
			// A missing preference yields 0, which formats as the epoch start instead of failing.
			long startTime = appInfo.getLong("prefProcessStartTime", 0);
			addLine(sb, "App Process STime", df.format(new Date(startTime)));

			startTime = appInfo.getLong("keyActiveAppStartTime", 0);
			addLine(sb, "Main STime", df.format(new Date(startTime)));
		} catch (Exception e) {}

		// TrafficInfo
		addLine(sb, "Mobile Rx",
				String.format("%d/%d", TrafficStats.getMobileRxBytes(), TrafficStats.getTotalRxBytes()));
		addLine(sb, "Mobile Tx",
				String.format("%d/%d", TrafficStats.getMobileTxBytes(), TrafficStats.getTotalTxBytes()));

		// Naver Cookie
		final String cookie = CookieManager.getInstance().getCookie("naver.com");
		// Only cookie names reach the report, through cookieNames; their values are never written.
		if ( cookie != null ) {
			addLine(sb, "Naver Cookie", cookieNames(cookie));
		}

		// StrictMode
		addLine(sb, "StrictMode VmPolicy", StrictMode.getVmPolicy() == StrictMode.VmPolicy.LAX);
		addLine(sb, "StrcitMode ThreadPolicy", StrictMode.getThreadPolicy() == StrictMode.ThreadPolicy.LAX);

		return sb.toString();
	}

	/**
	 * Splits on ';', keeps the trimmed text before the first '=', skips empty names and joins with
	 * "; "; for example "a=1; b=x=2;;c" gives "a; b; c".
	 */
	private static String cookieNames(String cookie) {
		StringBuilder names = new StringBuilder();
		for (String part : cookie.split(";")) {
			int eq = part.indexOf('=');
			String name = (eq >= 0 ? part.substring(0, eq) : part).trim();
			if (name.length() > 0) {
				if (names.length() > 0) {
					names.append("; ");
				}
				names.append(name);
			}
		}
		return names.toString();
	}

	/**
	 * Counts the device as rooted when starting su does not throw; exec either returns a Process
	 * or throws, so any successful start gives YES.
	 */
	boolean isKernelRooting() {
		boolean result = false;
		try {
			Process p = Runtime.getRuntime().exec("su");
			if (p != null) {
				result = true;
			}
		} catch (Exception e) {
		}
	    return result;
	}

}
