// Stand-in for the htsmart wristband2 SDK (not served): one ECG recording of the wristband: its
// time (ms) and the sampled values.
package com.htsmart.wristband2.bean.data;

import java.util.List;

public class EcgData {
    private final long timeStamp;
    private final List<Integer> items;

    public EcgData(long timeStamp, List<Integer> items) {
        this.timeStamp = timeStamp;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public List<Integer> getItems() {
        return items;
    }
}
