/*
 * Holds one stored step summary (totals for steps, calories and distance, device address and type,
 * timestamps and an upload flag) as a greenDAO entity that links to a list of StepDetailData rows.
 * __setDaoSession attaches the session and picks the entity's own DAO. After that, getStepDetails
 * can load the detail list lazily, and delete, refresh and update forward to that DAO. The list is
 * cached in the stepDetails field, which the getter fills, the setter overwrites and
 * resetStepDetails clears.
 */
package com.weldevo.zd.bean.dao;

import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.StepDataDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class StepData {

    private Long id;
    private long timestamp;

    private String dateTimes;

    private int mid;

    private String macAddress;
    private int totalStep;
    private double totalCalorie;
    private double totalDistance;
    /**
     * Used as the argument of the detail query in getStepDetails. If you change it, call
     * resetStepDetails, or the cached list from the old value keeps being returned.
     */
    private long stepDetailTimestamp;
    /**
     * Null means not loaded or reset; any non-null value, even an empty list, is returned without
     * querying again.
     */
    private List<StepDetailData> stepDetails;
    private int deviceType;

    // 0代表 未上传， 1代表上传
    private boolean upload;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StepDataDao myDao;


    /**
     * Fills every persisted column but neither the detail list nor the session, so a new instance
     * stays detached until __setDaoSession runs.
     */
    public StepData(Long id, long timestamp, String dateTimes, int mid,
            String macAddress, int totalStep, double totalCalorie,
            double totalDistance, long stepDetailTimestamp, int deviceType,
            boolean upload) {
        this.id = id;
        this.timestamp = timestamp;
        this.dateTimes = dateTimes;
        this.mid = mid;
        this.macAddress = macAddress;
        this.totalStep = totalStep;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.deviceType = deviceType;
        this.upload = upload;
    }

    public StepData() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    /**
     * Sets the cache directly without locking; the getter then returns this list and skips the
     * query.
     */
    public void setStepDetails(List<StepDetailData> stepDetails) {
        this.stepDetails = stepDetails;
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

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<StepDetailData> getStepDetails() {
        if (stepDetails == null) {
            final DaoSession daoSession = this.daoSession;
            // Unlike OxygenData's detail getter, which returns null when detached, this throws
            // DaoException. Call it only on an entity that has a session or already has a list
            // set.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs before the lock is taken, so concurrent first calls may each query.
            // The check inside the lock stores only the first result, and each caller returns that
            // stored list.
            List<StepDetailData> newStepDetails = daoSession.getStepDetailDataDao()
                    ._queryStepData_StepDetails(stepDetailTimestamp);
            synchronized (this) {
                if (stepDetails == null) {
                    stepDetails = newStepDetails;
                }
            }
        }
        return stepDetails;
    }


    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetStepDetails() {
        // Uses the same monitor as the getter's store step, so a reset cannot split that
        // check-and-assign.
        stepDetails = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is only set by __setDaoSession, so an entity never given a session, or given null,
        // fails here.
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
        // Reads stepDetails directly, so printing shows null for an unloaded list and never starts
        // a query.
        return "StepData{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", mid=" + mid +
                ", macAddress='" + macAddress + '\'' +
                ", totalStep=" + totalStep +
                ", totalCalorie=" + totalCalorie +
                ", totalDistance=" + totalDistance +
                ", stepDetailTimestamp=" + stepDetailTimestamp +
                ", stepDetails=" + stepDetails +
                ", deviceType=" + deviceType +
                ", upload=" + upload +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /**
    * called by internal mechanisms, do not call yourself.
    */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session clears both references and detaches the entity. After that, delete,
        // refresh, update and an uncached getStepDetails all throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStepDataDao() : null;
    }
}
