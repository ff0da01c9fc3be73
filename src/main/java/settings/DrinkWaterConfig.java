package settings;

/**
 * Drink-water reminder of the watch: switch, start and end in minutes of the day, interval in minutes.
 */
public class DrinkWaterConfig {
    private boolean enable;
    private int startTime;
    private int endTime;
    private int interval;

    public boolean isEnable() {
        return enable;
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

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnabled(boolean enable) {
        this.enable = enable;
    }
}
