package com.nhn.android.calendar.ac.changelog;

import com.nhn.android.calendar.model.CalendarWrapper;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.ContainerType;

import java.util.HashMap;

/**
 * Action 로거의 컨테이너 타입에 맞게 제공합니다.
 */
public class ChangeLoggerFactory {
	
	/**
	 * action logger 객체를 담는 map. key로 컨테이너 타입에 따라 로거객체를 반환합니다.
	 */
	private static final HashMap<ContainerType, ChangeLogger> loggers = new HashMap<ContainerType, ChangeLogger>();
	
	/**
	 * 인스턴스 보유.
	 */
	private static final ChangeLoggerFactory instance = new ChangeLoggerFactory();

	/**
	 * ChangeLoggerFactory Singleton 객체 초기화.
	 */
	private ChangeLoggerFactory() {

		// Every container type must be registered here; getLogger throws for any type not in the
		// map.
		loggers.put(ContainerType.CALENDAR, new CalendarChangeLogger());
		loggers.put(ContainerType.EVENT, new EventChangeLogger());
		loggers.put(ContainerType.COLOR_GROUP, new ColorGroupChangeLogger());
		loggers.put(ContainerType.TODO_GROUP, new ReminderSyncHandler());
		loggers.put(ContainerType.TODO, new TodoSyncHandler());
		loggers.put(ContainerType.TODO_MEMO, new MemoSyncHandler());
		loggers.put(ContainerType.TODO_CALENDAR, new CalendarEventSyncHandler());
	}

	/**
	 * get instance.
	 *
	 * @return ChangeLoggerFactory 인스턴스
	 */
	public static ChangeLoggerFactory getInstance() {
		return instance;
	}

	/**
	 * 로거의 타입을 갖고 와서 로거객체를 반환합니다.
	 * 
	 * @param type
	 *            container type
	 * @return 로거 객체
	 */
	public <T extends ChangeLogger> T getLogger(ContainerType type) {

		// The cast is not checked at this point; asking for the wrong subtype fails at the
		// caller's assignment with ClassCastException.
		@SuppressWarnings("unchecked")
		T logger = (T) loggers.get(type);

		// Being absent from the map is treated as an error instead of returning null.
		if (loggers.containsKey(type) == false) {
			throw new CodedException(ErrorCode.INVALID_KEY, "invalid change logger: " + type.toString());
		}

		return logger;
	}

	/**
	 * 캘린더 객체로 부터 로거 객체를 반환합니다.
	 * 
	 * @param calendar
	 *            wrapper 객체
	 * @return 로거객체
	 */
	public ChangeLogger getLoggerFor(CalendarWrapper calendar) {

		ContainerType type = calendar.getCalendarType();
		return getLogger(type);
	}
}
