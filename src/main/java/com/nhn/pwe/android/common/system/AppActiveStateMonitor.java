/*
 * Tracks whether the app is in the foreground by watching every activity's lifecycle once init
 * registers the shared callback with the Application. A pause remembers that activity as a weakly
 * held suspect, and any later create, start or resume clears it. If the same activity then stops
 * while the app counts as active, the app has left the foreground and listeners get onDeactivated.
 * The next activity start that is not part of a configuration change makes the app active again
 * and calls onActivated. Task ids recorded at a fresh task-root launch, or restored from a
 * saved-state flag, supply the isMyOwnTask argument.
 */
package com.nhn.pwe.android.common.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Monitor app's state changing between active state and inactive state.
 *
 */
public class AppActiveStateMonitor {

    /**
     * listen app active state change event.
     */
    public interface AppActiveStateListener {
        /**
         * Called once per switch from inactive to active; isTaskLaunching is true only for the
         * first activation after a root activity was created without saved state.
         */
        void onActivated(Activity lastResumedActivity, boolean isMyOwnTask, boolean isTaskLaunching);

        void onDeactivated(Activity activity);
    }

    /**
     * Written into an activity's saved state when it runs in a recorded task, so a recreated
     * activity can register its task id again in onActivityCreated.
     */
    final static private String BUNDLE_KEY_IS_MY_OWN_TASK_ACTIVITY = "keyForIsMyOwnTaskActivity";
    final private static AppActiveStateMonitor INSTANCE = new AppActiveStateMonitor();

    /**
     * flag for app's state:
     */
    boolean isAppActive;
    /**
     * Set by a fresh task-root creation and cleared after the next activation is reported, so only
     * one onActivated call sees it as true.
     */
    boolean isTaskLaunching;

    /**
     * Copy-on-write list, so a listener may add or remove listeners inside a callback without
     * breaking the loops that notify them.
     */
    final private List<AppActiveStateListener> listeners = new CopyOnWriteArrayList<AppActiveStateListener>();

    Set<Integer> myOwnTaskIds = new HashSet<Integer>();
    /**
     * When false, every lifecycle step and state decision is written to the debug log.
     */
    private boolean isReal;

    /**
     * Last paused activity, held weakly so the monitor does not keep it alive; null means some
     * activity was created, started or resumed after the last pause.
     */
    private WeakReference<Activity> suspect;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            activityLog(activity, "onCreate!: savedInstanceState is " + ((savedInstanceState == null) ? "null" : "not null"));

            //initial launching point. register task id here.
            if ((savedInstanceState == null) && activity.isTaskRoot()) {
                activityLog(activity, "ㄴㄴ This is root activity in task(Id: " + activity.getTaskId() + ")");

                int taskId = activity.getTaskId();
                if (taskId >= 0) {
                    myOwnTaskIds.add(taskId);

                    isTaskLaunching = true;

                    // Forced to inactive so the onActivityStarted that follows reports an
                    // activation.
                    isAppActive = false;
                }
            } else if ((savedInstanceState != null) && savedInstanceState.getBoolean(BUNDLE_KEY_IS_MY_OWN_TASK_ACTIVITY)) {
                // A restored activity whose saved state carries the flag adds its task id back to
                // the in-memory set.
                int taskId = activity.getTaskId();
                if (taskId >= 0) {
                    myOwnTaskIds.add(taskId);
                }
            }

            resetSuspect();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityLog(activity, "onDestroy!");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityLog(activity, "onPause!");

            //set this any activity as suspect. will check at checkAppDeactivated().
            putActivityToSuspect(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityLog(activity, "onResume!");

            resetSuspect();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            activityLog(activity, "onSaveInstanceState!");

            if (isMyOwnTask(activity.getTaskId())) {
                //register any activity running at my task.
                outState.putBoolean(BUNDLE_KEY_IS_MY_OWN_TASK_ACTIVITY, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityLog(activity, "onStart!");

            //app started here. check whether became activated state by activity change.
            checkAppActivated(activity);
            // Cleared after the check: once another activity is starting, the activity paused
            // before it no longer signals a move to the background.
            resetSuspect();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityLog(activity, "onStop!");

            //This activity maybe caused background task going.
            checkAppDeactivated(activity);
        }
    };

    private AppActiveStateMonitor() {
    }

    final void activityLog(Activity activity, String msg) {
        if (!isReal) {
            log(activity.getClass().getSimpleName() + " >> " + msg);
        }
    }

    final void checkAppActivated(Activity activity) {
        // A start caused by a configuration change, such as a rotation, does not count as
        // returning to the foreground.
        if (!isAppActive && !activity.isChangingConfigurations()) {
            isAppActive = true;

            //callback to listener.
            for (AppActiveStateListener listener : listeners) {
                listener.onActivated(activity, isMyOwnTask(activity.getTaskId()), isTaskLaunching);
            }

            if (!isReal) {
                log("!!!!become activated!!!! >> task id: " + activity.getTaskId() + " is my task: " + isMyOwnTask(activity.getTaskId()) + " is initial launched: " + isTaskLaunching);
            }

            //reset the flag.
            if (isTaskLaunching) {
                isTaskLaunching = false;
            }
        } else {
            if (!isReal) {
                log("still active state. >> task id: " + activity.getTaskId());
            }
        }
    }

    final void checkAppDeactivated(Activity activity) {
        // Example: A pauses (suspect A), then B is created and started, which clears the suspect,
        // so A's stop leaves the app active; after Home, A pauses and stops with nothing in
        // between, the suspect is still A, and the app becomes inactive.
        if (isAppActive && (getActivityFromSuspect() == activity) && !activity.isChangingConfigurations()) {
            isAppActive = false;

            //callback to listener.
            for (AppActiveStateListener listener : listeners) {
                listener.onDeactivated(activity);
            }

            if (!isReal) {
                log("!!!!become deactivated!!!! >> " + suspect.get().getClass().getSimpleName() + " has gone to BG task id: " + activity.getTaskId());
            }

            resetSuspect();
        } else {
            if (!isReal) {
                log(isAppActive ? "still active state." : "still inactive state. >> task id: " + activity.getTaskId());
            }
        }
    }

    private Activity getActivityFromSuspect() {
        // Null when no pause is pending or the paused activity has already been garbage collected.
        return (suspect == null) ? null : suspect.get();
    }

    public static AppActiveStateMonitor getInstance() {
        return INSTANCE;
    }

    final boolean isMyOwnTask(int taskId) {
        return myOwnTaskIds.contains(taskId);
    }

    private void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    final void putActivityToSuspect(Activity activity) {
        suspect = new WeakReference<Activity>(activity);
    }

    final void resetSuspect() {
        if (suspect != null) {
            suspect = null;
        }
    }

    /**
     * add a listener for app status change point.
     *
     * @param listener
     */
    public void addListener(AppActiveStateListener listener) {
        listeners.add(listener);
    }

    /**
     * register state monitor on Application initializing point.
     *
     * @param application
     * @param isReal      if app is real service.
     */
    public void init(Application application, boolean isReal) {
        this.isReal = isReal;

        // Each call registers the callback again; activities created before registration are not
        // seen, so their task ids are not recorded.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallback);
    }

    /**
     * check wether app is in active state.
     *
     * @return
     */
    public boolean isActiveState() {
        return isAppActive;
    }

    /**
     * remove a listener for app status change point.
     *
     * @param listener
     */
    public void removeListener(AppActiveStateListener listener) {
        listeners.remove(listener);
    }
}
