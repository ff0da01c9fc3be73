/*
 * Holds one stored blood-oxygen record (device MAC, timestamps, max, min and average values, the
 * current value and an upload flag) as a greenDAO entity that links to a list of OxygenDetailData
 * rows. __setDaoSession attaches a session and picks the entity's own DAO. After that,
 * getOxygenDetailDataList can load the detail list lazily, and delete, refresh and update forward
 * to that DAO. The detail list is cached in a field that the getter fills, the setter overwrites
 * and resetOxygenDetailDataList clears, so a loaded or set list is returned unchanged until reset.
 */
package com.weldevo.zd.bean.dao;

import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.OxygenDataDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class OxygenData {

    /**
     * Boxed so it can be null: the value-taking constructor accepts a null id and setId can clear
     * it.
     */
    private Long id;
    
    private int mid;
    
    /**
     * Passed as the argument of the detail-list query in getOxygenDetailDataList. After changing
     * it, call resetOxygenDetailDataList, or the old cached list keeps being returned.
     */
    private long oxygenDetailTimestamp;
    
    private String macAddress;
    
    private long timestamp;

    private String dateTimes;
    
    private int maxOxygen;
    
    private int minOxygen;
    
    private int avgOxygen;

    private int oxygen;
    
    private boolean upload;
    
    /**
     * Cache for the detail list. Null means not loaded yet or reset; any non-null value, including
     * one from the setter, skips the query.
     */
    private List<OxygenDetailData> oxygenDetailDataList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OxygenDataDao myDao;

    /**
     * Takes every persisted column but not the detail list or the session, so an instance built
     * here stays detached until __setDaoSession is called.
     */
    public OxygenData(Long id, int mid, long oxygenDetailTimestamp,
            String macAddress, long timestamp, String dateTimes, int maxOxygen,
            int minOxygen, int avgOxygen, int oxygen, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.maxOxygen = maxOxygen;
        this.minOxygen = minOxygen;
        this.avgOxygen = avgOxygen;
        this.oxygen = oxygen;
        this.upload = upload;
    }

    public OxygenData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }
    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }
    public long getOxygenDetailTimestamp() {
        return oxygenDetailTimestamp;
    }
    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
    }
    /**
     * Replaces the cache without locking or querying, and a later getter call returns this list
     * instead of loading.
     */
    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) {
        this.oxygenDetailDataList = oxygenDetailDataList;
    }
    public String getDateTimes() {
        return dateTimes;
    }
    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }
    /**
     * Same value as isUpload; both accessors read the one field.
     */
    public boolean getUpload() {
        return this.upload;
    }
    public boolean isUpload() {
        return upload;
    }
    public void setUpload(boolean upload) {
        this.upload = upload;
    }
    public int getAvgOxygen() {
        return avgOxygen;
    }
    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<OxygenDetailData> getOxygenDetailDataList() {
        // Only a null cache starts loading. With no session attached this returns null rather than
        // throwing, so callers must handle null.
        if (oxygenDetailDataList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return null;
            }
            // The query runs outside the lock, so two threads may both query; the synchronized
            // check below keeps whichever result is stored first and drops the other.
            List<OxygenDetailData> newOxygenDetailDataList = daoSession.getOxygenDetailDataDao()._queryOxygenData_OxygenDetailDataList(oxygenDetailTimestamp);
            synchronized (this) {
                if (oxygenDetailDataList == null) {
                    oxygenDetailDataList = newOxygenDetailDataList;
                }
            }
        }
        return oxygenDetailDataList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOxygenDetailDataList() {
        // Locks on the same monitor as the getter's store step, so a reset cannot interleave with
        // that check-and-assign.
        oxygenDetailDataList = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity never given a session, or given null,
        // fails here; refresh and update apply the same check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String toString() {
        // Reads the list field directly, so printing never starts the lazy query and an unloaded
        // list prints as null.
        return "OxygenData{" +
                "id=" + id +
                ", mid=" + mid +
                ", oxygenDetailTimestamp=" + oxygenDetailTimestamp +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", maxOxygen=" + maxOxygen +
                ", minOxygen=" + minOxygen +
                ", oxygen=" + oxygen +
                ", upload=" + upload +
                ", oxygenDetailDataList=" + oxygenDetailDataList +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /**
    * called by internal mechanisms, do not call yourself.
    */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity by clearing both the session and myDao. After that,
        // delete, refresh and update throw, and the list getter returns null unless a list is
        // cached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOxygenDataDao() : null;
    }
}
