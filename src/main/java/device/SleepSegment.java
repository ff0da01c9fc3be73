package device;

/**
 * One stretch of a night's sleep as the watch reports it: begin and end in milliseconds
 * and the sleep status of the stretch.
 */
public class SleepSegment {
    private long beginTime;
    private long endTime;
    private int status;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
