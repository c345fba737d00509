package com.nhn.android.calendar.ui.month;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthProbeTest {
    @Test
    public void probe() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        com.nhn.android.calendar.date.CalendarDate day = com.nhn.android.calendar.date.CalendarDate.now().truncateToDay().setDayOfMonth(10).setHour(9);
        com.nhn.android.calendar.data.ScheduleService service = new com.nhn.android.calendar.data.ScheduleService();
        long id = service.createSchedule("Design review", day.copy(), day.copy().setHour(10));
        System.out.println("SAVED=" + id);
        for (int i = 1; i <= 6; i++) System.out.println("SAVED=" + service.createSchedule("Task " + i, day.copy().setDayOfMonth(12).setHour(10 + i), day.copy().setDayOfMonth(12).setHour(11 + i)));
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new android.content.Intent(com.nhn.android.calendar.sync3.SyncActions.ACTION_CHANGE_SCHEDULE));
        for (int k = 0; k < 30; k++) { AppTestSupport.idle(); Thread.sleep(50); }
        System.out.println("TEXTS=" + AppTestSupport.shownTexts(main));
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        System.out.println("MONTH=" + month);
        if (month != null && month.getView() != null) {
            ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
            System.out.println("ROWS=" + list.getChildCount() + " h=" + list.getHeight());
            MonthViewTest.RecordingCanvas c = new MonthViewTest.RecordingCanvas();
            for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).draw(c);
            System.out.println("DRAWN=" + c.texts);
        }
    }
}
