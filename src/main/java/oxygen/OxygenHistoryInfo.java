package oxygen;

/**
 * One stored blood-oxygen reading from the watch, its time in milliseconds.
 */
public class OxygenHistoryInfo {
    private int oxygen;
    private long timeMillis;

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
