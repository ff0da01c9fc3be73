/*
 * Collects the name, sex, height, weight, birthday and an optional cropped avatar, then saves them
 * through the presenter. Each picker or dialog writes into its label or into mSaveHeight and
 * mSaveWeight, and onSaveUserInfo copies those into the shared ServerUserInfo from
 * UserOperationManager. An avatar takes this path: icon tap, initPhotoFiles, ImagePickDialog,
 * camera or gallery, onActivityResult, UCrop, then onActivityResult again, which sets headIconPath
 * and mUpdateHeadImage. The presenter answers through the AccountView callbacks at the end. Only
 * showUserInfoUpdated finishes the screen; the others just clear the loading state.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.BindingPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.ImagePickDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mvp.contract.AccountPresenter;
import mvp.contract.AccountView;

/**
 * @describe 设置用户基本信息(生日，姓名，头像，性别，体重，身高)
 * The last step of the first-run setup: the screen can only be left through a successful save.
 */
public class SetUserInfoActivity extends BaseBluetoothDataActivity<AccountPresenter> implements ImagePickDialog.OnOptionClickListener, AccountView {

    /**
     * Shows the cropped avatar once a crop succeeds; tapping it starts a new pick.
     */
    private ImageView mIcon;

    /**
     * Labels that the save reads back: mName and mBirth supply the name and birthday text, and
     * mMale's selected flag decides the gender.
     */
    private TextView mName, mWeight, mHeight, mBirth, mMale, mFemale;

    //请求相机
    private static final int REQUEST_CODE_CAMERA = 101;
    //请求相册
    private static final int REQUEST_CODE_GALLERY = 103;

    /**
     * Pickers and the icon dialog are created on first use and reused. The name dialog is rebuilt
     * every time it opens.
     */
    private ImagePickDialog mIconDialog;
    private AlertDialog mNameDialog;
    private TimePickerView mPvBirthOptions;
    private OptionsPickerView mPvHeightOptions, mPvWeightOptions;

    //临时的uri
    private Uri mTempFileUri, mTempCorpFileUri;

    //上传的图片的路径
    private String headIconPath;
    //是否更改了头像
    private boolean mUpdateHeadImage;

    /**
     * Values sent on save. They start at 170 and 65 and change only when the height or weight
     * picker is confirmed, whatever the labels show.
     */
    private int mSaveHeight = 170, mSaveWeight = 65;

    /**
     * Started for a result. The caller gets RESULT_OK only from showUserInfoUpdated, since back is
     * blocked and no other method here calls finish.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SetUserInfoActivity.class), requestCode);
    }

    @Override
    protected AccountPresenter createPresenter() {
        // The activity is its own AccountView, so the presenter's results come back to the
        // callbacks below.
        return new BindingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_set_user_info;
    }

    @Override
    protected void initEvent() {
        mIcon = findViewById(ViewIds.set_info_icon);

        mName = findViewById(ViewIds.set_info_name);
        mWeight = findViewById(ViewIds.set_info_weight);
        mHeight = findViewById(ViewIds.set_info_height);
        mBirth = findViewById(ViewIds.set_info_birth);

        mMale = findViewById(ViewIds.set_info_sex_male);
        mFemale = findViewById(ViewIds.set_info_sex_female);

        findViewById(ViewIds.set_info_save).setOnClickListener(this);
        findViewById(ViewIds.set_info_name_layout).setOnClickListener(this);
        findViewById(ViewIds.set_info_birth_layout).setOnClickListener(this);
        findViewById(ViewIds.set_info_height_layout).setOnClickListener(this);
        findViewById(ViewIds.set_info_weight_layout).setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        //隐藏toolbar的返回键
        backButton.setVisibility(View.GONE);
        // Male is selected from the start, so gender 1 is sent unless the female option is tapped.
        setSelectSex(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_basic_information));
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // The name is prefilled only when stored user info exists and has a non-empty name; every
        // other field starts as laid out.
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getName())) {
            return;
        }
        mName.setText(serverUserInfo.getName());
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key code consumes each key press that reaches the activity,
        // back included, so no key can leave the screen.
        return true;
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == ViewIds.set_info_save) {
            // Without a network the save is refused with a toast, before any field is copied or
            // the loading state is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showMessage(getString(StringResourceIds.string_connect_net));
                return;
            }
            onSaveUserInfo();
        } else if (id == ViewIds.set_info_birth_layout) {
            chooseBirth();
        } else if (id == ViewIds.set_info_height_layout) {
            chooseHeight();
        } else if (id == ViewIds.set_info_icon) {
            // Clearing the path first means an earlier crop is not uploaded unless this new pick
            // also finishes cropping. initPhotoFiles then makes fresh target URIs for it.
            headIconPath = null;
            initPhotoFiles();
            chooseIcon();
        } else if (id == ViewIds.set_info_name_layout) {
            reviseNickName();
        } else if (id == ViewIds.set_info_sex_female) {
            setSelectSex(false);
        } else if (id == ViewIds.set_info_sex_male) {
            setSelectSex(true);
        } else if (id == ViewIds.set_info_weight_layout) {
            chooseWeight();
        }
    }

    /**
     * 保存用户信息
     */
    private void onSaveUserInfo() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no stored user info there is nothing to fill in, and the method returns before
        // showLoading, so the screen stays usable.
        if (serverUserInfo == null) {
            return;
        }
        showLoading();

        // Gender is 1 for male and 0 for female, read from which option is selected.
        serverUserInfo.setGender(mMale.isSelected() ? 1 : 0);
        serverUserInfo.setHeight(mSaveHeight);
        serverUserInfo.setWeight(mSaveWeight);
        // The birthday is the label text itself, which the birth picker writes as yyyy-MM-dd.
        serverUserInfo.setBirthday(mBirth.getText().toString());
        serverUserInfo.setName(mName.getText().toString());

        // Uploads the image only when a crop finished (mUpdateHeadImage) and a path is still set.
        // Otherwise only the user info is updated; the upload updates it afterwards.
        if (headIconPath == null || "".equals(headIconPath) || !mUpdateHeadImage) {
            presenter.updateUserInfo();
        } else {
            presenter.uploadHeadImage(new File(headIconPath));
        }
    }

    /**
     * Keeps the two options exclusive: one is selected and the other is not, each with the
     * matching text color.
     */
    private void setSelectSex(boolean isMale) {
        mMale.setSelected(isMale);
        mMale.setTextColor(ContextCompat.getColor(context, isMale ? ColorRes.color_write : ColorRes.color_85899B));
        mFemale.setSelected(!isMale);
        mFemale.setTextColor(ContextCompat.getColor(context, isMale ? ColorRes.color_85899B : ColorRes.color_write));
    }

    /**
     * 如果用户点击头像，则需要选择头像
     */
    private void chooseIcon() {
        // A dialog already on screen is dismissed before show(), so a second tap reopens the same
        // instance instead of stacking it.
        if (mIconDialog != null && mIconDialog.isShowing()) {
            mIconDialog.dismiss();
        }
        if (mIconDialog == null) {
            mIconDialog = new ImagePickDialog(this, this);
        }
        mIconDialog.show();
    }

    /**
     * 用户修改昵称弹窗
     */
    private void reviseNickName() {
        if (mNameDialog != null && mNameDialog.isShowing()) {
            mNameDialog.dismiss();
        }
        // A new EditText prefilled with the current name is made for each opening, so a cancelled
        // edit leaves nothing behind.
        EditText editText = new EditText(this);
        editText.setText(mName.getText());
        mNameDialog = new AlertDialog.Builder(this)
                .setTitle(getString(StringResourceIds.revise_name))
                .setView(editText)
                .setNegativeButton(getString(StringResourceIds.cancel), null)
                .setPositiveButton(getString(StringResourceIds.sure), (dialog, which) -> {
                    String s = editText.getText().toString();
                    // Empty input shows a message and keeps the old name; the AlertDialog button
                    // still closes the dialog.
                    if (TextUtils.isEmpty(s)) {
                        showMessage(getString(StringResourceIds.username_is_not_null));
                        return;
                    }
                    // Longer names are cut to their first 20 chars; a 25-char name keeps chars 0
                    // to 19.
                    if (s.length() > 20) {
                        s = s.substring(0, 20);
                    }
                    mName.setText(s);
                })
                .create();
        mNameDialog.show();
    }

    /**
     * 选择用户的身高
     */
    private void chooseHeight() {
        // Pickers are built once on first use and reused on later clicks.
        if (mPvHeightOptions == null) {
            final List<Object> mHeights = new ArrayList<>();
            // Heights 50 to 250 give 201 entries. Index 120, selected below, is 170, the same as
            // the starting mSaveHeight.
            for (int i = 50; i < 251; i++) {
                mHeights.add(i);
            }

            mPvHeightOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // Only a confirmed choice updates mSaveHeight; cancelling keeps the last value.
                mSaveHeight = (Integer) mHeights.get(options1);
                mHeight.setText(getString(StringResourceIds.string_height_data, mHeights.get(options1)));
            })
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_set_height))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(120)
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
            mPvHeightOptions.setPicker(mHeights);
        }
        mPvHeightOptions.show();
    }

    /**
     * 选择用户的体重
     */
    private void chooseWeight() {
        if (mPvWeightOptions == null) {
            final List<Object> mWeights = new ArrayList<>();
            // Weights 20 to 250 give 231 entries; setSelectOptions(40) below opens the wheel at
            // 60.
            for (int i = 20; i < 251; i++) {
                mWeights.add(i);
            }

            mPvWeightOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // mSaveWeight changes only here, on confirm.
                mSaveWeight = (Integer) mWeights.get(options1);
                mWeight.setText(getString(StringResourceIds.string_weight_data, mWeights.get(options1)));
            })
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_set_weight))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(40)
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
            mPvWeightOptions.setPicker(mWeights);
        }
        mPvWeightOptions.show();
    }

    /**
     * 选择生日
     */
    private void chooseBirth() {
        // Built once, so endDate is fixed at the moment of the first tap. The picker shows only
        // year, month and day wheels, and its callback formats the chosen date, passed as seconds,
        // as yyyy-MM-dd into mBirth.
        if (mPvBirthOptions == null) {
            //控制时间范围
            Calendar selectedDate = Calendar.getInstance();
            // Months are zero-based, so the wheel first opens at 10 October 1993.
            selectedDate.set(1993, 9, 10);

            Calendar startDate = Calendar.getInstance();
            // With zero-based months, the earliest selectable date is 1 January 1900. The latest
            // is the current date.
            startDate.set(1900, 0, 1);

            Calendar endDate = Calendar.getInstance();

            //时间选择器，
            mPvBirthOptions = new TimePickerBuilder(this, (date, v) -> mBirth.setText(DateUtils.formatTime(date.getTime() / 1000, "yyyy-MM-dd")))
                    .setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setContentTextSize(20)
                    .setTitleText(getString(StringResourceIds.string_set_birth_year))
                    .isCyclic(true)//循环滚动
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))//取消按钮文字颜色
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))//确定按钮文字颜色
                    .setTextColorCenter(getResources().getColor(ColorRes.color_2A2A2A))//设置选中项文字颜色
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)//起始终止年月日
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .build();
        }
        mPvBirthOptions.show();
    }

    @Override
    public void onFirstOptionClick() {
        // The capture intent is sent only after PermissionHelper reports the camera permission
        // granted. The camera app writes the photo to mTempFileUri, which initPhotoFiles set on
        // the icon tap.
        PermissionHelper.getInstance().requestPermissions(this, () -> {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                showMessage(getString(StringResourceIds.open_camera_fail));
                e.printStackTrace();
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onSecondOptionClick() {
        // No permission is requested for the gallery; the picked content URI comes back as the
        // result intent's data.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        // The picker is limited to JPEG and PNG.
        getAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(getAlbum, REQUEST_CODE_GALLERY);
    }

    /**
     * 初始化文件及uri
     */
    private void initPhotoFiles() {
        // 创建拍照文件
        mTempFileUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        //裁剪后的图像存储的地方
        File cropDir = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_PICTURES, "corp"));
        FileUtils.createDir(cropDir);
        // The crop target is always corp.png in the corp directory, so each crop overwrites the
        // last one. The camera file gets a new timestamped name on each tap.
        mTempCorpFileUri = Uri.fromFile(new File(cropDir, "corp.png"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result carries no URI: the photo is already at mTempFileUri, and that file is
        // what gets cropped.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            crop(mTempFileUri, mTempCorpFileUri);
        } else if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            // A gallery result without data is dropped, and cancelled results from either source
            // fall through untouched.
            if (data != null && data.getData() != null) {
                crop(data.getData(), mTempCorpFileUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Only a successful crop sets mUpdateHeadImage and headIconPath, which makes the next
            // save upload the image first.
            mUpdateHeadImage = true;
            // The crop output is read back from the file it was written to, the path of
            // mTempCorpFileUri.
            Bitmap bitmap = BitmapFactory.decodeFile(mTempCorpFileUri.getPath());
            mIcon.setImageBitmap(bitmap);
            headIconPath = mTempCorpFileUri.getPath();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is only logged; the previous avatar and path stay as they were.
            LogUtils.e("SetUserInfoActivity", "photo cut error");
        }
    }

    /**
     * 裁剪图片
     * @param uri 原路径
     * @param cropUri 裁剪后图片路径
     */
    private void crop(Uri uri, Uri cropUri) {
        // Both URIs come from initPhotoFiles or the gallery result; if either is null, the crop
        // ends without a message.
        if (uri == null || cropUri == null) {
            return;
        }
        //判断外部存储是否已挂载
        final boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Missing external storage shows a toast, and no crop is started.
        if (!mounted) {
            showMessage(getString(StringResourceIds.no_external_storage));
            return;
        }
        //裁剪图片的额外配置
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // Square crop with no grid or bottom controls; the output is PNG, scaled to at most 200 x
        // 200. It is started against this activity, so the result returns to onActivityResult as
        // UCrop.REQUEST_CROP.
        UCrop.of(uri, cropUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(SetUserInfoActivity.this);
    }

    /**
     * Left empty so back does nothing. Together with onKeyDown and the hidden back button, this
     * leaves a successful save as the way out.
     */
    @Override
    public void onBackPressed() {
        //屏蔽touchBack事件
    }

    /**
     * The user info was saved (and the base setting marked finished): RESULT_OK tells the caller.
     */
    @Override
    public void showUserInfoUpdated() {
        // The only place the screen finishes: the loading state is cleared first, then the result
        // is set before finish.
        super.showUserInfoUpdated();
        hideLoading();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showHealthEmpty() {
        // Empty health data only clears the loading state; the screen stays open.
        super.showHealthEmpty();
        hideLoading();
    }

    @Override
    public void showUserInfoUpdateError(String message) {
        // On failure the loading state is cleared and the screen stays, so the user can press save
        // again.
        super.showUserInfoUpdateError(message);
        hideLoading();
    }
}
