package heartrate;

/**
 * One heart-rate reading from the watch, its time in milliseconds.
 */
public class HeartRateRecord {
    private int heartRate;
    private long time;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
