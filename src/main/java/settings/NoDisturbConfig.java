package settings;

/**
 * Do-not-disturb of the watch: all day, or a period from start to end in minutes of the day.
 */
public class NoDisturbConfig {
    private boolean allDay;
    private boolean periodTime;
    private int startTime;
    private int endTime;

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isPeriodTime() {
        return periodTime;
    }

    public void setPeriodTime(boolean periodTime) {
        this.periodTime = periodTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
