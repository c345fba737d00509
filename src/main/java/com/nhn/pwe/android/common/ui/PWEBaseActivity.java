package com.nhn.pwe.android.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.nhn.pwe.android.common.util.PWEActivityUtil;

/**
 * PWE Apllication에서 사용되는 모든 Activity는 본 클래스를 상속받아 작성되어야 한다.
 * Apllication의 Background 진입 또는 Foreground 진입 여부는 본 클래스에서 판단한다.<br>
 * <br>
 */
public class PWEBaseActivity extends Activity {

	//-------------------------------------------------------------------------------------//
	// Private valuable
	//-------------------------------------------------------------------------------------//
	private static int _activityCount = 0;
	/**
	 * Shared by every subclass instance, so a background entry seen by one activity is reported as
	 * a foreground entry by whichever activity resumes next.
	 */
	private static boolean _backgroundFlag = false;

	//-------------------------------------------------------------------------------------//
	// Public methods
	//-------------------------------------------------------------------------------------//
	/**
	 * PWE Application에서 생성된 Activity 개수가 반환된다.
	 */
	public int getActivityCount() {
		return _activityCount;
	}

	//-------------------------------------------------------------------------------------//
	// Life cycle
	//-------------------------------------------------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_backgroundFlag = false;
		
		// Counts live activities across all subclasses; the empty block is where a first-activity
		// hook would go.
		if( ++_activityCount == 1 ) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clamped at zero so an extra onDestroy cannot push the count negative.
		if( --_activityCount < 0 ) {
			_activityCount = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		String aTopActivityPackageName = PWEActivityUtil.getTopActivityPackageName(this);
		
		PowerManager aPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		// Background means the top activity belongs to another package, or the screen is off.
		// Moving between this app's own activities sets nothing.
		if( !getPackageName().equals(aTopActivityPackageName) || aPowerManager.isScreenOn() == false ) {
			_backgroundFlag = true;
			
			// 다른앱에 activity가 위치하거나, 단말기 화면이 off되었을때!!
			
			// Background 진입
			onEnterBackground();
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so onEnterForeground fires at most once per background entry
		// and before the subclass's own resume work.
		if( _backgroundFlag ) {
			_backgroundFlag = false;
			
			onEnterForeground();
		}
		
		super.onResume();
	}

	/**
	 * PWE Aplication이 Foreground에서 Background로 진입했을때 호출된다. 해당 메소드가 호출되었을때 UI에 대한
	 * 처리를 하지 않아야 한다!!
	 */
	protected void onEnterBackground() {
		// For update local information
	}
	
	/**
	 * PWE Application이 Background에서 Foreground로 진입했을때 호출된다. 해당 메소드가 호출되었을때 UI에 대한
	 * 처리를 해도 된다!!
	 */
	protected void onEnterForeground() {
		// For update UI
	}

	/**
	 * 백그라운드 플래그를 설정한다. 이는 onEnterBackground()와 onEnterForeground() 콜백처리와 관련된다. 이 값
	 * 설정을 통해 백그라운드 진입과 포그라운드 진입 콜백의 조정이 필요한 경우에 사용한다. ex) 화면 회전의 경우
	 */
	public void setBackgroundFlag(boolean flag) {
		// Lets a caller suppress or force the next foreground callback. For example, setting false
		// before a screen rotation keeps the recreated activity from reporting a foreground entry.
		_backgroundFlag = flag;
	}

}
