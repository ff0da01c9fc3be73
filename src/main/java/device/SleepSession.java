package device;

import java.util.ArrayList;
import java.util.List;

/**
 * A night's sleep from the watch: its segments in time order.
 */
public class SleepSession {
    private List<SleepSegment> segments = new ArrayList<>();

    public List<SleepSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<SleepSegment> segments) {
        this.segments = segments;
    }
}
