package com.weldevo.zd.bean.dao;

import com.weldevo.zd.db.BloodDataDao;
import com.weldevo.zd.db.BloodDetailDataDao;
import com.weldevo.zd.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class BloodData {
    @Id(autoincrement = true)
    private Long id;
    //约定为用户的ID
    @NotNull
    private int mid;
    //两表关联键，时间戳
    @NotNull
    private long bloodDetailTimestamp;
    //时间字符串yyyy-MM-dd
    private String dateTimes;
    //当前连接的mac地址
    @NotNull
    private String macAddress;
    //时间戳
    @NotNull
    private long timestamp;
    private int maxSBP;
    private int minSBP;
    private int avgSBP;
    private int maxDBP;
    private int minDBP;
    private int avgDBP;
    @NotNull
    private boolean upload;

    @ToMany(referencedJoinProperty = "bloodDetailTimestamp")
    private List<BloodDetailData> bloodDetails;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1211133335)
    private transient BloodDataDao myDao;
    @Generated(hash = 1135703525)
    public BloodData(Long id, int mid, long bloodDetailTimestamp, String dateTimes, String macAddress, long timestamp, int maxSBP, int minSBP, int avgSBP, int maxDBP, int minDBP, int avgDBP, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.dateTimes = dateTimes;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.maxSBP = maxSBP;
        this.minSBP = minSBP;
        this.avgSBP = avgSBP;
        this.maxDBP = maxDBP;
        this.minDBP = minDBP;
        this.avgDBP = avgDBP;
        this.upload = upload;
    }
    @Generated(hash = 1633132487)
    public BloodData() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getMid() {
        return this.mid;
    }
    public void setMid(int mid) {
        this.mid = mid;
    }
    public String getMacAddress() {
        return this.macAddress;
    }
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    public long getTimestamp() {
        return this.timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public int getAvgSBP() {
        return this.avgSBP;
    }
    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }
    public int getAvgDBP() {
        return this.avgDBP;
    }
    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }
    public long getBloodDetailTimestamp() {
        return this.bloodDetailTimestamp;
    }
    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }
    public void setBloodDetails(List<BloodDetailData> bloodDetails) {
        this.bloodDetails = bloodDetails;
    }
    public String getDateTimes() {
        return this.dateTimes;
    }
    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }
    public int getMaxSBP() {
        return this.maxSBP;
    }
    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }
    public int getMinSBP() {
        return this.minSBP;
    }
    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
    }
    public int getMaxDBP() {
        return this.maxDBP;
    }
    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }
    public int getMinDBP() {
        return this.minDBP;
    }
    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }
    public boolean isUpload() {
        return this.upload;
    }
    public void setUpload(boolean upload) {
        this.upload = upload;
    }
    public boolean getUpload() {
        return this.upload;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Returns null while the entity is detached from a DAO session.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Keep
    public List<BloodDetailData> getBloodDetails() {
        if (bloodDetails == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                return null;
            }
            BloodDetailDataDao targetDao = daoSession.getBloodDetailDataDao();
            List<BloodDetailData> bloodDetailsNew = targetDao
                    ._queryBloodData_BloodDetails(bloodDetailTimestamp);
            synchronized (this) {
                if (bloodDetails == null) {
                    bloodDetails = bloodDetailsNew;
                }
            }
        }
        return bloodDetails;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 735834653)
    public synchronized void resetBloodDetails() {
        bloodDetails = null;
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String toString() {
        return "BloodData{" +
                "id=" + id +
                ", mid=" + mid +
                ", bloodDetailTimestamp=" + bloodDetailTimestamp +
                ", dateTimes='" + dateTimes + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", maxSBP=" + maxSBP +
                ", minSBP=" + minSBP +
                ", avgSBP=" + avgSBP +
                ", maxDBP=" + maxDBP +
                ", minDBP=" + minDBP +
                ", avgDBP=" + avgDBP +
                ", upload=" + upload +
                ", bloodDetails=" + bloodDetails +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1387385223)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBloodDataDao() : null;
    }
}
