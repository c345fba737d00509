package com.nhn.pwe.android.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.nhn.pwe.android.common.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * PWE SplashActivity <BR>
 */
public class PWESplashActivity extends Activity {

	/**
	 * 본 스플래쉬 화면 출력을 통해 특정 Activity로 이동할 경우 해당 Activity 에서 전달받은 요청코드를 통해 스플래쉬
	 * 액티비티에서 넘어오는 이벤트를 처리한다.
	 */
	public static final int REQUEST_CODE_SPLASH = 20130402;
	public static final String REQUEST_EXTRA_SPLASH_IMAGE_ID = "SplashImageId";
	public static final String REQUEST_EXTRA_SPLASH_GUARANTEE_TIME = "SplashGuarnteeTime";
	public static final String REQUEST_EXTRA_SPLASH_DEBUG_INFO = "SplashDebugInfo";

	// 화면에 표시되는 스플래쉬 이미지.
	private BitmapDrawable splashBitmap = null;
	// 일정한 시간 지난후에 UI를 닫는 핸들러.
	private Handler guaranteeHandler = null;

	@Override
	public void finish() {
		// Always reports RESULT_OK to the caller holding REQUEST_CODE_SPLASH, whether the timer or
		// something else finished the activity.
		setResult(RESULT_OK);
		super.finish();
		// Called after super.finish so the fade-out replaces the default exit transition.
		overridePendingTransition(R.anim.activity_move_hold, R.anim.fade_out);
	}

	/**
	 * Activity가 onBackPressed 되었을 경우 아무일을 하지 않도록 함.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pwe_splash);

		Intent intent = getIntent();
		// The image id must name a raw resource, because it is opened as a stream below.
		int aImageId = intent.getIntExtra(REQUEST_EXTRA_SPLASH_IMAGE_ID, 0);
		// How long the splash stays visible, in milliseconds. It defaults to 2000, which is 2
		// seconds.
		long aGuaranteeTime = intent.getLongExtra(REQUEST_EXTRA_SPLASH_GUARANTEE_TIME,
								/*Guarantee time default: 2 seconds*/
								2000L);

		try {
			InputStream aStream = getResources().openRawResource(aImageId);
			splashBitmap = new BitmapDrawable(aStream);
			findViewById(R.id.splash_raw_image_view).setBackgroundDrawable(splashBitmap);
			// Closed only after the drawable has been built from it.
			aStream.close();
		} catch (IOException e) {
		}

		String aDebugInfo = intent.getStringExtra(REQUEST_EXTRA_SPLASH_DEBUG_INFO);
		// for debugging
		if (aDebugInfo != null) {
			TextView aDebugInfoLabel = (TextView) findViewById(R.id.splash_debug_info_label);
			aDebugInfoLabel.setText(aDebugInfo);
			aDebugInfoLabel.setVisibility(TextView.VISIBLE);
		}

		// Prepare to auto finish
		guaranteeHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				finish();
				return false;
			}
		});
		// The only way the splash closes, since back presses are swallowed. Any message on this
		// handler finishes the activity.
		guaranteeHandler.sendEmptyMessageDelayed(0, aGuaranteeTime);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (splashBitmap != null) {
			// The bitmap is recycled once the activity is gone so its pixel memory is released
			// right away.
			splashBitmap.getBitmap().recycle();
			splashBitmap = null;
		}

		guaranteeHandler = null;
	}

}
