package com.weldevo.zd.mvp.presenter;
import android.text.TextUtils;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.OxygenDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.RxUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter that turns MTK history and real-time records into per-day records, saves each through
 * mModel and, for heart rate and steps, posts the result on EventBus.
 */
public class DataPresenter extends BluetoothDataPresenter<DataServiceContract.iLookFitServiceModel, DataServiceContract.ILookFitServiceView> implements DataServiceContract.ILookFitServicePresenter {
	private static final String TAG;

	@Override
	public void dealMtkHistoryHeartData(String[] history) {
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<HeartData> heartDataList = new ArrayList<>();
					// Entries 0 and 1 of the array are skipped; each entry from index 2 on is one
					// "date time|value" record.
					for (int i = 2; i < s.length; i++) {
						// String.split takes a regex, so the pipe must be escaped; an unescaped
						// "|" would split between every character.
						String[] heart = s[i].split("\\|");
						// Month and day are zero-padded so every record of one day yields the same
						// key and dayTimestamp, e.g. month "3" and day "7" become "03" and "07";
						// the year is kept as received.
						String heartDay = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						LogUtil.d(TAG, "heartDay = " + heartDay);
						// Minutes and seconds are zero-padded; the hour is kept as received.
						String heartTime = heart[0].split(" ")[1].split(":")[0] +
								":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[1].split(":")[1])) +
								":" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[1].split(":")[2]));
						LogUtil.d(TAG, "heartTime = " + heartTime);
						String hearts = heart[1];
						LogUtil.d(TAG, "hearts = " + hearts);
						// Empty or zero readings are skipped; a non-numeric value throws, which
						// ends the whole batch in the empty error consumer.
						if (!TextUtils.isEmpty(hearts)) {
							if (Integer.valueOf(hearts) > 0) {
								int H = Integer.parseInt(hearts);
								long dayTimestamp = DateUtils.string2Millis(heartDay);
								long detailTimestamp = DateUtils.string2Millis(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
								String macAddress = UserOperationManager.get().getMac();
								boolean isExist = false;
								HeartDetailData heartDetailData = new HeartDetailData();
								heartDetailData.setHeart(H);
								heartDetailData.setTimestamp(detailTimestamp);
								heartDetailData.setDateTimes(heartDay + " " + heartTime);
								heartDetailData.setDetailTimestamp(dayTimestamp);
								// Records are grouped by day: one HeartData per dayTimestamp, with
								// each reading appended to its detail list.
								if (heartDataList.size() > 0) {
									for (HeartData heartData : heartDataList) {
										if (heartData.getTimestamp() == dayTimestamp) {
											List<HeartDetailData> mDetailList = heartData.getHeartDetails();
											if (mDetailList != null && mDetailList.size() > 0) {
												// The detail list is sorted in place before the
												// duplicate scan.
												Collections.sort(mDetailList);
												for (int j = 0; j < mDetailList.size(); j++) {
													HeartDetailData mData = mDetailList.get(j);
													// A reading counts as a duplicate only when both
													// time and value match; the same time with a
													// different value is kept.
													if (mData.getTimestamp() == detailTimestamp && mData.getHeart() == H) {
														isExist = true;
														break;
													}
												}
												if (!isExist) {
													mDetailList.add(heartDetailData);
												}
											} else {
												if (mDetailList == null) {
													mDetailList = new ArrayList<>();
												}
												mDetailList.add(heartDetailData);
											}
											// Min, max and average are recomputed over all details
											// of the day.
											int Sum = 0;
											int minHeart = 0;
											int maxHeart = 0;
											for (int j = 0; j < mDetailList.size(); j++) {
												int mHeart = mDetailList.get(j).getHeart();
												// minHeart is seeded from the first element because
												// a seed of 0 would never be replaced; maxHeart can
												// start at 0 since only readings above 0 get here.
												if (j == 0) {
													minHeart = mHeart;
												} else {
													if (minHeart > mHeart) {
														minHeart = mHeart;
													}
												}
												if (maxHeart < mHeart) {
													maxHeart = mHeart;
												}
												Sum += mHeart;
											}
											// Integer division truncates, e.g. readings 70 and 71
											// give an average of 70.
											int avgHeart = mDetailList.size() == 0 ? 0 : (Sum / mDetailList.size());
											// Here isExist means the day was found, so no second
											// HeartData is created for it.
											isExist = true;
											// The heart rate field holds the most recently
											// processed reading, not the average.
											heartData.setHeartRate(H);
											heartData.setMaxHeart(maxHeart);
											heartData.setMinHeart(minHeart);
											heartData.setAvgHeart(avgHeart);
											break;
										}
									}
								}
								// First reading of a day: it is the min, max and average at once.
								if (!isExist) {
									List<HeartDetailData> heartD = new ArrayList<>();
									heartD.add(heartDetailData);
									HeartData data = new HeartData();
									data.setMid(UserOperationManager.get().getUid());
									data.setMacAddress(macAddress);
									data.setTimestamp(dayTimestamp);
									data.setDateTimes(heartDay);
									data.setDetailTimestamp(dayTimestamp);
									data.setAvgHeart(H);
									data.setMaxHeart(H);
									data.setMinHeart(H);
									data.setHeartRate(H);
									data.setHeartDetails(heartD);
									heartDataList.add(data);
								}
							}
						}
					}
					return heartDataList;
				})
				.map(list -> {
					// flatMapIterable emits each day on its own, so every day is saved separately
					// and downstream sees one HeartData per day.
					return mModel.saveHeartDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.doOnNext(it -> {
					// Only the record for today can update the stored real-time heart rate.
					if (it.getTimestamp() == DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()))) {
						List<HeartDetailData> detailData = it.getHeartDetails();
						if (detailData != null && detailData.size() > 0) {
							Collections.sort(detailData);
							// The last element of the sorted list is taken as today's latest
							// reading.
							HeartDetailData heartData = detailData.get(detailData.size() - 1);
							long dayStart = DateUtils.string2MillisTimes(DateUtils.getCurrentDate(new Date()) + " 00:00:00");
							long dayEnd = DateUtils.string2MillisTimes(DateUtils.getCurrentDate(new Date()) + " 23:59:59");
							// Only refresh the stored real-time heart rate if it is not already today's latest
							long lastTime = (long) SPUtils.get(mContext, SPUtils.REAL_MTK_HEART_TIMESTAMP, 0L);
							boolean post = true;
							// A stored time outside today is always overwritten; within today it
							// is overwritten only by a later reading.
							if (lastTime >= dayStart && dayEnd >= lastTime && lastTime >= heartData.getTimestamp()) {
								post = false;
							}
							if (post) {
								SPUtils.getEditor(mContext).putInt(SPUtils.REAL_MTK_HEART_DATA, heartData.getHeart()).putLong(SPUtils.REAL_MTK_HEART_TIMESTAMP, DateUtils.string2Millis(heartData.getDateTimes(), "yyyy-MM-dd HH:mm:ss")).apply();
								EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data"));
							}
						}
					}
				})
				.subscribe(heartData -> {
					EventBus.getDefault().post(new MessageEvent("receive_response_heart_data", heartData));
					LogUtil.i(TAG, "heartData = " + heartData.toString());
				}, throwable -> {

				}));
	}

	@Override
	public void dealMtkHistoryBloodData(String[] history) {
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<BloodData> bloodDataList = new ArrayList<>();
					// Same layout as heart history: record fields are time, SBP and DBP.
					for (int i = 2; i < s.length; i++) {
						String[] heart = s[i].split("\\|");
						String bloodDate = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						// Unlike the day key, the detail time is kept exactly as received.
						String bloodTime = heart[0];
						String SBPStr = heart[1];
						String DBPStr = heart[2];
						// A record is kept only when both SBP and DBP are present and above 0.
						if (!TextUtils.isEmpty(SBPStr) && (Integer.valueOf(SBPStr) > 0) && !TextUtils.isEmpty(DBPStr) && (Integer.valueOf(DBPStr) > 0)) {
							int SBP = Integer.parseInt(SBPStr);
							int DBP = Integer.parseInt(DBPStr);
							long dayTimestamp = DateUtils.string2Millis(bloodDate);
							long detailTimestamp = DateUtils.string2Millis(bloodTime, "yyyy-MM-dd HH:mm:ss");
							String macAddress = UserOperationManager.get().getMac();
							boolean isExist = false;
							BloodDetailData detailData = new BloodDetailData();
							detailData.setTimestamp(detailTimestamp);
							detailData.setDateTimes(bloodTime);
							detailData.setBloodDetailTimestamp(dayTimestamp);
							detailData.setSBP(SBP);
							detailData.setDBP(DBP);
							if (bloodDataList.size() > 0) {
								for (BloodData bloodData : bloodDataList) {
									if (bloodData.getTimestamp() == dayTimestamp) {
										List<BloodDetailData> mDetailList = bloodData.getBloodDetails();
										if (mDetailList != null && mDetailList.size() > 0) {
											for (int j = 0; j < mDetailList.size(); j++) {
												BloodDetailData mData = mDetailList.get(j);
												// A duplicate needs the same time, SBP and DBP.
												if (mData.getTimestamp() == detailTimestamp && mData.getSBP() == SBP && mData.getDBP() == DBP) {
													isExist = true;
													break;
												}
											}
											if (!isExist) {
												mDetailList.add(detailData);
											}
										} else {
											if (mDetailList == null) {
												mDetailList = new ArrayList<>();
											}
											mDetailList.add(detailData);
										}
										// Blood records keep averages only; there is no min or
										// max.
										int dbpSum = 0;
										int sbpSum = 0;
										for (int j = 0; j < mDetailList.size(); j++) {
											int dbp = mDetailList.get(j).getDBP();
											int sbp = mDetailList.get(j).getSBP();
											dbpSum += dbp;
											sbpSum += sbp;
										}
										// Integer division truncates, e.g. SBP 120 and 125 give
										// 122.
										int avgDBP = mDetailList.size() == 0 ? 0 : (dbpSum / mDetailList.size());
										int avgSBP = mDetailList.size() == 0 ? 0 : (sbpSum / mDetailList.size());
										isExist = true;
										bloodData.setAvgDBP(avgDBP);
										bloodData.setAvgSBP(avgSBP);
										break;
									}
								}
							}
							if (!isExist) {
								List<BloodDetailData> heartD = new ArrayList<>();
								heartD.add(detailData);
								BloodData data = new BloodData();
								data.setMid(UserOperationManager.get().getUid());
								data.setMacAddress(macAddress);
								data.setTimestamp(dayTimestamp);
								data.setDateTimes(bloodDate);
								data.setBloodDetailTimestamp(dayTimestamp);
								data.setAvgSBP(SBP);
								data.setAvgDBP(DBP);
								data.setBloodDetails(heartD);
								bloodDataList.add(data);
							}
						}
					}
					return bloodDataList;
				})
				.map(list -> {
					return mModel.saveBloodDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
				}, throwable -> {

				}));
	}

	@Override
	public void dealMtkHistoryOxygenData(String[] history) {
		addCompositeDisposable(Flowable.just(history)
				.flatMapIterable(s -> {
					List<OxygenData> oxygenDataList = new ArrayList<>();
					for (int i = 2; i < s.length; i++) {
						// Same layout as heart history: record fields are time and oxygen value.
						String[] heart = s[i].split("\\|");
						String oxygenDate = heart[0].split(" ")[0].split("-")[0] +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[1])) +
								"-" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(heart[0].split(" ")[0].split("-")[2]));
						String oxygenTime = heart[0];
						String oxygenStr = heart[1];
						if (!TextUtils.isEmpty(oxygenStr) && (Integer.valueOf(oxygenStr) > 0)) {
							int oxygen = Integer.parseInt(oxygenStr);
							long dayTimestamp = DateUtils.string2Millis(oxygenDate);
							long detailTimestamp = DateUtils.string2Millis(oxygenTime, "yyyy-MM-dd HH:mm:ss");
							String macAddress = UserOperationManager.get().getMac();
							boolean isExist = false;
							OxygenDetailData detailData = new OxygenDetailData();
							detailData.setTimestamp(detailTimestamp);
							detailData.setDateTimes(oxygenTime);
							detailData.setOxygenDetailTimestamp(dayTimestamp);
							detailData.setOxygen(oxygen);
							if (oxygenDataList.size() > 0) {
								for (OxygenData oxygenData : oxygenDataList) {
									if (oxygenData.getTimestamp() == dayTimestamp) {
										List<OxygenDetailData> mDetailList = oxygenData.getOxygenDetailDataList();
										if (mDetailList != null && mDetailList.size() > 0) {
											for (int j = 0; j < mDetailList.size(); j++) {
												OxygenDetailData mData = mDetailList.get(j);
												if (mData.getTimestamp() == detailTimestamp && mData.getOxygen() == oxygen) {
													isExist = true;
													break;
												}
											}
											if (!isExist) {
												mDetailList.add(detailData);
											}
										} else {
											if (mDetailList == null) {
												mDetailList = new ArrayList<>();
											}
											mDetailList.add(detailData);
										}
										int sum = 0;
										for (int j = 0; j < mDetailList.size(); j++) {
											sum += mDetailList.get(j).getOxygen();
										}
										int avgOxygen = mDetailList.size() == 0 ? 0 : (sum / mDetailList.size());
										isExist = true;
										oxygenData.setOxygen(avgOxygen);
										oxygenData.setAvgOxygen(avgOxygen);
										// Once a day holds more than one reading, max and min are
										// set to 0 and only the average is kept; only the first
										// reading sets them to its own value.
										oxygenData.setMaxOxygen(0);
										oxygenData.setMinOxygen(0);
										break;
									}
								}
							}
							if (!isExist) {
								List<OxygenDetailData> heartD = new ArrayList<>();
								heartD.add(detailData);
								OxygenData data = new OxygenData();
								data.setMid(UserOperationManager.get().getUid());
								data.setMacAddress(macAddress);
								data.setTimestamp(dayTimestamp);
								data.setDateTimes(oxygenDate);
								data.setOxygenDetailTimestamp(dayTimestamp);
								data.setMinOxygen(oxygen);
								data.setMaxOxygen(oxygen);
								data.setOxygen(oxygen);
								data.setAvgOxygen(oxygen);
								data.setOxygenDetailDataList(heartD);
								oxygenDataList.add(data);
							}
						}
					}
					return oxygenDataList;
				})
				.map(list -> {
					return mModel.saveOxygenDataToDao(list);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
				}, throwable -> {

				}));
	}

	@Override
	public void dealMtkRealStepData(String[] data) {
		// Only entry 2 of the array is read; it holds one "time|steps|distance|calories" record.
		addCompositeDisposable(Flowable.just(data[2])
				.map(s -> {
					String timer = s.split("\\|")[0];
					int StepNum = Integer.parseInt(s.split("\\|")[1]);
					// The raw distance is divided by 10000 and formatted to two decimals, e.g.
					// 12345 becomes 1.2345 before formatting.
					double distance = Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(s.split("\\|")[2]) / 10000) + ""));
					// The raw calorie value is divided by 10, e.g. 1234 becomes 123.4 before
					// formatting.
					double calory = Double.parseDouble(Utils.setFormat(2, (Double.parseDouble(s.split("\\|")[3]) / 10) + ""));
					LogUtil.i(TAG, "MTK实时步数 = " + StepNum + " ; 实时距离 = " + distance + " ; 实时卡路里 = " + calory);
					StepData stepData = new StepData();
					stepData.setMid(UserOperationManager.get().getUid());
					stepData.setMacAddress(UserOperationManager.get().getMac());
					stepData.setDeviceType(0);
					stepData.setTotalStep(StepNum);
					stepData.setTotalCalorie(calory);
					stepData.setTotalDistance(distance);
					stepData.setUpload(false);
					// The same received time string gives the record's timestamp, date text and
					// detail timestamp.
					stepData.setTimestamp(DateUtils.string2Millis(timer));
					stepData.setDateTimes(timer);
					stepData.setStepDetailTimestamp(DateUtils.string2Millis(timer));
					stepData.setStepDetails(new ArrayList<>());
					return mModel.saveRealStepDataToDao(stepData);
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(stepData -> {
					LogUtil.d(TAG, "mtk real stepData = " + stepData.toString());
					EventBus.getDefault().post(new MessageEvent("receive_response_step_data", stepData));
				}, throwable -> {

				}));
	}

	@Override
	public void dealMtkRealHeartData(String[] data) {
		addCompositeDisposable(Flowable.just(data[2])
				.map(s -> {
					// Only a time of day is received; it is joined with today's date below, so the
					// reading is always filed under today.
					String HeartTimer = s.split("\\|")[0];
					String heartStr = s.split("\\|")[1];
					String today = DateUtils.getCurrentDate(new Date());
					// Zero or empty readings produce no stored value and no record.
					if (!TextUtils.isEmpty(heartStr) && (Integer.parseInt(heartStr) > 0)) {
						int hearts = Integer.parseInt(heartStr);
						/**
						 * 保存实时心率到sp
						 */
						SPUtils.getEditor(mContext).putInt(SPUtils.REAL_MTK_HEART_DATA, hearts).putLong(SPUtils.REAL_MTK_HEART_TIMESTAMP, DateUtils.string2Millis(today + " " + HeartTimer, "yyyy-MM-dd HH:mm:ss")).apply();
						LogUtil.i(TAG, "MTK实时心率 ： " + hearts);
						String macAddress = UserOperationManager.get().getMac();
						long dateTimestamp = DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()));
						// The detail time comes from the phone clock when processed, not from the
						// received time, and is divided by 1000.
						long detailTimestamp = System.currentTimeMillis() / 1000;
						HeartData heartData = new HeartData();
						heartData.setMid(UserOperationManager.get().getUid());
						heartData.setMacAddress(macAddress);
						heartData.setAvgHeart(hearts);
						heartData.setMaxHeart(hearts);
						heartData.setMinHeart(hearts);
						heartData.setHeartRate(hearts);
						heartData.setUpload(false);
						heartData.setDateTimes(DateUtils.getCurrentDate(new Date()));
						heartData.setTimestamp(dateTimestamp);
						heartData.setDetailTimestamp(dateTimestamp);
						// Each real-time reading is saved as a day record holding this single
						// detail.
						HeartDetailData heartDetailData = new HeartDetailData();
						heartDetailData.setHeart(hearts);
						heartDetailData.setDateTimes(DateUtils.millis2Time(detailTimestamp, "yyyy-MM-dd HH:mm:ss"));
						heartDetailData.setTimestamp(detailTimestamp);
						heartDetailData.setDetailTimestamp(dateTimestamp);
						heartDetailData.setUpload(false);
						List<HeartDetailData> heartDetailDataList = new ArrayList<>();
						heartDetailDataList.add(heartDetailData);
						heartData.setHeartDetails(heartDetailDataList);
						return mModel.saveHeartDataToDao(heartData);
					} else {
						return null;
					}
				})
				.compose(RxUtil.rxSchedulerHelper())
				.subscribe(heartData -> {
					LogUtil.d(TAG, "mtk real heart = " + heartData.toString());
					if (heartData != null) {
						EventBus.getDefault().post(new MessageEvent("receive_response_real_heart_data", heartData));
					}
				}, throwable -> {

				}));
	}
}
