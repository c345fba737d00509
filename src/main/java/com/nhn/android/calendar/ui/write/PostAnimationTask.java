/*
 * Runnable that goes from listener to editor to that editor's host, and calls refreshPanels there.
 */
package com.nhn.android.calendar.ui.write;

class PostAnimationTask implements Runnable {

    final PostAnimationListener host;

    PostAnimationTask(PostAnimationListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.host.host.refreshPanels();
    }
}
