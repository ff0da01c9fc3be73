package device;

/**
 * The day's step totals from the watch: time in milliseconds, steps, and calories and
 * distance in thousandths.
 */
public class DailyStepRecord {
    private long time;
    private int step;
    private int calorie;
    private int distance;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
