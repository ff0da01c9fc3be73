/*
 * Collects a feedback form for an Amazon order (order id, model, title, description, problem type,
 * name, email and up to four gallery photos) and submits it through the presenter. On submit the
 * fields are checked in a fixed order and copied into a request object. Any photos are then
 * uploaded one at a time, and each upload callback starts the next one, so mPhotoList,
 * mServerPhotoList, mCurrentIndex and request are shared between submitForm and those callbacks.
 * After the last photo the request goes out with the uploaded paths joined by commas. A failed add
 * drops the request so the next submit rebuilds it and uploads again.
 */
package com.weldevo.zd.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.AmazonPhotoGridAdapter;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.amz.AmazonFeedbackReq;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.AmazonFeedbackContract;
import com.weldevo.zd.mvp.presenter.AmazonFeedbackPresenter;
import com.weldevo.zd.tool.FileUtils;
import com.weldevo.zd.tool.ImageUtil;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 常见问题反馈
 */
public class AmazonFeedbackActivity extends BaseActivity<AmazonFeedbackContract.IAmazonFeedbackPresenter>
        implements AmazonFeedbackContract.IAmazonFeedbackView, AmazonPhotoGridAdapter.OnItemClickListener, TextWatcher {

    private static final String TAG = AmazonFeedbackActivity.class.getName();
    /**
     * Lets onActivityResult tell the gallery pick apart from other results; MAX_LENGTH caps the
     * description in afterTextChanged.
     */
    private static final int REQUEST_CODE_GALLERY = 103;
    private static final int MAX_LENGTH = 1000;

    /**
     * Serves as both the request code in startFeedbackActivity and the result code set in
     * finishThis; AmazonOrderActivity closes itself only when both equal this value.
     */
    public static final int REQUEST_CODE =  1002;

    /**
     * Started for result so that the caller receives the result code set in finishThis when this
     * screen is left with back.
     */
    public static void startFeedbackActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, AmazonFeedbackActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private ConstraintLayout mPhotoHeaderLayout;
    private ConstraintLayout mPhotoListLayout;
    private LinearLayout mContentLayout;
    private ConstraintLayout mDoneLayout;

    /**
     * Local file paths of picked photos in pick order, handed to the grid adapter and read by
     * index during uploads.
     */
    private final List<String> mPhotoList = new ArrayList<>();
    /**
     * Paths returned by successful uploads, in upload order; failed uploads add nothing, so this
     * list can be shorter than mPhotoList.
     */
    private final List<String> mServerPhotoList = new ArrayList<>();

    private OptionsPickerView<String> mPvTypeOptions;
    private AmazonPhotoGridAdapter mAdapter;
    private EditText mOrderIdEdt;
    private EditText mModelEdt;
    private EditText mNameEdt;
    private EditText mEmailEdt;
    private EditText mTitleEdt;
    private EditText mDescEdt;
    private TextView mTypeTv;
    private TextView mDescMustTv;
    private TextView mDescTipsTv;

    /**
     * Picker index of the chosen problem type, -1 until the user confirms a choice; sent to the
     * server as this index plus one.
     */
    private int mCurrentType = -1;

    /**
     * Position in mPhotoList of the upload currently in flight.
     */
    private int mCurrentIndex;
    /**
     * Built on submit and dropped again in onResponseAddFail, so a later submit reads the form
     * and the photos anew.
     */
    private AmazonFeedbackReq request;

    @Override
    protected void initView() {
        setToolbarTitle(getString(R.string.string_amz_feedback));

        mOrderIdEdt = findViewById(R.id.fb_order_edt);
        mModelEdt = findViewById(R.id.fb_model_edt);
        mTitleEdt = findViewById(R.id.fb_title_edt);
        mDescEdt = findViewById(R.id.fb_desc_edt);
        mDescTipsTv = findViewById(R.id.fb_desc_tips_tv);
        mNameEdt = findViewById(R.id.fb_name_edt);
        mEmailEdt = findViewById(R.id.fb_email_edt);
        mTypeTv = findViewById(R.id.fb_type_desc_tv);
        mDescMustTv = findViewById(R.id.fb_desc_title_must);

        findViewById(R.id.fb_submit_btn).setOnClickListener(this);
        findViewById(R.id.fb_images_cl).setOnClickListener(this);
        findViewById(R.id.fb_type_cl).setOnClickListener(this);

        mDescEdt.addTextChangedListener(this);

        mContentLayout = findViewById(R.id.fb_content_ll);
        mDoneLayout = findViewById(R.id.fb_done_ll);
        mPhotoHeaderLayout = findViewById(R.id.fb_images_cl);
        mPhotoListLayout = findViewById(R.id.fb_images_list_cl);

        GridView gdResgroup = findViewById(R.id.fb_images_list_gv);
        // The adapter gets this activity as its listener, so deleting a photo in the grid arrives
        // in onItemDelete.
        gdResgroup.setAdapter(mAdapter = new AmazonPhotoGridAdapter(this, mPhotoList, this));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null) {
            // The order id passed by AmazonOrderActivity pre-fills the field; the user can still
            // edit it.
            String orderId = intent.getStringExtra("orderId");
            if(orderId != null) {
                mOrderIdEdt.setText(orderId);
            }
        }
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // The stored account email pre-fills the field only when it passes the same Utils.isEmail
        // check used on submit.
        if(userInfo != null && Utils.isEmail(userInfo.getEmail())) {
            mEmailEdt.setText(userInfo.getEmail());
        }
    }

    @Override
    protected AmazonFeedbackContract.IAmazonFeedbackPresenter createPresenter() {
        return new AmazonFeedbackPresenter(this);
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 描述字符个数限制
        if (s.length() > MAX_LENGTH) {
            // Deleting from s fires afterTextChanged again, but the length is then exactly
            // MAX_LENGTH and nothing more is cut; pasting up to 1005 characters leaves 1000 and
            // shows "1000/1000".
            s.delete(MAX_LENGTH, s.length());
        }
        // Locale.ENGLISH keeps the counter in Western digits whatever the device language.
        mDescTipsTv.setText(String.format(Locale.ENGLISH, "%d/%d", s.length(), MAX_LENGTH));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_amz_feedback;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.fb_type_cl:
                chooseProblemType();
                break;
            case R.id.fb_images_cl:
                chooseImage();
                break;
            case R.id.fb_submit_btn:
                submitForm();
                break;
            default:
                break;
        }
    }

    private void chooseImage() {
        // The four-photo limit is checked before asking for permissions, so a full list never
        // opens the picker.
        if(mPhotoList.size() >= 4) {
            showToast(getString(R.string.string_amz_upload_photos_limit));
            return;
        }
        // The picker opens only from the callback that PermissionManager runs once the permissions
        // are granted.
        PermissionManager.get().requestPermission(this, () -> {
            Intent getAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
            getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
            Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, REQUEST_CODE_GALLERY);
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void chooseProblemType() {
        if (mPvTypeOptions == null) {
            final String[] mTypeArr = getResources().getStringArray(R.array.string_amz_problem_type_array);
            // The picker is built once and reused; its callback stores the first-column index and
            // marks the description as required only for the last entry of the type array.
            mPvTypeOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                LogUtil.d(TAG, "pick " + options1 + "," + option2 + "," + options3);
                mCurrentType = options1;
                mTypeTv.setText(mTypeArr[options1]);
                mDescMustTv.setVisibility(options1 == mTypeArr.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }).setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_amz_problem_type2))
                    .setContentTextSize(18)
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))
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
            mPvTypeOptions.setPicker(Arrays.asList(mTypeArr));
        }
        mPvTypeOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed gallery pick with data is handled; a cancelled pick leaves the list
        // unchanged.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && null != data) {

            if (data.getData() != null) {

                Uri uri = data.getData();
                File file = null;
                //判断Android版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = FileUtils.getFileFromUri(mContext, uri);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String path = ImageUtil.getPath(mContext, uri);
                        if (path != null) {
                            file = new File(path);
                        }
                    } else {
                        String path = uri.getPath();
                        file = new File(path);
                    }
                }
                if (file != null) {
                    String srcPath = file.getPath();
                    // Duplicates are detected by path string, so picking the same image twice adds
                    // it only once.
                    if(!mPhotoList.contains(srcPath) ) {
                        mPhotoList.add(srcPath);
                        mAdapter.notifyDataSetChanged();
                        // The first photo switches the header background and reveals the grid;
                        // onItemDelete undoes both when the list empties again.
                        if (mPhotoList.size() == 1) {
                            mPhotoHeaderLayout.setBackgroundResource(R.drawable.shape_bg_top);
                            mPhotoListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    showToast(getString(R.string.string_amz_open_file_fail));
                    LogUtil.d(TAG, "file path is empty");
                }
            }
        }
    }

    private void submitForm() {
        String orderStr = mOrderIdEdt.getText().toString();
        String modelStr = mModelEdt.getText().toString();
        String descStr = mDescEdt.getText().toString();
        String nameStr = mNameEdt.getText().toString();
        String emailStr = mEmailEdt.getText().toString();
        String titleStr = mTitleEdt.getText().toString();

        // Checks run in order (order id, type, description, name, email presence, email format)
        // and the first failure shows its toast and stops the submit.
        if(TextUtils.isEmpty(orderStr)) {
            showToast(getString(R.string.string_amz_order_id_hint));
            return;
        }
        if(mCurrentType == -1) {
            showToast(getString(R.string.string_amz_problem_type_hint));
            return;
        }

        //选择其他问题时，描述必填
        if(mCurrentType == getResources().getStringArray(R.array.string_amz_problem_type_array).length-1 && TextUtils.isEmpty(descStr)) {
            showToast(getString(R.string.string_amz_desc_hint));
            return;
        }
        if(TextUtils.isEmpty(nameStr)) {
            showToast(getString(R.string.string_amz_name_hint));
            return;
        }
        if(TextUtils.isEmpty(emailStr)) {
            showToast(getString(R.string.string_amz_email_hint));
            return;
        }

        if(!Utils.isEmail(emailStr)) {
            showToast(getString(R.string.string_incorrect_email_format));
            return;
        }

        // The loading view stays until onResponseAddSuccess or onResponseAddFail hides it; upload
        // callbacks always end in an add call.
        showLoading();

        // A request being sent is sent again as it is; a failed add dropped it, so it is built anew.
        if(request != null) {
            mPresenter.add(request);
        }
        else {
            request = new AmazonFeedbackReq();
            request.setAppSystem("ANDROID");
            request.setAppLang(Utils.getLanguage());
            request.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
            request.setAmzShopId(UserOperationManager.get().getAmazonShopId());
            request.setOrderId(orderStr);
            request.setProductModel(modelStr);
            request.setMac(UserOperationManager.get().getMac());

            request.setUserName(nameStr);
            request.setUserEmail(emailStr);

            request.setProblemDesc(descStr);
            // The picker index is zero-based and the server value one-based: index 0 is sent as 1.
            request.setProblemType(mCurrentType + 1);
            request.setTitle(titleStr);

            //有图片需要先上传
            if(mPhotoList != null && mPhotoList.size() > 0) {
                //上传图片并等待返回
                mCurrentIndex = 0;
                // Only the first upload starts here; each upload callback starts the next one, and
                // the last one sends the request.
                mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
            }
            else {
                mPresenter.add(request);
            }
        }
    }


    @Override
    public void onResponseAddSuccess() {
        hideLoading();
        // On success the form is replaced by the done layout instead of closing the screen.
        mContentLayout.setVisibility(View.GONE);
        mDoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseAddFail() {
        hideLoading();
        // Clearing both the request and the uploaded paths makes the next submit reread the form
        // and upload every photo again, instead of adding duplicate server paths.
        request = null;
        mServerPhotoList.clear();
        showToast(getString(R.string.string_amz_submit_fail));
    }

    @Override
    public void onResponseUploadSuccess(String imagePath) {
        // Example with photos a, b, c where b fails: index 0 succeeds giving [a'], b fails and
        // only moves the index to 2, c succeeds giving [a', c'], the index reaches 3, and images
        // becomes "a',c'".
        mCurrentIndex++;
        mServerPhotoList.add(imagePath);
        if(mCurrentIndex >= mPhotoList.size()) {
            //图片上传完毕
            request.setImages(Utils.join(mServerPhotoList, ","));
            mPresenter.add(request);
        }
        else {
            //上传下一张图片
            mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
        }
    }

    @Override
    public void onResponseUploadFail() {
        // A failed upload is skipped: the index advances as on success, but no server path is
        // recorded and the submit goes on.
        mCurrentIndex++;
        if(mCurrentIndex >= mPhotoList.size()) {
            //图片上传完毕
            request.setImages(Utils.join(mServerPhotoList, ","));
            mPresenter.add(request);
        }
        else {
            //上传下一张图片
            mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
        }
    }

    @Override
    public void onItemDelete(int index, List<String> photoList) {
        LogUtil.d(TAG, "onItemDelete = "+index);
        // Removes by position from the list the adapter passes in, then redraws the grid.
        photoList.remove(index);
        mAdapter.notifyDataSetChanged();
        // Removing the last photo restores the header background and hides the grid, the reverse
        // of the first-pick step in onActivityResult.
        if (photoList.size() == 0) {
            mPhotoHeaderLayout.setBackgroundResource(R.drawable.shape_bg);
            mPhotoListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key goes through finishThis so that the caller receives REQUEST_CODE as the
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finishThis();
        super.onBackPressed();
    }

    /**
     * 点击返回键时返回操作
     */
    private void finishThis(){
        // The result code is REQUEST_CODE (1002) rather than RESULT_OK, which is what
        // AmazonOrderActivity matches before closing too.
        setResult(REQUEST_CODE, getIntent());
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // On touch-down the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it; the event is still dispatched normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN ){
            View v = getCurrentFocus();//获取焦点所在view
                /*触摸点不在当前输入框内时隐藏键盘*/
            if(isShouldHideInput(v, ev)){
                hideSoftKeyBoard();
            }
            return super.dispatchTouchEvent(ev);
        }
        // For other actions the window gets the event first, and the activity handles it only if
        // the window did not consume it.
        if(getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event){
        // Bounds are the view's window location plus its size. An EditText at (40, 200) of size
        // 300x80 counts as hit only for 40 < x < 340 and 200 < y < 280, so touches on the edge
        // count as outside. When the focus is not an EditText, the keyboard is never hidden.
        if(v instanceof EditText){
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            //触摸点不在view之内
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

}
