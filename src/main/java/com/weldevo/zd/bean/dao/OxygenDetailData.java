/*
 * Plain holder for one blood-oxygen reading with its timestamp, date string and upload flag, plus
 * the oxygenDetailTimestamp value that OxygenData passes to its detail-list query.
 */
package com.weldevo.zd.bean.dao;

public class OxygenDetailData {
    private Long id;

    /**
     * Has the same name and type as OxygenData's oxygenDetailTimestamp, the value OxygenData uses
     * to load its detail list. The setters do no checking, so callers must keep the two equal.
     */
    private long oxygenDetailTimestamp;

    private long timestamp;

    private int oxygen;

    private String dateTimes;

    private boolean upload;

    public OxygenDetailData(Long id, long oxygenDetailTimestamp, long timestamp, String dateTimes,
            int oxygen, boolean upload) {
        this.id = id;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.oxygen = oxygen;
        this.upload = upload;
    }

    public OxygenDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getOxygenDetailTimestamp() {
        return oxygenDetailTimestamp;
    }

    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public boolean getUpload() {
        return this.upload;
    }

    /**
     * Returns the same field as getUpload; both accessor names exist side by side.
     */
    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null dateTimes prints as 'null' inside quotes.
        return "OxygenDetailData{" +
                "id=" + id +
                ", oxygenDetailTimestamp=" + oxygenDetailTimestamp +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", oxygen=" + oxygen +
                ", upload=" + upload +
                '}';
    }
}
