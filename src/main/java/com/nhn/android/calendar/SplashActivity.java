/*
 * Shows the splash layout for a guaranteed time read from the launching intent, 2000 ms when
 * absent, by posting a delayed message to SplashFinishHandler. finish always reports RESULT_OK and
 * plays a fade-out transition.
 */
package com.nhn.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    public static final String GUARANTEE_TIME_EXTRA = "SplashGuarnteeTime";

    private Handler delayHandler = null;

    @Override
    public void onBackPressed() {
        //전면버튼으로 취소 X
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.nhn.android.works.calendar.R.layout.splash);
        scheduleSplashTimeout(getIntent());
    }

    private void scheduleSplashTimeout(Intent intent) {
        final long guaranteeTime = intent.getLongExtra(GUARANTEE_TIME_EXTRA, 2000);
        delayHandler = new SplashFinishHandler(this);
        delayHandler.sendEmptyMessageDelayed(0, guaranteeTime);
    }

    @Override
    public void finish() {
        // The result is set before super.finish so that it is delivered; the transition override
        // must come after finish to apply to this exit.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(com.nhn.android.welogin.R.anim.activity_move_hold, com.nhn.android.welogin.R.anim.fade_out);
    }
}
