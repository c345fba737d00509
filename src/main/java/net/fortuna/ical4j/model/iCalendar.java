package net.fortuna.ical4j.model;

/**
 * The app's name for an ical4j {@link Calendar} (VCALENDAR object).
 */
public class iCalendar extends Calendar {

    private static final long serialVersionUID = 1L;

    public iCalendar() {
        super();
    }

    public iCalendar(ComponentList components) {
        super(components);
    }

    public iCalendar(PropertyList properties, ComponentList components) {
        super(properties, components);
    }

    /**
     * The same calendar as an iCalendar (its property and component lists are shared).
     */
    public static iCalendar of(Calendar calendar) {
        if (calendar == null || calendar instanceof iCalendar) {
            return (iCalendar) calendar;
        }
        return new iCalendar(calendar.getProperties(), calendar.getComponents());
    }
}
