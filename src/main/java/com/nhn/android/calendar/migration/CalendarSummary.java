package com.nhn.android.calendar.migration;

public class CalendarSummary {
    private String title = "";
    private String color = "";
    private boolean visible = false;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Case-sensitive substring test on the title. An empty text always matches.
     */
    public boolean containsText(String text) {
        return this.title.contains(text);
    }
}
