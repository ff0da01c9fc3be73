package health;

/**
 * One blood-pressure reading from the watch: systolic, diastolic, time in milliseconds.
 */
public class BloodPressureItem {
    private int sbp;
    private int dbp;
    private long time;

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
