package com.nhn.android.calendar.manage;

import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.ui.manage.TodoEditTarget;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ManageListBuilder {

    private EventManager eventManager = new EventManager();
    private TodoItemManager todoRepo = new TodoItemManager();

    public ArrayList<TodoEditTarget> buildManageList() {
        ArrayList<TodoEditTarget> list = new ArrayList<TodoEditTarget>();

        ArrayList<CalendarEntity> pendingEvents = eventManager.getNonDomainEvents();
        ArrayList<TodoCalendar> pendingTodoList = todoRepo.getTodos();
        ArrayList<CalendarEntity> calendarEvents = eventManager.getDomainEvents();

        list.clear();
        // The first row is always a header labelled with the my_calendar string resource, whatever
        // the data holds.
        list.add(new TodoEditTarget(true, ResourceUtils.getString(R.string.my_calendar)));

        Map<Integer, ArrayList<TodoEditTarget>> pendingEventMap = new HashMap<Integer, ArrayList<TodoEditTarget>>();
        // Events with account id 0 go straight under that header. All other events are grouped by
        // account id, so each account can get its own header and block at the end.
        for (CalendarEntity event : pendingEvents) {
            if (event.accountIdValue == 0) {
                list.add(new TodoEditTarget(event));
            } else {
                ArrayList<TodoEditTarget> eventList = pendingEventMap.get(event.accountIdValue);
                if (eventList == null) {
                    eventList = new ArrayList<TodoEditTarget>();
                }

                eventList.add(new TodoEditTarget(event));
                pendingEventMap.put(event.accountIdValue, eventList);
            }
        }

        ArrayList<TodoCalendar> pendingWorksList = new ArrayList<TodoCalendar>();
        for (TodoCalendar todoItem : pendingTodoList) {
            if (todoItem.isShared()) {
                pendingWorksList.add(todoItem);
            } else {
                list.add(new TodoEditTarget(todoItem));
            }
        }

        int calendarEventCount = calendarEvents.size();
        boolean worksEvent = calendarEventCount > 0;
        if (worksEvent) {
            list.add(new TodoEditTarget(true, "works"));
        }

        for (int i = 0; i < calendarEventCount; i++) {
            CalendarEntity entity = calendarEvents.get(i);
            list.add(new TodoEditTarget(entity));

            int worksTodoCount = pendingTodoList.size();
            for (int j = 0; j < worksTodoCount; j++) {
                TodoCalendar todoItem = pendingTodoList.get(j);
                if (entity.domainId.equalsIgnoreCase(todoItem.domainId)) {
                    list.add(new TodoEditTarget(todoItem));
                    pendingWorksList.remove(todoItem);
                    break;
                }
            }
        }

        if (!worksEvent && pendingWorksList.size() > 0) {
            list.add(new TodoEditTarget(true, "works-todo"));
        }

        for (TodoCalendar todo : pendingWorksList) {
            list.add(new TodoEditTarget(todo));
        }

        ExternalAccountManager accountManager = new ExternalAccountManager();
        // Account sections come out in HashMap key order, not in the order the events were read.
        // An account id that getAccount cannot resolve drops its header and all of its events.
        Set<Integer> keySet = pendingEventMap.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            int accountId = iterator.next();

            ArrayList<TodoEditTarget> eventList = pendingEventMap.get(accountId);
            ExternalAccount account = accountManager.getAccount(accountId);
            if (account != null) {
                list.add(new TodoEditTarget(true, account.accountName));
                list.addAll(eventList);
            }
        }
        return list;
    }
}
