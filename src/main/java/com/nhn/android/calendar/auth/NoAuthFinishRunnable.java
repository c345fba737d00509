/*
 * When run, finishes the no-auth result view if it is already finishing, and otherwise has it show
 * its result.
 */
package com.nhn.android.calendar.auth;

class NoAuthFinishRunnable implements Runnable {

    final NoAuthUseServiceResultView resultView;

    NoAuthFinishRunnable(NoAuthUseServiceResultView view) {
        this.resultView = view;
    }

    @Override
    public void run() {
        if (resultView.isFinishing()) {
            resultView.finish();
        } else {
            resultView.showResult();
        }
    }
}
