package com.iqiyi.webcontainer.model;

/**
 * An event a page asks to put into the phone's calendar: all-day flag, start, end and alert times
 * (milliseconds), title and description.
 */
public class CalendarEvent {
    private final String allDay;
    private final long startTime;
    private final long endTime;
    private final long alertTime;
    private final String title;
    private final String description;

    private CalendarEvent(Builder builder) {
        allDay = builder.allDay;
        startTime = builder.startTime;
        endTime = builder.endTime;
        alertTime = builder.alertTime;
        title = builder.title;
        description = builder.description;
    }

    public String getAllDay() {
        return allDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "CalendarEvent{allDay=" + allDay + ", startTime=" + startTime + ", endTime=" + endTime
                + ", alertTime=" + alertTime + ", title=" + title + ", description=" + description + "}";
    }

    public static class Builder {
        private String allDay;
        private long startTime;
        private long endTime;
        private long alertTime;
        private String title;
        private String description;

        public Builder setAllDay(String allDay) {
            this.allDay = allDay;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setAlertTime(long alertTime) {
            this.alertTime = alertTime;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public CalendarEvent createCalendarEvent() {
            return new CalendarEvent(this);
        }
    }
}
