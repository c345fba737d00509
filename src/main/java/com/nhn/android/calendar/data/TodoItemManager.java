package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;

import java.util.ArrayList;
import java.util.HashMap;

public class TodoItemManager {

	private TodoCalendarRepository todoDao;

	public TodoItemManager() {
		todoDao = new TodoCalendarRepository();
	}

	public int saveTodo(TodoCalendar todo, SyncScope scope) {
		int result = todoDao.update(todo);
		if (SyncScope.PARTIAL == scope) {
			SyncManager.getInstance().recordModifyScoped(null, todo, scope);
		}
		return result;
	}

	public TodoCalendar getTodoByPath(String todoPath) {
		TodoCalendar todoCalendar = todoDao.findByPath(todoPath);
		return todoCalendar;
	}

	public ArrayList<TodoCalendar> getTodos() {
		ArrayList<TodoCalendar> result = todoDao.findAllOrdered();
		return result;
	}

	public void updateTodoFlag(long todoId, boolean visible, boolean shared) {
		todoDao.updateVisibility(todoId, visible);
	}

	/**
	 * True only when the row exists and its domainName is non-empty.
	 */
	public boolean hasTitle(long todoId) {
		TodoCalendar todo = todoDao.findById(todoId);
		if (todo != null && !TextUtils.isEmpty(todo.domainName)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true whatever the update affected.
	 */
	public boolean saveTodoAsPartial(TodoCalendar todo) {
		saveTodo(todo, SyncScope.PARTIAL);
		return true;
	}

	public long insertTodoBase(TodoCalendar todoCal) {
		return todoDao.insert(todoCal);
	}

	public TodoCalendar getTodoById(long todoCalendarId) {
		return todoDao.findById(todoCalendarId);
	}

	/**
	 * If two entries share an id, the later one in list order wins.
	 */
	public HashMap<Long, TodoCalendar> getTodoMapById() {
 		HashMap<Long, TodoCalendar> todoMap = new HashMap<Long, TodoCalendar>();

		ArrayList<TodoCalendar> todoList = getTodos();
		for (TodoCalendar todo : todoList) {
			todoMap.put(todo.todoCalendarId, todo);
		}

		return todoMap;
	}

	public long updateTodo(TodoCalendar todo) {
		return todoDao.update(todo);
	}

	public Cursor getTodoCursor(long todoCalendarId) {
		return todoDao.queryById(todoCalendarId);
	}

	public TodoCalendar getLatestTodo() {
		return todoDao.findDefault();
	}

	public ArrayList<TodoCalendar> getTodoList() {
		return todoDao.findWorksCalendars();
	}

	/**
	 * Loads the full works-calendar list just to test that it is non-empty.
	 */
	public boolean hasTodos() {
		return todoDao.findWorksCalendars().size() > 0;
	}
}
