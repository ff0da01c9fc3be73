/*
 * Builds and holds one greenDAO DAO for each of the twenty entity tables, all sharing the database
 * given to the session. The constructor takes each DAO's config from the map, clones it, and gives
 * the clone an identity scope of the requested type. It then constructs the DAO on that clone with
 * this session, and registers the DAO under its entity class so the base session's generic entity
 * methods can dispatch to it. The clones are kept in fields so clear() can empty every identity
 * scope at once, while the getters hand out the single DAO built for each table.
 */
package com.weldevo.zd.db;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session owns its identity scopes, so entities loaded through one session's DAOs are cached in
 * that session only and not shared with other sessions built from the same config map.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, carrying that DAO's table metadata and the identity scope created
     * in the constructor; clear() works on these objects, not on the DAOs.
     */
    private final DaoConfig alarmClockDataDaoConfig;
    private final DaoConfig appConfigDataDaoConfig;
    private final DaoConfig bloodDataDaoConfig;
    private final DaoConfig bloodDetailDataDaoConfig;
    private final DaoConfig clockDialDataDaoConfig;
    private final DaoConfig contactDataDaoConfig;
    private final DaoConfig deviceAdapterDataDaoConfig;
    private final DaoConfig ecgReportDataDaoConfig;
    private final DaoConfig heartDataDaoConfig;
    private final DaoConfig heartDetailDataDaoConfig;
    private final DaoConfig oxygenDataDaoConfig;
    private final DaoConfig oxygenDetailDataDaoConfig;
    private final DaoConfig qRCodeDataDaoConfig;
    private final DaoConfig sleepDataDaoConfig;
    private final DaoConfig sleepDetailDataDaoConfig;
    private final DaoConfig sportDetailDataDaoConfig;
    private final DaoConfig stepDataDaoConfig;
    private final DaoConfig stepDetailDataDaoConfig;
    private final DaoConfig temperatureDataDaoConfig;
    private final DaoConfig temperatureDetailDataDaoConfig;

    /**
     * The DAO fields are final and assigned once in the constructor, so a caller may keep a DAO
     * reference for the whole life of the session.
     */
    private final AlarmClockDataDao alarmClockDataDao;
    private final AppConfigDataDao appConfigDataDao;
    private final BloodDataDao bloodDataDao;
    private final BloodDetailDataDao bloodDetailDataDao;
    private final ClockDialDataDao clockDialDataDao;
    private final ContactDataDao contactDataDao;
    private final DeviceAdapterDataDao deviceAdapterDataDao;
    private final EcgReportDataDao ecgReportDataDao;
    private final HeartDataDao heartDataDao;
    private final HeartDetailDataDao heartDetailDataDao;
    private final OxygenDataDao oxygenDataDao;
    private final OxygenDetailDataDao oxygenDetailDataDao;
    private final QRCodeDataDao qRCodeDataDao;
    private final SleepDataDao sleepDataDao;
    private final SleepDetailDataDao sleepDetailDataDao;
    private final SportDetailDataDao sportDetailDataDao;
    private final StepDataDao stepDataDao;
    private final StepDetailDataDao stepDetailDataDao;
    private final TemperatureDataDao temperatureDataDao;
    private final TemperatureDetailDataDao temperatureDetailDataDao;

    /**
     * daoConfigMap must hold an entry for each of the twenty DAO classes; a missing entry makes
     * get return null and the clone on the same line throw NullPointerException, so the session is
     * never built. The type argument, such as IdentityScopeType.None or IdentityScopeType.Session,
     * decides whether loaded entities are cached by key.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session before any config or DAO is set up.
        super(db);

        // Cloning leaves the map's entry untouched, so each session built from the same map gets
        // its own config and scope. initIdentityScope has to run before the DAO is constructed
        // below, because the DAO is built from this config.
        alarmClockDataDaoConfig = daoConfigMap.get(AlarmClockDataDao.class).clone();
        alarmClockDataDaoConfig.initIdentityScope(type);

        appConfigDataDaoConfig = daoConfigMap.get(AppConfigDataDao.class).clone();
        appConfigDataDaoConfig.initIdentityScope(type);

        bloodDataDaoConfig = daoConfigMap.get(BloodDataDao.class).clone();
        bloodDataDaoConfig.initIdentityScope(type);

        bloodDetailDataDaoConfig = daoConfigMap.get(BloodDetailDataDao.class).clone();
        bloodDetailDataDaoConfig.initIdentityScope(type);

        clockDialDataDaoConfig = daoConfigMap.get(ClockDialDataDao.class).clone();
        clockDialDataDaoConfig.initIdentityScope(type);

        contactDataDaoConfig = daoConfigMap.get(ContactDataDao.class).clone();
        contactDataDaoConfig.initIdentityScope(type);

        deviceAdapterDataDaoConfig = daoConfigMap.get(DeviceAdapterDataDao.class).clone();
        deviceAdapterDataDaoConfig.initIdentityScope(type);

        ecgReportDataDaoConfig = daoConfigMap.get(EcgReportDataDao.class).clone();
        ecgReportDataDaoConfig.initIdentityScope(type);

        heartDataDaoConfig = daoConfigMap.get(HeartDataDao.class).clone();
        heartDataDaoConfig.initIdentityScope(type);

        heartDetailDataDaoConfig = daoConfigMap.get(HeartDetailDataDao.class).clone();
        heartDetailDataDaoConfig.initIdentityScope(type);

        oxygenDataDaoConfig = daoConfigMap.get(OxygenDataDao.class).clone();
        oxygenDataDaoConfig.initIdentityScope(type);

        oxygenDetailDataDaoConfig = daoConfigMap.get(OxygenDetailDataDao.class).clone();
        oxygenDetailDataDaoConfig.initIdentityScope(type);

        qRCodeDataDaoConfig = daoConfigMap.get(QRCodeDataDao.class).clone();
        qRCodeDataDaoConfig.initIdentityScope(type);

        sleepDataDaoConfig = daoConfigMap.get(SleepDataDao.class).clone();
        sleepDataDaoConfig.initIdentityScope(type);

        sleepDetailDataDaoConfig = daoConfigMap.get(SleepDetailDataDao.class).clone();
        sleepDetailDataDaoConfig.initIdentityScope(type);

        sportDetailDataDaoConfig = daoConfigMap.get(SportDetailDataDao.class).clone();
        sportDetailDataDaoConfig.initIdentityScope(type);

        stepDataDaoConfig = daoConfigMap.get(StepDataDao.class).clone();
        stepDataDaoConfig.initIdentityScope(type);

        stepDetailDataDaoConfig = daoConfigMap.get(StepDetailDataDao.class).clone();
        stepDetailDataDaoConfig.initIdentityScope(type);

        temperatureDataDaoConfig = daoConfigMap.get(TemperatureDataDao.class).clone();
        temperatureDataDaoConfig.initIdentityScope(type);

        temperatureDetailDataDaoConfig = daoConfigMap.get(TemperatureDetailDataDao.class).clone();
        temperatureDetailDataDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope. Each one receives this session
        // so it can call back into it.
        alarmClockDataDao = new AlarmClockDataDao(alarmClockDataDaoConfig, this);
        appConfigDataDao = new AppConfigDataDao(appConfigDataDaoConfig, this);
        bloodDataDao = new BloodDataDao(bloodDataDaoConfig, this);
        bloodDetailDataDao = new BloodDetailDataDao(bloodDetailDataDaoConfig, this);
        clockDialDataDao = new ClockDialDataDao(clockDialDataDaoConfig, this);
        contactDataDao = new ContactDataDao(contactDataDaoConfig, this);
        deviceAdapterDataDao = new DeviceAdapterDataDao(deviceAdapterDataDaoConfig, this);
        ecgReportDataDao = new EcgReportDataDao(ecgReportDataDaoConfig, this);
        heartDataDao = new HeartDataDao(heartDataDaoConfig, this);
        heartDetailDataDao = new HeartDetailDataDao(heartDetailDataDaoConfig, this);
        oxygenDataDao = new OxygenDataDao(oxygenDataDaoConfig, this);
        oxygenDetailDataDao = new OxygenDetailDataDao(oxygenDetailDataDaoConfig, this);
        qRCodeDataDao = new QRCodeDataDao(qRCodeDataDaoConfig, this);
        sleepDataDao = new SleepDataDao(sleepDataDaoConfig, this);
        sleepDetailDataDao = new SleepDetailDataDao(sleepDetailDataDaoConfig, this);
        sportDetailDataDao = new SportDetailDataDao(sportDetailDataDaoConfig, this);
        stepDataDao = new StepDataDao(stepDataDaoConfig, this);
        stepDetailDataDao = new StepDetailDataDao(stepDetailDataDaoConfig, this);
        temperatureDataDao = new TemperatureDataDao(temperatureDataDaoConfig, this);
        temperatureDetailDataDao = new TemperatureDetailDataDao(temperatureDetailDataDaoConfig, this);

        // Maps each entity class to its DAO in the base session. Without an entry, passing that
        // entity type to the session's generic insert, update, delete or load methods would find
        // no DAO. A new table needs a line here, a config clone above and a line in clear().
        registerDao(AlarmClockData.class, alarmClockDataDao);
        registerDao(AppConfigData.class, appConfigDataDao);
        registerDao(BloodData.class, bloodDataDao);
        registerDao(BloodDetailData.class, bloodDetailDataDao);
        registerDao(ClockDialData.class, clockDialDataDao);
        registerDao(ContactData.class, contactDataDao);
        registerDao(DeviceAdapterData.class, deviceAdapterDataDao);
        registerDao(EcgReportData.class, ecgReportDataDao);
        registerDao(HeartData.class, heartDataDao);
        registerDao(HeartDetailData.class, heartDetailDataDao);
        registerDao(OxygenData.class, oxygenDataDao);
        registerDao(OxygenDetailData.class, oxygenDetailDataDao);
        registerDao(QRCodeData.class, qRCodeDataDao);
        registerDao(SleepData.class, sleepDataDao);
        registerDao(SleepDetailData.class, sleepDetailDataDao);
        registerDao(SportDetailData.class, sportDetailDataDao);
        registerDao(StepData.class, stepDataDao);
        registerDao(StepDetailData.class, stepDetailDataDao);
        registerDao(TemperatureData.class, temperatureDataDao);
        registerDao(TemperatureDetailData.class, temperatureDetailDataDao);
    }
    
    /**
     * Empties the identity scope of every config, so later loads read rows from the database and
     * build new objects instead of returning cached instances. Entity objects already handed out
     * keep their current field values. The twenty calls must match the twenty configs cloned in
     * the constructor, or the caches of any table left out survive a clear.
     */
    public void clear() {
        alarmClockDataDaoConfig.clearIdentityScope();
        appConfigDataDaoConfig.clearIdentityScope();
        bloodDataDaoConfig.clearIdentityScope();
        bloodDetailDataDaoConfig.clearIdentityScope();
        clockDialDataDaoConfig.clearIdentityScope();
        contactDataDaoConfig.clearIdentityScope();
        deviceAdapterDataDaoConfig.clearIdentityScope();
        ecgReportDataDaoConfig.clearIdentityScope();
        heartDataDaoConfig.clearIdentityScope();
        heartDetailDataDaoConfig.clearIdentityScope();
        oxygenDataDaoConfig.clearIdentityScope();
        oxygenDetailDataDaoConfig.clearIdentityScope();
        qRCodeDataDaoConfig.clearIdentityScope();
        sleepDataDaoConfig.clearIdentityScope();
        sleepDetailDataDaoConfig.clearIdentityScope();
        sportDetailDataDaoConfig.clearIdentityScope();
        stepDataDaoConfig.clearIdentityScope();
        stepDetailDataDaoConfig.clearIdentityScope();
        temperatureDataDaoConfig.clearIdentityScope();
        temperatureDetailDataDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance made in the constructor, so repeated calls give the same
     * DAO and the same identity scope.
     */
    public AlarmClockDataDao getAlarmClockDataDao() {
        return alarmClockDataDao;
    }

    public AppConfigDataDao getAppConfigDataDao() {
        return appConfigDataDao;
    }

    public BloodDataDao getBloodDataDao() {
        return bloodDataDao;
    }

    public BloodDetailDataDao getBloodDetailDataDao() {
        return bloodDetailDataDao;
    }

    public ClockDialDataDao getClockDialDataDao() {
        return clockDialDataDao;
    }

    public ContactDataDao getContactDataDao() {
        return contactDataDao;
    }

    public DeviceAdapterDataDao getDeviceAdapterDataDao() {
        return deviceAdapterDataDao;
    }

    /**
     * Returns the DAO for ecgReportTable, whose column mapping is defined in EcgReportDataDao.
     */
    public EcgReportDataDao getEcgReportDataDao() {
        return ecgReportDataDao;
    }

    public HeartDataDao getHeartDataDao() {
        return heartDataDao;
    }

    public HeartDetailDataDao getHeartDetailDataDao() {
        return heartDetailDataDao;
    }

    public OxygenDataDao getOxygenDataDao() {
        return oxygenDataDao;
    }

    public OxygenDetailDataDao getOxygenDetailDataDao() {
        return oxygenDetailDataDao;
    }

    public QRCodeDataDao getQRCodeDataDao() {
        return qRCodeDataDao;
    }

    public SleepDataDao getSleepDataDao() {
        return sleepDataDao;
    }

    public SleepDetailDataDao getSleepDetailDataDao() {
        return sleepDetailDataDao;
    }

    public SportDetailDataDao getSportDetailDataDao() {
        return sportDetailDataDao;
    }

    public StepDataDao getStepDataDao() {
        return stepDataDao;
    }

    public StepDetailDataDao getStepDetailDataDao() {
        return stepDetailDataDao;
    }

    public TemperatureDataDao getTemperatureDataDao() {
        return temperatureDataDao;
    }

    /**
     * Like the other getters, this never creates a DAO; it only exposes the one registered for
     * TemperatureDetailData.
     */
    public TemperatureDetailDataDao getTemperatureDetailDataDao() {
        return temperatureDetailDataDao;
    }

}
