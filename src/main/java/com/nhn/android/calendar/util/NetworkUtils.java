/*
 * Static helpers for device state. They check connectivity through ConnectivityManager, look up
 * installed packages and icons, test orientation and sensor rotation, and detect a managed
 * profile. Instance methods vibrate, check for enabled location providers, and show a wait dialog.
 * For the wait dialog, a DismissHandler bound to the calling thread's Looper holds the dialog, and
 * a DismissThread immediately posts one message to it, so the dialog is dismissed once that Looper
 * processes the message. The tablet check is cached in static state after its first use.
 */
package com.nhn.android.calendar.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.UserManager;
import android.os.Vibrator;
import android.util.SparseBooleanArray;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.OrientationUtil;

import java.util.List;

/**
 * 정적인 네트워크 유틸리티를 제공하는 헬퍼 클래스
 */
public class NetworkUtils {
    
	/**
	 * Tag shared with DismissHandler, which logs under it.
	 */
	static final String TAG = CalendarLog.getTag(NetworkUtils.class);
	
	/**
	 * Null until the first isRotationInRange call, then holds OrientationUtil's answer for the
	 * rest of the process.
	 */
	private static Boolean tabletFlag = null;
	private static SparseBooleanArray rotationFlags = new SparseBooleanArray();
    static {
    	rotationFlags.put(0, false);
    	rotationFlags.put(7, false);
    	rotationFlags.put(4, false);
    	rotationFlags.put(3, false);

    	rotationFlags.put(1, true);
    	rotationFlags.put(2, true);
    	rotationFlags.put(5, true);
    	rotationFlags.put(6, true);
    }

	/**
	 * One eighth of a full turn, 45 degrees, used as the half-width of each rotation band.
	 */
	static int ROTATION_OFFSET = 360 / 8;

    /**
     * 외부저장소 여부를 확인함
     * @return 
     */
    public static boolean isExternalStorageMounted() {
        // True only for the fully mounted state; read-only or absent storage gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
 	 * 가로 45도 세로 45도 방향에서 rotation이 적용될수 있는 범위의 각도를 반환한다.
	 * 가로/세로방향 검토시는 45각도정도 분포되어있는 것을 감안하여 전환 범위를 적용한다. 
	 * @param context    
	 * @param rotation 
	 * @return  true : 가로,세로방향 /false 45각도 방향
	 */
    //    45  90   135   180
    //     \  |    /
    // 360 -- ------- 0,위 
    //     /  |    \
    //    315 270   225
    public static boolean isRotationInRange(Context context, int rotation) {
    	// Worked through the conditions below, the result is true for rotation in (45, 135] or
    	// (225, 315]. For example, 90 and 270 give true, while 0, 45, 180 and 316 give false.
    	boolean flag = false;
    	if (tabletFlag == null) { // 태블릿 여부값은 초기화된적이 없을때만 적용한다
			tabletFlag = OrientationUtil.isTablet(context);
		}
    	// Tablets shift the reading back by 90 degrees first. For example, 180 becomes 90 and so
    	// returns true, and 30 becomes 300.
    	if (tabletFlag) { // 핸드폰 default rotation과 tablet default rotation이 다름으로 해당 값을 감안함
    		rotation = (rotation + 360 - 90) % 360;
    	}
    	if (rotation - ROTATION_OFFSET <= 270 || rotation + ROTATION_OFFSET > 90) {
			if (rotation - ROTATION_OFFSET > 0 && rotation + ROTATION_OFFSET <= 180) {
				flag = true;
			} else if ((rotation - ROTATION_OFFSET <= 90 || rotation + ROTATION_OFFSET > 270)
					&& rotation - ROTATION_OFFSET > 180 && rotation + ROTATION_OFFSET <= 360) {
				flag = true;
			}
		}
        return flag;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false.
     */
    public static boolean isPackageInstalled(final Context _context, final String packagename) {
        final PackageManager pm = _context.getPackageManager();
        boolean installed ; 
        try { 
            pm.getPackageInfo(packagename, 0); 
            installed = true ;
        } catch (final PackageManager.NameNotFoundException e) { 
            installed = false; 
        } 
        return installed ;
    }
    
    /**
     * Returns null instead of throwing when the package is not installed.
     */
    public static Drawable getAppIcon(final Context _context, final String packagename) {
        final PackageManager pm = _context.getPackageManager();   
        Drawable icon ;
        try {
             icon = pm.getApplicationIcon(packagename);
        } catch (PackageManager.NameNotFoundException e) {
             icon = null;
        }    
        return icon;
    }
    
    /**
     * Returns true whenever the top task's activity cannot be found or belongs to another package.
     */
    @Deprecated
    public static boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) CalendarApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentInfo;
        if (am == null) {
            componentInfo = null;
        } else {
            // Asks for just one task, the most recent, whose top activity is compared below.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            componentInfo = ListUtils.isNullOrEmpty(runningTasks) ? null : runningTasks.get(0).topActivity;
        }
        String runningPackageName = componentInfo == null? "" : componentInfo.getPackageName();
        // A null manager or an empty task list yields "", which never equals the app's package, so
        // it reports background.
        return  (runningPackageName==null || !runningPackageName.equals(CalendarApplication.getInstance().getPackageName()));
    }
    
    /**
     * 전달받은 Context의 현재 네트워크 상태를 확인함
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or missing service counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wimaxNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        
        // Wi-Fi, mobile and WiMAX are checked in turn; each must be both available and connected.
        // The first one that passes returns true.
        if (wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) {
            return true;
        }

        if (mobNetInfo != null && mobNetInfo.isAvailable() && mobNetInfo.isConnected()) {
            return true;
        }
        
        if (wimaxNetInfo != null && wimaxNetInfo.isAvailable() && wimaxNetInfo.isConnected()) {
        	return true;
        }

        // Last resort for any other network type. An exception here is logged and treated as no
        // connection.
        try {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        	CalendarLog.errorWithException(TAG, "" , e);
        }

        return false;
    }

    /**
     * Alias of isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Alias of isNetworkAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 지금 바로 동기화해도 되는 네트워크(와이파이)인지 확인함
     */
    public static boolean canSyncNow(Context context) {
        // Only Wi-Fi qualifies; a mobile-only connection returns false.
        return isWifiConnected(context);
    }

    /**
     * 관리되는(업무) 프로필에서 실행 중인지 확인함
     */
    public static boolean isManagedMode() {
        UserManager userManager = (UserManager) CalendarApplication.getInstance().getSystemService(Context.USER_SERVICE);
        // A null UserManager is treated as not managed.
        return userManager != null && userManager.isManagedProfile();
    }

    /**
     * 전달받은 Context의 네트워크 상태가 와이파이 접속 상태인지의 여부를 확인함
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        // Returns false when the context, the connectivity service or the Wi-Fi NetworkInfo is
        // null.
        if (context == null) {
            return false;
        }

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return false;
        }
        NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null) {
            return false;
        }
        // Requires both flags, so Wi-Fi that is available but still connecting returns false.
        boolean availableFlag = networkInfo.isAvailable();
        boolean connFlag = networkInfo.isConnected();

        return availableFlag && connFlag;
    }

    /**
     * 전달받은 Context의 네트워크 상태가 모바일 접속 상태인지의 여부를 확인함
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        // Same checks as isWifiConnected, for the mobile network.
        if (context == null) {
            return false;
        }

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return false;
        }
        NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return false;
        }
        boolean availableFlag = networkInfo.isAvailable();
        boolean connFlag = networkInfo.isConnected();

        return availableFlag && connFlag;
    }
    
    public static boolean isLandscape(Context context) {
    	// Reads the current resource configuration, not the sensor, so it follows what the system
    	// has applied.
    	return (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation);
    }
   
    /**
     * 진동을 발생시킴
     * @param context
     */
    public void vibrate(Context context) {
        // 일정시간 동안 진동하도록
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // One continuous vibration of 1000 ms.
        vibrator.vibrate(1000);
        // Pattern of a 500 ms delay followed by a 300 ms vibration; -1 means the pattern does not
        // repeat.
        vibrator.vibrate(new long[] { 500, 300 }, -1);
    }

    /**
     * 위치 서비스 사용가능여부 확인
     * @param context
     * @return
     */
    public boolean hasLocationProvider(Context context) {
        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // true limits the list to enabled providers, so the result is false when location is
        // switched off.
        List<String> providers = locMan.getProviders(true);
        return providers.size() > 0;
    }

    /**
     * 대기 다이얼로그를 띄우고 스레드에서 닫기를 요청함
     * @param context
     */
    public void showWaitDialog(Context context) {
        // 대기 다이얼로그 생성
        ProgressDialog waitDialog = ProgressDialog.show(context, "Title", "Message", true);
        // 다이얼로그를 종료시킬 핸들러 생성
        DismissHandler handler = new DismissHandler(this, waitDialog);
        // 핸들러에 종료 메시지를 보낼 스레드 생성
        DismissThread thread = new DismissThread(this, handler);
        // 스레드 시작
        thread.start();
    }


}
