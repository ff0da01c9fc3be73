/*
 * Shows and edits the signed-in user's profile: name, avatar, sex, birth date, height and weight.
 * On start it fills the views from the values held by UserOperationManager and asks the presenter
 * for fresh data, filling them again when onUserInfoReceived arrives. Each picker or dialog
 * changes only this activity's fields and labels. Nothing reaches the server until the toolbar
 * save button copies them into the cached ServerUserInfo and the presenter either uploads a newly
 * cropped avatar or sends the profile. After a successful save the values are pushed to a
 * connected watch, and the logout button clears stored account data and opens the login page.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.yalantis.ucrop.UCrop;

import app.bluetooth.WatchBleManager;
import data.DataRepository;
import app.res.ColorRes;
import app.res.MipmapRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Views register this activity as their click listener, so taps arrive in onClickView; presenter
 * results come back through the AccountView callbacks near the end.
 */
public class UserInfoActivity extends BaseBluetoothDataActivity<AccountPresenter> implements ImagePickDialog.OnOptionClickListener, AccountView {
    /**
     * Built on first use and reused, so its initial date is read only once from the birth label.
     */
    private TimePickerView mPvBirthOptions;
    private static final int REQUEST_CODE_PHOTO_CUT = 102;
    /**
     * Request codes for the camera and gallery results handled in onActivityResult; crop results
     * arrive under UCrop.REQUEST_CROP instead.
     */
    private static final int REQUEST_CODE_CAMERA = 101;
    private static final int REQUEST_CODE_GALLERY = 103;

    private ImageView mUserIcon;
    private TextView mUserNameTv;
    private TextView mSexTv;
    private TextView mBirthYearTv;
    private TextView mHeightTv;
    private TextView mWeightTv;
    private AlertDialog mNameDialog;
    private ImagePickDialog mIconDialog;
    private OptionsPickerView mPvHeightOptions, mPvWeightOptions, mPvSexOptions;
    /**
     * File path of the last successful crop; cleared each time the avatar row is tapped, and
     * onSaveUserInfo uploads it when it is non-empty and mUpdateHeadImage is true.
     */
    private String headIconPath;
    /**
     * Camera output target; initPhotoError makes a new timestamp-named URI for each avatar tap.
     */
    private Uri mTempFileUri;
    /**
     * Crop destination with a fixed file name, so every crop overwrites the same file.
     */
    private Uri mTempCorpFileUri;

    private Button btn_logout;
    /**
     * True when the stored gender is 1; onSaveUserInfo sends it back as gender 1 or 0.
     */
    private boolean male;
    /**
     * Edited values kept until save; mAge is derived from the birth year alone.
     */
    private int mHeight, mWeight, mAge;
    private String mBirth;
    private int mStepGoal;
    /**
     * Set only after a crop succeeds; together with headIconPath it decides whether saving starts
     * with an avatar upload.
     */
    private boolean mUpdateHeadImage;

    /**
     * Convenience launcher; it passes no extras because the screen reads everything from
     * UserOperationManager.
     */
    public static void start(Context context) {
        Intent mIntent = new Intent(context, UserInfoActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_user_info;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initEvent() {
        mUserNameTv = findViewById(ViewIds.user_info_name);
        mSexTv = findViewById(ViewIds.user_info_sex);
        mBirthYearTv = findViewById(ViewIds.user_info_birth);
        mHeightTv = findViewById(ViewIds.user_info_height);
        mWeightTv = findViewById(ViewIds.user_info_weight);
        mUserIcon = findViewById(ViewIds.user_info_icon);
        // The toolbar's right text becomes the save button, routed to onClickView under
        // ViewIds.toolbar_right.
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringResourceIds.string_save));
        btn_logout = findViewById(ViewIds.btn_logout);


        findViewById(ViewIds.user_info_icon_layout).setOnClickListener(this);
        findViewById(ViewIds.user_info_name_layout).setOnClickListener(this);
        findViewById(ViewIds.user_info_sex_layout).setOnClickListener(this);
        findViewById(ViewIds.user_info_height_layout).setOnClickListener(this);
        findViewById(ViewIds.user_info_weight_layout).setOnClickListener(this);
        findViewById(ViewIds.user_info_birth_layout).setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        toolbarRight.setOnClickListener(this);

        //查看用户id
        toolbar.setOnClickListener(v -> {
            if (mHints == null) {
                mHints = new long[5];
            }
            // mHints holds the last five tap times: shift them left and append the newest, and if
            // the oldest is within 1000 ms of now, five taps fell inside one second. Example: taps
            // at 0, 200, 400, 600 and 800 ms give 800 - 0 = 800, which is at most 1000, so the uid
            // is shown.
            System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
            mHints[mHints.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
                showMessage(String.valueOf(UserOperationManager.get().getUid()));
                // Resetting the array makes the next reveal need five fresh taps.
                mHints = null;
            }
        });
    }

    /**
     * Created on the first toolbar tap and set back to null after each reveal.
     */
    private long mHints[];

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_mine_info));
        // Cached values are shown at once below; fresh server data fills them again through
        // onUserInfoReceived.
        if (presenter != null) {
            presenter.requestUserInfo();
        }
        initUserInfoData();
        // Uses the stored avatar URL when present, otherwise the default icon.
        if (!TextUtils.isEmpty(UserOperationManager.get().getHeadImage())) {
            ImageLoader.getInstance(context).loadCircle(UserOperationManager.get().getHeadImage(), mUserIcon);
        } else {
            mUserIcon.setImageResource(MipmapRes.ic_user_icon_default);
        }
    }

    /**
     * Reads every profile value from UserOperationManager into the fields and labels; when called
     * again from onUserInfoReceived, it also replaces any edits not yet saved.
     */
    private void initUserInfoData() {
        //设置名字
        mUserNameTv.setText(UserOperationManager.get().getName());
        //设置性别、身高、体重
        male = UserOperationManager.get().getGander() == 1;
        mHeight = UserOperationManager.get().getHeight();
        mWeight = UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000);

        mBirth = UserOperationManager.get().getBirth();
        // Only the year before the first dash counts. Example: a current year of 2020 and a birth
        // string starting with 1990 give age 30. An empty or null birth uses the current year,
        // giving age 0.
        int birth = mBirth != null && !mBirth.isEmpty() ? Integer.parseInt(mBirth.split("-")[0]) : currentYear;
        mAge = currentYear > birth ? currentYear - birth : 0;

        //设置目标步数
        mStepGoal = (int) SPUtils.get(context, "step_goal", 10000);

        mSexTv.setText(getString(male ? StringResourceIds.male : StringResourceIds.Female));
        mHeightTv.setText(String.valueOf(mHeight));
        mWeightTv.setText(String.valueOf(mWeight));
        // chooseBirth later parses this label back as three dash-separated numbers,
        // year-month-day.
        mBirthYearTv.setText(mBirth);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    public void onUserInfoReceived() {
        // Server data has arrived, so the labels are filled again from the updated store.
        super.onUserInfoReceived();
        initUserInfoData();
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == ViewIds.user_info_icon_layout) {
            // Clears the previous crop path and prepares new temporary URIs before the dialog
            // opens, so camera and crop results from this round land in fresh targets.
            headIconPath = null;
            initPhotoError();
            chooseIcon();
        } else if (id == ViewIds.user_info_name_layout) {
            reviseNickName();
        } else if (id == ViewIds.user_info_sex_layout) {
            chooseSex();
        } else if (id == ViewIds.user_info_birth_layout) {
            chooseBirth();
        } else if (id == ViewIds.user_info_height_layout) {
            chooseHeight();
        } else if (id == ViewIds.user_info_weight_layout) {
            chooseWeight();
        } else if (id == ViewIds.toolbar_right) {
            // Saving requires a network connection; without one the user sees a message and no
            // edits are sent.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            onSaveUserInfo();
        } else if (id == ViewIds.btn_logout) {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(getString(StringResourceIds.string_tip))
                    .setMessage(getString(StringResourceIds.string_is_sure_logout))
                    .create();
            // clearData reads the stored server user info to decide on signing out of Google, and
            // it runs before resetUserInfo; the watch is then disconnected and the login page
            // opened.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.sure), (d, which) -> {
                UserOperationManager.get().resetDeviceAdapterData();
                clearData();
                UserOperationManager.get().resetUserInfo();
                WatchBleManager.getInstance().disconnect();
                LoginActivity.openLoginPage(context);
                dialog.dismiss();
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.cancel), (d, which) -> dialog.dismiss());
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void onSaveUserInfo() {
        // Without cached server info nothing is saved and no loading indicator is shown.
        ServerUserInfo mInfo = UserOperationManager.get().getServerUserInfo();
        if (mInfo == null) {
            return;
        }
        // The loading indicator is hidden again in showUserInfoUpdated on success or
        // showHealthEmpty on failure.
        showLoading();
        mInfo.setGender(male ? 1 : 0);
        mInfo.setHeight(mHeight);
        mInfo.setWeight(mWeight);
        mInfo.setBirthday(mBirth);
        mInfo.setAge(mAge);
        // The name comes from the label, which the name dialog updates on confirm.
        mInfo.setName(mUserNameTv.getText().toString());
        // A new cropped avatar is uploaded first; otherwise only the profile fields are sent.
        if (headIconPath != null && !"".equals(headIconPath) && mUpdateHeadImage) {
            presenter.uploadHeadImage(new File(headIconPath));
        } else {
            presenter.updateUserInfo();
        }
    }

    private void chooseIcon() {
        // The single dialog instance is dismissed if it is showing and then shown again, never
        // duplicated.
        if (mIconDialog != null && mIconDialog.isShowing()) {
            mIconDialog.dismiss();
        }
        if (mIconDialog == null) {
            mIconDialog = new ImagePickDialog(this, this);
        }
        mIconDialog.show();
    }

    private void reviseNickName() {
        if (mNameDialog != null && mNameDialog.isShowing()) {
            mNameDialog.dismiss();
        }
        // The dialog and its EditText are created once; the EditText keeps the last confirmed
        // value across openings.
        if (mNameDialog == null) {
            EditText editText = new EditText(this);
            mNameDialog = new AlertDialog.Builder(this).setView(editText).create();
            mNameDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.cancel), (d, which) -> {
            });
            mNameDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.sure), (d, which) -> {
                String value = editText.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    showMessage(getString(StringResourceIds.username_is_not_null));
                } else {

                    // Names longer than 20 characters are cut to their first 20, so a 25-character
                    // entry keeps characters 0 to 19.
                    if (value.length() > 20) {
                        value = value.substring(0, 20);
                    }

                    editText.setText(value);
                    // The name is also stored under "username" and announced through EventBus; the
                    // server receives it only when the user saves.
                    SPUtils.put(context, "username", value);
                    mUserNameTv.setText(value);
                    EventBus.getDefault().post(new EventMessage("receive_change_user_name"));
                }
            });
            editText.setText(mUserNameTv.getText().toString());
            mNameDialog.setTitle(getString(StringResourceIds.revise_name));
        }
        mNameDialog.show();
    }


    private void chooseSex() {
        if (mPvSexOptions == null) {
            // List index 0 is male and 1 is female, matching the position test in the callback and
            // the initial selection male ? 0 : 1.
            List<String> mList = new ArrayList<>(2);
            mList.add(getString(StringResourceIds.male));
            mList.add(getString(StringResourceIds.Female));
            mPvSexOptions = new OptionsPickerBuilder(this, (position, option2, option3, v) -> {
                mSexTv.setText(getString(position == 0 ? StringResourceIds.male : StringResourceIds.Female));
                male = position == 0;
            })
                    .setCancelText(getString(StringResourceIds.cancel))//取消按钮文字
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_set_sex))
                    .setContentTextSize(18)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(male ? 0 : 1)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            mPvSexOptions.setPicker(mList);
        }
        mPvSexOptions.show();
    }

    private void chooseBirth() {
        if (mPvBirthOptions == null) {
            // Defaults to the current date when the label is empty.
            Calendar mSelect = Calendar.getInstance();
            String birthText = mBirthYearTv.getText().toString();
            // 未设置生日时默认选中当前日期
            if (!TextUtils.isEmpty(birthText)) {
                // Calendar months are zero-based, so a month part of 5 becomes index 4; the day is
                // used as written.
                mSelect.set(Integer.parseInt(birthText.split("-")[0]),
                        Integer.parseInt(birthText.split("-")[1]) - 1,
                        Integer.parseInt(birthText.split("-")[2]));
            }
            // Selectable range runs from the first day of 1900 up to the moment the picker is
            // first built.
            Calendar MinDate = Calendar.getInstance();
            MinDate.set(1900, 0, 1);
            Calendar MaxDate = Calendar.getInstance();
            // Only the year, month and day wheels are shown; on confirm the date is formatted as
            // yyyy-MM-dd and the age is recomputed from years alone.
            mPvBirthOptions = new TimePickerBuilder(this, (date, v) -> {
                //选中事件回调
                String birth = DateUtils.formatTime(date.getTime() / 1000, "yyyy-MM-dd");
                int selectYear = DateUtils.getYear(date.getTime() / 1000);
                int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000);
                // Example: a selected year of 1990 in 2020 gives 30; a selection in the current
                // year gives 0.
                mAge = currentYear > selectYear ? currentYear - selectYear : 0;
                mBirth = birth;
                mBirthYearTv.setText(birth);
            })
                    .setCancelText(getString(StringResourceIds.cancel))//取消按钮文字
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setContentTextSize(18)
                    .setTitleText(getString(StringResourceIds.string_set_birth_year))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))//设置选中项的颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(mSelect)//初始选中日期
                    .setRangDate(MinDate, MaxDate)//起始终止year
                    .setLabel("", "", "", "", "", "")
                    .isCyclic(true)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false)
                    .build();
        }
        mPvBirthOptions.show();
    }

    private void chooseHeight() {
        if (mPvHeightOptions == null) {
            List<Integer> mList = new ArrayList<>();
            // Heights 50 through 250; an item's index is height minus 50, so 170 is index 120,
            // which setSelectOptions uses for the initial selection.
            for (int i = 50; i < 251; i++) {
                mList.add(i);
            }
            mPvHeightOptions = new OptionsPickerBuilder(this, (position, option2, option3, v) -> {
                //选中事件回调
                mHeight = mList.get(position);
                mHeightTv.setText(String.valueOf(mHeight));

            })
                    .setCancelText(getString(StringResourceIds.cancel))//取消按钮文字
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_set_height))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(mHeight - 50)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            mPvHeightOptions.setPicker(mList);
        }
        mPvHeightOptions.show();
    }

    private void chooseWeight() {
        if (mPvWeightOptions == null) {
            List<Integer> mList = new ArrayList<>();
            // Weights 20 through 250; an item's index is weight minus 20, so 65 is index 45.
            for (int i = 20; i < 251; i++) {
                mList.add(i);
            }
            mPvWeightOptions = new OptionsPickerBuilder(this, (position, option2, option3, v) -> {
                //选中事件回调
                mWeight = mList.get(position);
                mWeightTv.setText(String.valueOf(mWeight));

            })
                    .setCancelText(getString(StringResourceIds.cancel))//取消按钮文字
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_set_weight))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(mWeight - 20)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            mPvWeightOptions.setPicker(mList);
        }
        mPvWeightOptions.show();
    }

    @Override
    public void onFirstOptionClick() {
        // Camera capture needs both the camera and storage permissions; the photo is written to
        // mTempFileUri, and any failure to start the camera shows a message instead.
        PermissionHelper.getInstance().requestPermissions(this, () -> {
                    try {
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
                        startActivityForResult(camera, REQUEST_CODE_CAMERA);
                    } catch (Exception e) {
                        showMessage(getString(StringResourceIds.open_camera_fail));
                        e.printStackTrace();
                    }
                }, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSecondOptionClick() {
        PermissionHelper.getInstance().requestPermissions(this, () -> {
                    // Opens a picker for openable images; from KitKat on it is limited to JPEG and
                    // PNG.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                    }
                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote to mTempFileUri, so that file is cropped into mTempCorpFileUri.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            crop(mTempFileUri, mTempCorpFileUri);
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            // A gallery result is cropped only when it carries a content URI.
            if (data != null && data.getData() != null) {
                crop(data.getData(), mTempCorpFileUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A successful crop marks the avatar as changed, shows the decoded bitmap as a circle
            // and records its path for the next save.
            mUpdateHeadImage = true;
            Bitmap photo = BitmapFactory.decodeFile(mTempCorpFileUri.getPath());
            ImageLoader.getInstance(context).loadCircle(photo, mUserIcon);
            headIconPath = mTempCorpFileUri.getPath();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.e("UserInfoActivity", "photo cut error");
        }
    }

    /**
     * Prepares the camera target, a timestamp-named .png URI, and the crop target corp.png in a
     * "corp" folder under the app's pictures directory, creating the folder if needed. On Android
     * N and later it also replaces the process VM StrictMode policy with one built from a new
     * builder.
     */
    private void initPhotoError() {
        mTempFileUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        File cropDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_PICTURES, "corp"));
        FileUtils.createDir(cropDir);
        mTempCorpFileUri = Uri.fromFile(new File(cropDir, "corp.png"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Does nothing when either URI is null, and shows a message when external storage is not
     * mounted. Otherwise it opens UCrop for a square crop, at most 200 by 200 pixels, saved as PNG
     * with no grid and no bottom controls; the result returns under UCrop.REQUEST_CROP.
     */
    private void crop(Uri uriFrom, Uri uriTo) {
        if (uriFrom != null && uriTo != null) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showMessage(getString(StringResourceIds.no_external_storage));
                return;
            }
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            UCrop.of(uriFrom, uriTo)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(200, 200)
                    .withOptions(options)
                    .start(this);
        }
    }

    /** The server saved the profile (the presenter has stored it and told the app). */
    @Override
    public void showUserInfoUpdated() {
        super.showUserInfoUpdated();
        // Hides the indicator shown by onSaveUserInfo and confirms the save.
        hideLoading();
        showMessage(getString(StringResourceIds.string_update_user_success));
        // Values are sent to the watch only when the connection state is 2; the watch type then
        // selects the sending path.
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            if (WatchBleManager.getInstance().getWatchType() == 4) {
                // This call takes !male, so it receives true for a female user, unlike the other
                // device paths.
                DataRepository.getInstance()
                        .setUserInfo(!male, mAge, mHeight, mWeight)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            } else if (WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10) {
                // Watch types 9 and 10 also receive the stored step goal.
                WatchBleManager.getInstance().getStateHelper().sendUserInfo(male, mAge, mHeight, mWeight, mStepGoal);
            } else {
                // Every other watch type goes through the helper from getRtkHelper, which is given
                // only the context.
                WatchBleManager.getInstance().getRtkHelper().sendUserInfo(context);
            }
        }
        // The screen closes after every successful save, whether or not a watch was updated.
        finish();
    }

    private void clearData() {
        // Clears the device binding, the stored address, cached user info and the other listed
        // keys; apply writes them in the background.
        SPUtils.edit(context)
                .putBoolean("bind_device", false)
                .putString("mac", "")
                .putString("user_info", "")
                .putString("amz_shop_id", "")
                .putString("amz_merchant_id", "")
                .putString("amz_banners", "[]")
                .putString("weather_day", "")
                .putString("weather_info", "")
                .putString("wechat_code", "")
                .putString("qq_access_token", "")
                .putString("google_id", "")
                .apply();
        ServerUserInfo mInfo = UserOperationManager.get().getServerUserInfo();
        // Login type 7 also signs out of the Google client; the result is only logged.
        if (mInfo != null && mInfo.getLoginType() == 7) {
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .build());
            mGoogleSignInClient.signOut().addOnCompleteListener(this, task -> LogUtils.d("UserInfoActivity", "google sign out success"));
        }
    }

    /** The server refused the profile, or the request failed. */
    @Override
    public void showHealthEmpty() {
        super.showHealthEmpty();
        // Hides the indicator and reports failure; the activity stays open, so the edits remain
        // and can be saved again.
        hideLoading();
        showMessage(getString(StringResourceIds.string_update_user_fail));
    }

    @Override
    public void onTokenLoginFailed() {
        super.onTokenLoginFailed();
        // A failed token login closes this screen.
        finish();
    }


}
