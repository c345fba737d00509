package com.nhn.android.calendar.appointment.update;

import com.nhn.android.calendar.sync.error.SyncUpdateModelNotBoundException;
import com.nhn.android.calendar.sync.error.SyncUpdateException;

/**
 * 서버로 부터 넘겨받은 Data Object를 DB에 적용하기위한 Task 그룹 1단계
 * : Input 파라메터를 받기위한 method들과 각각의 Task의 수행능력의 공통분모로써 사용함.
 */
abstract public class DbUpdateTask {
	//주어진 Input
	private CalDAVEventData input;
	
	/**
	 * init runs from the base constructor, before subclass field initializers, so subclasses must
	 * create their collaborators in init, not in field declarations.
	 */
	public DbUpdateTask(){ init(); }
	abstract void init();
	
	/**
	 * load reads from the input immediately, so setInput must be called before execute, and each
	 * call reloads all derived fields.
	 */
	public void setInput(CalDAVEventData data){ input=data; load(); }
	abstract void load();
	public void execute() throws SyncUpdateModelNotBoundException, SyncUpdateException {
		// Subclasses that override execute skip this null check unless they call super.
		if(null==input) throw new SyncUpdateModelNotBoundException();
	}
	public CalDAVEventData getInput(){ return input; }

}
