/*
 * Background thread that only posts one empty message, with what set to 0, to the given handler.
 */
package com.nhn.android.calendar.util;

import android.os.Handler;

class DismissThread extends Thread {

    final NetworkUtils owner;
    final Handler handler;

    DismissThread(NetworkUtils owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 핸들러에게 종료메시지 발생시킴 
        handler.sendEmptyMessage(0);
    }
}
