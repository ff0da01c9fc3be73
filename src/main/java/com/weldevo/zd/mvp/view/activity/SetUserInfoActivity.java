/*
 * Collects the user's name, gender, birthday, height, weight and optional avatar, then saves them
 * through the presenter. The back key is swallowed, so the screen closes only after a successful
 * update. Tapping the avatar creates fresh photo URIs and opens a choice dialog. Camera or gallery
 * results go to UCrop, and a successful crop sets headIconPath and mUpdateHeadImage. On save, the
 * picked values are written into the shared ServerUserInfo. The presenter either uploads the
 * cropped image or only updates the profile, and its callbacks hide the loading view or sync the
 * watch and finish.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.BluetoohTjdChat;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.SetUserInfoContract;
import com.weldevo.zd.mvp.presenter.SetUserInfoPresenter;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.FileUtils;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.NetWorkUtils;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.widgets.CircleImageView;
import com.weldevo.zd.widgets.EditTextDialog;
import com.weldevo.zd.widgets.SelectDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @describe 设置用户基本信息(生日，姓名，头像，性别，体重，身高)
 */
public class SetUserInfoActivity extends BaseBluetoothDataActivity<SetUserInfoContract.ISetUserInfoPresenter> implements SelectDialog.OnSelectListener, SetUserInfoContract.ISetUserInfoView {

    private CircleImageView mIcon;

    private TextView mName,mWeight,mHeight,mBirth,mMale,mFemale;

    //请求相机
    private static final int REQUEST_CODE_CAMERA = 101;
    //请求截图
    private static final int REQUEST_CODE_PHOTO_CUT = 102;
    //请求相册
    private static final int REQUEST_CODE_GALLERY = 103;

    /**
     * Each dialog and picker is built lazily on first use and then reused, so its options and
     * callbacks are fixed at first creation.
     */
    private SelectDialog mIconDialog;
    private EditTextDialog mNameDialog;
    private TimePickerView mPvBirthOptions;
    private OptionsPickerView mPvHeightOptions,mPvWeightOptions;

    //临时的uri
    private Uri mTempFileUri,mTempCorpFileUri;

    //上传的图片的路径
    private String headIconPath;
    //是否更改了头像
    private boolean mUpdateHeadImage;

    /**
     * These are the fallback values saved when the user never opens the pickers. 170 matches the
     * height picker's initial index 120 (50 + 120).
     */
    private int mSaveHeight =170,mSaveWeight = 65;

    /**
     * The caller receives RESULT_OK in onActivityResult only after the profile update succeeds.
     */
    public static void startSetUserInfoActivity(Activity activity, int requestCode){
        activity.startActivityForResult(new Intent(activity, SetUserInfoActivity.class), requestCode);
    }

    @Override
    protected void initView() {
        mIcon = (CircleImageView) findViewById(R.id.set_user_info_icon);

        mName = (TextView) findViewById(R.id.set_user_info_name);
        mWeight = (TextView) findViewById(R.id.set_user_info_weight);
        mHeight = (TextView) findViewById(R.id.set_user_info_height);
        mBirth = (TextView) findViewById(R.id.set_user_info_birth);

        mMale = (TextView) findViewById(R.id.set_user_info_sex_male);
        mFemale = (TextView) findViewById(R.id.set_user_info_sex_female);

        findViewById(R.id.set_user_info_save).setOnClickListener(this);
        findViewById(R.id.set_user_info_name_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_birth_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_height_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_weight_layout).setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        //隐藏toolbar的返回键
        mIvBack.setVisibility(View.GONE);

        mToolBarTitle.setVisibility(View.GONE);
        mToolBarCenterTitle.setVisibility(View.VISIBLE);
        // Male is preselected, so gender saves as 1 unless the female tab is tapped.
        setSelectSex(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mToolBarCenterTitle.setText(getString(R.string.string_basic_information));
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Leaves the name field as laid out when there is no cached user or the cached name is
        // empty.
        if (serverUserInfo == null || TextUtils.isEmpty(serverUserInfo.getName())){
            return;
        }

        String name = serverUserInfo.getName();
        mName.setText(name);
    }

    @Override
    protected SetUserInfoContract.ISetUserInfoPresenter createPresenter() {
        return new SetUserInfoPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key event, including back, so nothing reaches the default handling.
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_set_user_info;
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()) {
            case R.id.set_user_info_save:
                // No request is started offline; the toast is the only feedback.
                if (!NetWorkUtils.isConnect(mContext)){
                    showToast(getString(R.string.string_connect_net));
                    return;
                }
                onSaveUserInfo();
                break;
            case R.id.set_user_info_birth_layout:
                chooseBirth();
                break;
            case R.id.set_user_info_height_layout:
                chooseHeight();
                break;
            case R.id.set_user_info_icon:
                // Clearing the path and rebuilding the URIs before the dialog means an earlier
                // avatar is not uploaded again unless a new crop succeeds.
                headIconPath = null;
                initPhotoError();
                chooseIcon();
                break;
            case R.id.set_user_info_name_layout:
                reviseNickName();
                break;
            case R.id.set_user_info_sex_female:
                setSelectSex(false);
                break;
            case R.id.set_user_info_sex_male:
                setSelectSex(true);
                break;
            case R.id.set_user_info_weight_layout:
                chooseWeight();
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void onSaveUserInfo() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo == null) {
            return;
        }
        showLoading();

        // Gender is stored as 1 for male and 0 otherwise.
        serverUserInfo.setGender(mMale.isSelected() ? 1 :0);
        serverUserInfo.setHeight(mSaveHeight);
        serverUserInfo.setWeight(mSaveWeight);
        // The birthday is sent as whatever text the field shows. After a pick that text is in
        // yyyy-MM-dd form.
        serverUserInfo.setBirthday(mBirth.getText().toString());
        serverUserInfo.setName(mName.getText().toString());

        // The upload branch runs only when a crop has set both a non-empty path and the flag.
        // Otherwise only the profile fields are sent.
        if (headIconPath == null || "".equals(headIconPath) || !mUpdateHeadImage){
            mPresenter.updateUserInfo();
        }else {
            mPresenter.uploadHeadImage(new File(headIconPath));
        }
    }

    private void setSelectSex(boolean isMale){
        mMale.setSelected(isMale);
        mMale.setTextColor(ContextCompat.getColor(mContext,isMale ?R.color.color_write:R.color.color_85899B ));
        mFemale.setSelected(!isMale);
        mFemale.setTextColor(ContextCompat.getColor(mContext,isMale? R.color.color_85899B : R.color.color_write));
    }

    /**
     * 如果用户点击头像，则需要选择头像
     */
    private void chooseIcon(){
        // A visible dialog is dismissed before show() is called again on the same instance.
        if(mIconDialog != null && mIconDialog.isShowing()){
            mIconDialog.dismiss();
        }
        if(mIconDialog == null){
            mIconDialog = new SelectDialog(this, this);
        }
        mIconDialog.show();
    }

    /**
     * 用户修改昵称弹窗
     */
    private void reviseNickName(){
        if(mNameDialog != null && mNameDialog.isShowing()){
            mNameDialog.dismiss();
        }
        if(mNameDialog == null){
            // The current name is read only once, when the dialog is first built; later openings
            // show whatever the callback last set.
            String mContent = mName.getText().toString();
            mNameDialog = new EditTextDialog(this, s -> {
                // An empty entry keeps the old name and shows a toast.
                if(TextUtils.isEmpty(s)){
                    showToast(getString(R.string.username_is_not_null));
                    return;
                }
                // Names are cut to their first 20 characters. A 25-character entry keeps
                // characters 0–19.
                if (s.length() > 20){
                    s = s.substring(0, 20);
                }

                mName.setText(s);
                mNameDialog.setEditText(s);
            });
            mNameDialog.setEditText(mContent);
            mNameDialog.setTitle(getString(R.string.revise_name));
        }

        mNameDialog.show();
    }

    /**
     * 选择用户的身高
     */
    private void chooseHeight(){
        if(mPvHeightOptions == null){
            final List<Object> mHeights = new ArrayList<>();
            // The list holds 201 heights, 50 through 250 inclusive, so wheel index i is height 50
            // + i.
            for (int i = 50 ;i<251;i ++){
                mHeights.add(i);
            }

            mPvHeightOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // options1 is the selected wheel index, mapped back through the same list to the
                // stored int.
                mSaveHeight = (Integer) mHeights.get(options1);
                mHeight.setText(getString(R.string.string_height_data, mHeights.get(options1)));
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_set_height))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(120)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            // The data is attached after build(); the selection index 120 set on the builder
            // refers into this list.
            mPvHeightOptions.setPicker(mHeights);
        }
        mPvHeightOptions.show();
    }

    /**
     * 选择用户的体重
     */
    private void chooseWeight(){
        if(mPvWeightOptions == null){
            final List<Object> mWeights = new ArrayList<>();
            // The list holds 231 weights, 20 through 250 inclusive; the initial index 40 set below
            // shows 60 (20 + 40).
            for (int i = 20 ;i<251;i ++){
                mWeights.add(i);
            }

            mPvWeightOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                mSaveWeight = (Integer) mWeights.get(options1);
                mWeight.setText(getString(R.string.string_weight_data, mWeights.get(options1)));
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_set_weight))
                    .setContentTextSize(20)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
                    .setSelectOptions(40)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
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
    private void chooseBirth(){

        if (mPvBirthOptions == null) {

            //控制时间范围
            Calendar selectedDate = Calendar.getInstance();
            // Calendar months are zero-based, so this preselects 10 October 1993.
            selectedDate.set(1993,9,10);

            Calendar startDate = Calendar.getInstance();
            // With zero-based months this lower bound is 1 February 1900.
            startDate.set(1900, 1, 1);

            // The range ends at the current moment, so future dates cannot be picked.
            Calendar endDate = Calendar.getInstance();

            //时间选择器，
            mPvBirthOptions = new TimePickerBuilder(this, (date, v) -> mBirth.setText(DateUtils.millis2Time(date.getTime() / 1000, "yyyy-MM-dd")))
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setContentTextSize(20)
                    .setTitleText(getString(R.string.string_set_birth_year))
                    .isCyclic(true)//循环滚动
                    .setTitleColor(getResources().getColor(R.color.color_888888))
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))//取消按钮文字颜色
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))//确定按钮文字颜色
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))//设置选中项文字颜色
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)//起始终止年月日
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .build();
        }
        // The submit callback converts the picked date to seconds before formatting, which
        // suggests DateUtils.millis2Time takes seconds.
        mPvBirthOptions.show();
    }

    @Override
    public void onFirstSelect() {
        // The capture intent runs only inside the permission callback. A missing camera app falls
        // into the catch and shows a toast.
        PermissionManager.get().requestPermission(this, () -> {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to mTempFileUri, so the REQUEST_CODE_CAMERA
                // result reads from that URI rather than from returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }catch (Exception e){
                showToast(getString(R.string.open_camera_fail));
                e.printStackTrace();
            }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSecondSelect() {
        // This asks for the same two permissions as the camera path before opening the content
        // picker.
        PermissionManager.get().requestPermission(this, () -> {
            Intent getAlbum;
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getAlbum.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            }
            startActivityForResult(getAlbum, REQUEST_CODE_GALLERY);
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 初始化文件及uri
     */
    private void initPhotoError() {
        // 创建拍照文件
        mTempFileUri = FileUtils.getPhotoUri(mContext, System.currentTimeMillis() + ".png");
        //裁剪后的图像存储的地方
        mTempCorpFileUri = Uri.fromFile(new File(FileUtils.getFilePathPrefix(mContext, Environment.DIRECTORY_PICTURES, "corp"), "corp.png"));

        // This replaces the process-wide VM policy with one built from a fresh builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no image, so the crop reads the file written to mTempFileUri.
        // Every successful branch funnels into crop() with the same output URI.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK){
            crop(mTempFileUri, mTempCorpFileUri);
        }else if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK){
            // A gallery result without a data URI is ignored, so no crop starts.
            if (data != null && data.getData() != null){
                Uri uri = data.getData();
                crop(uri, mTempCorpFileUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            // Only a successful UCrop result marks the avatar as changed. That flag is what lets
            // onSaveUserInfo choose the upload path.
            mUpdateHeadImage = true;
            // The cropped PNG is decoded from the file path for the preview. Its size is bounded
            // by the 200×200 limit set in crop().
            Bitmap bitmap = BitmapFactory.decodeFile(mTempCorpFileUri.getPath());
            mIcon.setImageBitmap(bitmap);
            headIconPath = mTempCorpFileUri.getPath();
        }else if (resultCode == UCrop.RESULT_ERROR){
            LogUtil.e("photo cut error");
        }
    }

    /**
     * 裁剪图片
     * @param uri 原路径
     * @param cropUri 裁剪后图片路径
     */
    private void crop(Uri uri, Uri cropUri){
        // This guards against a null source or target, such as when initPhotoError has not run.
        if (uri == null || cropUri == null) {
            return;
        }
        //判断外部存储是否已挂载
        final boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The mount check only shows a toast; the crop below still starts.
        if (!mounted) {
            showToast(getString(R.string.no_external_storage));
        }
        //裁剪图片的额外配置
        UCrop.Options  options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // Produces a square crop no larger than 200×200 pixels as PNG, without grid or bottom
        // controls. UCrop reports back to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, cropUri)
                .withAspectRatio(1,1)
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(SetUserInfoActivity.this);
    }

    @Override
    public void onBackPressed() {
        //屏蔽touchBack事件
    }

    @Override
    public void onResponseUpdateUserInfoSuccess() {
        super.onResponseUpdateUserInfoSuccess();
        // Settings go to the watch only when both BleProfileManager values match the shown
        // constants. The stored "step_goal" defaults to 10000 when absent.
        if (BleProfileManager.getInstance().getConnectState() == 2 && BleProfileManager.getInstance().getDeviceType() == 6) {
            BluetoohTjdChat.getInstance().synUserInfo((Integer) SPUtils.get(mContext, "step_goal", 10000), mSaveHeight, mSaveWeight);
        }
        // This is the only place the screen closes itself, since back is swallowed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onResponseUploadHeadImageFail(String tips) {
        // The failure callbacks hide the loading view and leave the user on this screen to try
        // again.
        super.onResponseUploadHeadImageFail(tips);
        hideLoading();
    }

    @Override
    public void onResponseUpdateUserInfoEmpty() {
        super.onResponseUpdateUserInfoEmpty();
        hideLoading();
    }

    @Override
    public void onResponseUpdateUserInfoFail() {
        super.onResponseUpdateUserInfoFail();
        hideLoading();
    }
}
