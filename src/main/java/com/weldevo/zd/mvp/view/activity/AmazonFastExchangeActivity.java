/*
 * Runs an exchange-request form for an Amazon order: the launching intent carries the order as
 * JSON, which prefills the order id and address, and the user picks a problem type, attaches up to
 * four gallery photos and fills in contact and address fields. On submit the fields are validated
 * in a fixed order, a request is built once, and any photos are uploaded one at a time through the
 * presenter, whose upload callbacks advance a shared index until the request is sent with the
 * joined image URLs. A successful send swaps the form for a done view; a failed send or going back
 * finishes with REQUEST_CODE as the result code.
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
import com.google.gson.Gson;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.AmazonPhotoGridAdapter;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.bean.amz.AmazonFastExchangeReq;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.AmzOrderBean;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.mvp.Contract.AmazonFastExchangeContract;
import com.weldevo.zd.mvp.presenter.AmazonFastExchangePresenter;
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
 * @description: 亚马逊快速换新界面
 */
public class AmazonFastExchangeActivity
        extends BaseActivity<AmazonFastExchangeContract.IAmazonFastExchangePresenter>
        implements AmazonFastExchangeContract.IAmazonFastExchangeView,
        AmazonPhotoGridAdapter.OnItemClickListener,
        TextWatcher {

    private static final String TAG = AmazonFastExchangeActivity.class.getCanonicalName();
    /**
     * Used both as the request code in startFastExchangeActivity and as the result code in
     * finishThis.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * Matched in onActivityResult to recognise the gallery pick started by chooseImage.
     */
    private static final int REQUEST_CODE_GALLERY = 103;
    /**
     * Enforced in afterTextChanged; the "/1000" counter text there repeats the same limit as a
     * literal, so both must change together.
     */
    private static final int MAX_LENGTH = 1000;

    private LinearLayout mContentLayout;
    private ConstraintLayout mPhotoHeaderLayout, mPhotoListLayout, mDoneLayout;
    private TextView mOrderIdTv, mTypeTv, mDescTipsTv, mDescMustTv;
    private EditText mProductModelEdt, mDescEdt, mNameEdt, mEmailEdt, mStreetEdt,
            mFloorEdt, mCityEdt, mAreaEdt, mPostcodeEdt, mCountryEdt;

    /**
     * Index into string_amz_problem_type_array chosen in the picker; -1 means nothing chosen yet
     * and blocks submitForm. It is sent to the server as index + 1.
     */
    private int mCurrentType = -1;

    private AmazonPhotoGridAdapter mAdapter;
    /**
     * Local file paths of picked photos; the adapter is constructed with this list, so
     * notifyDataSetChanged redraws from it.
     */
    private final List<String> mPhotoList = new ArrayList<>();
    /**
     * Server URLs from successful uploads, in upload order; failed uploads add nothing.
     */
    private final List<String> mServerPhotoList = new ArrayList<>();

    private OptionsPickerView<String> mPvTypeOptions;

    private AmzOrderBean amzOrder;

    /**
     * Built on the first submit that passes validation; later submits resend this same object
     * without rereading the form fields.
     */
    private AmazonFastExchangeReq request;
    /**
     * Position in mPhotoList of the photo currently uploading; the upload callbacks advance it.
     */
    private int mCurrentIndex;

    @Override
    protected int getLayout() {
        return R.layout.activity_amz_fast_exchange;
    }

    @Override
    protected void initView() {
        setToolbarTitle(getString(R.string.string_amz_fast_exchange));
        mOrderIdTv = findViewById(R.id.fe_order_tv);
        mProductModelEdt = findViewById(R.id.fe_model_edt);
        mDescEdt = findViewById(R.id.fe_desc_edt);
        mDescTipsTv = findViewById(R.id.fe_desc_tips_tv);
        mNameEdt = findViewById(R.id.fe_name_edt);
        mEmailEdt = findViewById(R.id.fe_email_edt);
        mStreetEdt = findViewById(R.id.fe_street_edt);
        mFloorEdt = findViewById(R.id.fe_floor_edt);
        mCityEdt = findViewById(R.id.fe_city_edt);
        mAreaEdt = findViewById(R.id.fe_area_edt);
        mCountryEdt = findViewById(R.id.fe_country_edt);
        mPostcodeEdt = findViewById(R.id.fe_postcode_edt);
        mTypeTv = findViewById(R.id.fe_type_desc_tv);
        mDescMustTv = findViewById(R.id.fe_desc_title_must);

        // The activity is the listener for these three views, and their ids are dispatched in
        // onClickView.
        findViewById(R.id.fe_submit_btn).setOnClickListener(this);
        findViewById(R.id.fe_images_cl).setOnClickListener(this);
        findViewById(R.id.fe_type_cl).setOnClickListener(this);

        // Lets afterTextChanged cap the description length and update the counter.
        mDescEdt.addTextChangedListener(this);

        mContentLayout = findViewById(R.id.fe_content_ll);
        mDoneLayout = findViewById(R.id.fe_done_ll);

        // The same view is the click target that opens the gallery and the header whose background
        // changes when the photo list appears or empties.
        mPhotoHeaderLayout = findViewById(R.id.fe_images_cl);
        mPhotoListLayout = findViewById(R.id.fe_images_list_cl);
        GridView gvType = findViewById(R.id.fe_images_list_gv);
        // Passing this as listener routes the adapter's delete events to onItemDelete.
        mAdapter = new AmazonPhotoGridAdapter(this, mPhotoList, this);
        gvType.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // The extra is an AmzOrderBean serialised with Gson, as written by
            // startFastExchangeActivity; submitForm reads amzOrder, so the screen expects to be
            // opened with it.
            String amzOrderStr = intent.getStringExtra("order");
            if (amzOrderStr != null) {
                amzOrder = new Gson().fromJson(amzOrderStr, AmzOrderBean.class);
                if (amzOrder != null) {
                    mOrderIdTv.setText(amzOrder.getOrderId());
                    mCountryEdt.setText(amzOrder.getCountry());
                    mCityEdt.setText(amzOrder.getCity());
                    mAreaEdt.setText(amzOrder.getState());
                    mPostcodeEdt.setText(amzOrder.getPostcode());
                }
            }
        }

        // The stored email is copied into the form only when Utils.isEmail accepts it, so an
        // invalid stored value leaves the field empty.
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null && Utils.isEmail(userInfo.getEmail())) {
            mEmailEdt.setText(userInfo.getEmail());
        }
    }

    @Override
    protected AmazonFastExchangeContract.IAmazonFastExchangePresenter createPresenter() {
        return new AmazonFastExchangePresenter(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()) {
            case R.id.fe_submit_btn:
                submitForm();
                break;
            case R.id.fe_images_cl:
                chooseImage();
                break;
            case R.id.fe_type_cl:
                chooseProblemType();
                break;
            default:
                break;
        }
    }

    /**
     * 打开相册
     */
    private void chooseImage() {
        // The limit is checked before asking for permissions; with four photos attached the toast
        // shows and no picker opens.
        if (mPhotoList.size() >= 4) {
            showToast(getString(R.string.string_amz_upload_photos_limit));
            return;
        }

        // The lambda runs after PermissionManager handles the CAMERA and WRITE_EXTERNAL_STORAGE
        // request and launches the gallery picker; its result arrives in onActivityResult.
        PermissionManager.get().requestPermission(this, () -> {
            Intent fileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null)
                    .addCategory(Intent.CATEGORY_OPENABLE);
            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoIntent, REQUEST_CODE_GALLERY);
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void chooseProblemType() {
        // The picker is built on first use and kept, so later calls just show the same instance.
        if (mPvTypeOptions == null) {
            final String[] typeList = getResources().getStringArray(R.array.string_amz_problem_type_array);

            mPvTypeOptions = new OptionsPickerBuilder(AmazonFastExchangeActivity.this, (options1, option2, options3, v) -> {
                LogUtil.d(TAG, "pick " + options1 + "," + option2 + "," + options3);
                // The last array entry is the one that makes the description mandatory: with five
                // entries, picking index 4 shows the required marker, while any other index hides
                // it again.
                mCurrentType = options1;
                mTypeTv.setText(typeList[options1]);
                if (mCurrentType == (typeList.length - 1)) {
                    mDescEdt.setFocusable(true);
                }
                mDescMustTv.setVisibility(mCurrentType == (typeList.length - 1)
                        ? View.VISIBLE
                        : View.INVISIBLE);
            })
                    .setCancelText(getString(R.string.cancel))
                    .setSubmitText(getString(R.string.sure))
                    .setTitleText(getString(R.string.string_amz_problem_type2))
                    .setContentTextSize(18)//设置滚轮文字大小
                    .setDividerColor(getResources().getColor(R.color.color_EBEBEB))//设置分割线的颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setTitleColor(getResources().getColor(R.color.color_888888))//标题文字颜色
                    .setCancelColor(getResources().getColor(R.color.color_ED3131))//取消按钮文字颜色
                    .setSubmitColor(getResources().getColor(R.color.color_2C7AFF))//确定按钮文字颜色
                    .setTextColorCenter(getResources().getColor(R.color.color_2A2A2A))
                    .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setOutSideColor(0)//设置外部遮罩颜色
                    .build();

            mPvTypeOptions.setPicker(Arrays.asList(typeList));//添加数据源
        }

        mPvTypeOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                File file = null;
                // How the Uri becomes a file depends on the API level: FileUtils.getFileFromUri
                // from Android R on, ImageUtil.getPath from KitKat up to R, and the raw Uri path
                // below KitKat. A null result falls through to the failure toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = FileUtils.getFileFromUri(mContext, uri);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String path = ImageUtil.getPath(mContext, uri);
                    if (path != null) {
                        file = new File(path);
                    }
                } else {
                    file = new File(uri.getPath());
                }

                if (file != null) {
                    String path = file.getPath();

                    // Photos are keyed by path, so picking the same image twice adds it only once.
                    if (!mPhotoList.contains(path)) {
                        mPhotoList.add(path);
                        mAdapter.notifyDataSetChanged();

                        // Only the first photo reveals the grid and restyles the header;
                        // onItemDelete reverses this when the list becomes empty.
                        if (mPhotoList.size() == 1) {
                            mPhotoHeaderLayout.setBackgroundResource(R.drawable.shape_bg_top);
                            mPhotoListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showToast(getString(R.string.string_amz_open_file_fail));
                    LogUtil.d(TAG, "file path is empty");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting here fires the watcher again, but the second pass finds length 1000 and stops.
        // Pasting 1200 characters leaves 1000 and the counter reads "1000/1000".
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
        }
        mDescTipsTv.setText(String.format(Locale.ENGLISH, "%d/1000", s.length()));
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // All fields are read before validation; model, street and floor are never checked and may
        // be sent empty.
        String model = mProductModelEdt.getText().toString();
        String desc = mDescEdt.getText().toString();
        String username = mNameEdt.getText().toString();
        String email = mEmailEdt.getText().toString();
        String street = mStreetEdt.getText().toString();
        String floor = mFloorEdt.getText().toString();
        String city = mCityEdt.getText().toString();
        String area = mAreaEdt.getText().toString();
        String postcode = mPostcodeEdt.getText().toString();
        String country = mCountryEdt.getText().toString();
        String order = amzOrder.getOrderId();

        // Checks run in order: type, description for the last type, name, empty email, email
        // format, city, area, country, postcode. The first failure shows its toast and returns
        // without showing the loading view.
        if (mCurrentType == -1) {
            showToast(getString(R.string.string_amz_problem_type_hint));
            return;
        }

        String[] typeList = getResources().getStringArray(R.array.string_amz_problem_type_array);
        if (mCurrentType == (typeList.length - 1) && TextUtils.isEmpty(desc)) {
            showToast(getString(R.string.string_amz_desc_hint));
            return;
        }

        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.string_amz_name_hint));
            return;
        }

        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.string_amz_email_hint));
            return;
        }

        if (!Utils.isEmail(email)) {
            showToast(getString(R.string.string_incorrect_email_format));
            return;
        }

        if (TextUtils.isEmpty(city)) {
            showToast(getString(R.string.string_amz_city_hint));
            return;
        }

        if (TextUtils.isEmpty(area)) {
            showToast(getString(R.string.string_amz_area_hint));
            return;
        }

        if (TextUtils.isEmpty(country)) {
            showToast(getString(R.string.string_amz_country_hint));
            return;
        }

        if (TextUtils.isEmpty(postcode)) {
            showToast(getString(R.string.string_amz_postcode_hint));
            return;
        }

        // The loading view stays until onResponseAddSuccess or onResponseAddFail hides it; upload
        // callbacks do not hide it.
        showLoading();

        if (request != null) {
            mPresenter.add(request);
        } else {
            request = new AmazonFastExchangeReq();
            request.setAppSystem("ANDROID");
            request.setAppLang(Utils.getLanguage());
            request.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
            request.setAmzShopId(UserOperationManager.get().getAmazonShopId());
            request.setOrderId(order);
            request.setProductModel(model);
            request.setMac(UserOperationManager.get().getMac());
            request.setUserName(username);
            request.setUserEmail(email);
            request.setProblemDesc(desc);
            request.setPostcode(postcode);
            request.setAddrStreet(street);
            request.setAddrFloor(floor);
            request.setAddrCity(city);
            request.setAddrArea(area);
            request.setAddrCountry(country);
            // Picker indexes are zero-based, so the first entry (index 0) is sent as type 1.
            request.setProblemType(mCurrentType + 1);

            // Only the first photo is uploaded here; each upload callback starts the next one, so
            // uploads never overlap.
            if (mPhotoList != null && mPhotoList.size() > 0) {
                mCurrentIndex = 0;
                mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
            } else {
                mPresenter.add(request);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
        }
        // finishThis has already called finish, and the event is still passed on to the base
        // class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finishThis();
        super.onBackPressed();
    }

    @Override
    public void onResponseAddSuccess() {
        // The activity stays open showing the done view; it does not finish here.
        hideLoading();

        mContentLayout.setVisibility(View.GONE);
        mDoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseAddFail() {
        // A failed send closes the form with the REQUEST_CODE result and the entered data is lost.
        hideLoading();
        finishThis();
    }

    @Override
    public void onResponseUploadSuccess(String imgUrl) {
        // Three photos: index 0 succeeds and becomes 1, upload photo 1; success makes 2, upload
        // photo 2; success makes 3, which reaches the size, so the three URLs are joined with
        // commas and the request is sent.
        mCurrentIndex++;
        mServerPhotoList.add(imgUrl);

        if (mCurrentIndex >= mPhotoList.size()) {
            request.setImages(Utils.join(mServerPhotoList, ","));
            mPresenter.add(request);
        } else {
            mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
        }
    }

    @Override
    public void onResponseUploadFail() {
        // A failed photo is skipped and its URL is not collected; the chain still reaches the
        // send, so if every upload fails the images are joined from an empty list.
        mCurrentIndex++;

        if (mCurrentIndex >= mPhotoList.size()) {
            request.setImages(Utils.join(mServerPhotoList, ","));
            mPresenter.add(request);
        } else {
            mPresenter.uploadImage(new File(mPhotoList.get(mCurrentIndex)));
        }
    }

    @Override
    public void onItemDelete(int position, List<String> photoList) {
        LogUtil.d(TAG, "onItemDelete = " + position);
        // Removes from the list the adapter passes in, then redraws; when the last photo is
        // removed, the header and grid return to the empty state.
        photoList.remove(position);
        mAdapter.notifyDataSetChanged();

        if (photoList.size() == 0) {
            mPhotoHeaderLayout.setBackgroundResource(R.drawable.shape_bg);
            mPhotoListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch-down outside the focused EditText, the keyboard is hidden before normal
        // dispatch. Other actions are offered to the window first and reach the activity only if
        // the window does not consume them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftKeyBoard();
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isUseToolbar() {
        return true;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds on any side. Edges count as outside because the comparisons are strict. Example: left
     * 40 and width 200 give right 240, so x = 250 returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1],
                    bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) ||
                    !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * The order must be the Gson JSON of an AmzOrderBean, since initData parses it back. The
     * caller receives the result under REQUEST_CODE.
     */
    public static void startFastExchangeActivity(Activity activity, String order) {
        Intent intent = new Intent(activity, AmazonFastExchangeActivity.class);
        intent.putExtra("order", order);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The launching intent is handed back as result data with REQUEST_CODE as the result code,
     * rather than RESULT_OK or RESULT_CANCELED.
     */
    private void finishThis() {
        Intent intent = getIntent();
        setResult(REQUEST_CODE, intent);
        finish();
    }
}
