package settings;

/**
 * Health monitoring window of the watch: switch, start and end in minutes of the day.
 */
public class HealthConfig {
    private boolean enable;
    private int startTime;
    private int endTime;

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

    public void setEnabled(boolean enable) {
        this.enable = enable;
    }
}
