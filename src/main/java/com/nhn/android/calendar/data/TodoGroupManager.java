package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides access to {@link TodoGroup} data and records the matching sync changes.
 */
public class TodoGroupManager {

    private TodoGroupDao todoGroupDao;
    private SyncManager todoSync;
    /**
     * Matches the digit run right before a closing parenthesis, e.g. "3" in a name ending "(3)".
     */
    private static final Pattern numberPattern = Pattern.compile("[\\d]+(?=\\))");

    public TodoGroupManager() {
        todoGroupDao = new TodoGroupDao();
        todoSync = SyncManager.getInstance();
    }
    
    private static String cachedTitle = null;
    
    /**
     * Takes the highest number among names starting with newGroupLabel and proposes one more. With
     * "(1)" and "(4)" present the result is newGroupLabel + "(5)"; with none it is "(1)". Names
     * without a matching number are ignored.
     */
    private void updateNextTitle() {
        String likeClause = TodoGroup.newGroupLabel + "%";
        List<String> names = todoGroupDao.searchGroupNames(likeClause);
        int max = 0;
        for (String name : names) {
            Matcher matcher = numberPattern.matcher(name);
            if (matcher.find()) {
                 int no = Integer.parseInt(matcher.group());
                 if (no > max)  max = no; 
            }
        }
        
        cachedTitle = TodoGroup.newGroupLabel + "(" + (max + 1) + ")";
    }

    public int removeTodoGroup(long todoGroupId, SyncScope scope) {
        if (SyncScope.PARTIAL == scope) {
            TodoGroup group = getTodoGroup(todoGroupId);
            if (group != null) {
                TodoManager todoManager = new TodoManager();
                List<Todo> deleteTodoBaseList = todoManager.getTodoItemsForGroup(group.groupServerId);
                for (Todo todoBase : deleteTodoBaseList) {
                    todoSync.recordDelete(todoBase);
                }
                todoManager.deleteTodo(group.groupServerId);
                todoSync.recordDeleteSync(group);
            }
        }
        return todoGroupDao.deleteByGroupId(todoGroupId);
    }

    public long addTodoGroup(TodoGroup todoGroup, SyncScope scope) {
        long value = 0;
        // The negated error code lets callers tell the refusal apart from a row id.
        if (!canAddGroup()) {
            value = ErrorCode.EXCEED_CREATE_TODO_GROUP.getNegatedCode();
        } else {
            value = todoGroupDao.insert(todoGroup);
            // The new row id is stored back into the group before recording, so the sync record
            // carries it.
            todoGroup.todoGroupId = value;
            todoSync.recordAddScoped(todoGroup, scope);
        }
        return value;
    }

    public TodoGroup getTodoGroup(long todoGroupId) {
        return todoGroupDao.getGroupById(todoGroupId);
    }
    
    public TodoGroup findTodoGroup(long groupId, long calendarId) {
        TodoGroup group = todoGroupDao.getGroupByServerIdAndDomain(groupId, calendarId);            
         return group;
    }
    
    public ArrayList<TodoGroup> getTodoGroups() {
        ArrayList<TodoGroup> todoGroups = todoGroupDao.getAllGroups();
        return todoGroups;
    }

    public int updateTodoGroup(TodoGroup todoGroup, SyncScope scope) {
        int rows = todoGroupDao.updateGroup(todoGroup);
        todoSync.recordModifyScoped(null, todoGroup, scope);
        return rows;
    }

    /**
     * The same title is returned until refreshTitle or a first call recomputes it.
     */
    public String getNextGroupTitle() {
            if (cachedTitle != null) 
                return cachedTitle;
            
            updateNextTitle();
            
            return cachedTitle;
    }
    
    public void refreshTitle() {
        updateNextTitle();
    }

    public long countGroups() {
        long count = todoGroupDao.getMaxGroupServerId();
        return count;
    }

    public TodoGroup getFirstGroup() {
        // The first group is the one looked up with server id 0 and calendar id 0.
        return findTodoGroup(0, 0);
    }

	public boolean canAddGroup() {
		// Loads all groups to count them; with 99 existing an add is still allowed, with 100 it is
		// refused.
		int countGroups = getTodoGroups().size();
		return (countGroups < 100);
	}
}
