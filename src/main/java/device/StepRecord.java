/*
 * Plain mutable holder for one step reading. Calorie and distance are floats here, unlike the int
 * fields of DailyStepRecord.
 */
package device;

/**
 * Steps counted by the watch at one time (milliseconds), with their calories and distance.
 */
public class StepRecord {
    /**
     * Milliseconds need a long: an int tops out near 2.1 billion, which is under 25 days of
     * milliseconds.
     */
    private long time;
    private int step;
    /**
     * A float, so fractional values survive without the thousandths scaling DailyStepRecord uses.
     */
    private float calorie;
    private float distance;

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

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
