/*
 * Collects a product exchange request for an order and submits it through the presenter. The form
 * is prefilled from order JSON in the launch intent and from the stored user email. The user picks
 * a problem type on a wheel picker and up to four images from the system photo picker. On submit
 * the fields are checked, one request object is built, and the images upload one after another,
 * each presenter callback starting the next. After the last upload the URLs are joined with commas
 * and the request is sent; later callbacks close the screen with result 1001, show a done panel,
 * or drop the request so a retry starts fresh.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ArrayRes;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import com.cylalia.lib_core.adapter.ImageGridAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.photopicker.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.FastExchangePresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import mvp.contract.FastExchangeApi;
import mvp.contract.FastExchangeView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.bigkoo.pickerview.view.OptionsPickerView;

public class AmazonFastExchangeActivity extends BaseActivity<FastExchangeApi> implements FastExchangeView, ImageGridAdapter.OnItemDeleteListener, TextWatcher {

    private static final String TAG = "AmazonFastExchangeActivity";
    /**
     * Request code matched only in onActivityResult; picks made through pickImageLauncher arrive
     * in handleImageUri instead.
     */
    private static final int SELECT_PHOTO = 103;

    private ConstraintLayout imagesContainer;
    private ConstraintLayout imagesListContainer;
    private ImageGridAdapter imageAdapter;
    /**
     * Local file paths of the chosen images, in pick order and without repeats; addImage refuses a
     * fifth, and the upload chain walks this list by uploadIndex.
     */
    private final List imagePaths = new ArrayList();
    /**
     * Index into imagePaths of the image being uploaded; set to 0 when a chain starts and advanced
     * by both upload callbacks.
     */
    private int uploadIndex;
    /**
     * Server results of successful uploads, in upload order, later joined with commas into the
     * request's images.
     */
    private final List uploadedUrls = new ArrayList();
    /**
     * Built once per attempt in submitRequest; the upload callbacks add the image URLs to it
     * before it is sent.
     */
    private AmazonFastExchangeReq exchangeReq;
    /**
     * Zero-based index of the chosen picker row, or -1 while none is chosen; submitRequest rejects
     * -1 and sends the value plus one.
     */
    private int selectedProblemType = -1;
    private LinearLayout contentLayout;
    private ConstraintLayout doneLayout;
    private OptionsPickerView problemTypePicker;
    private TextView orderTv;
    private TextView descTipsTv;
    private TextView problemTypeTv;
    private TextView descTitleMust;
    private EditText modelEdt;
    private EditText descEdt;
    private EditText nameEdt;
    private EditText emailEdt;
    private EditText streetEdt;
    private EditText floorEdt;
    private EditText cityEdt;
    private EditText areaEdt;
    private EditText countryEdt;
    private EditText postcodeEdt;
    private AmzOrderBean orderBean;

    /**
     * Builds the wheel picker on the first call only and shows the same instance afterwards. Its
     * rows come from the problem type string array, and a confirmed pick reaches
     * onProblemTypeSelected with the row index as options1.
     */
    private void showProblemTypePicker() {
        if (problemTypePicker == null) {
            String[] problemTypeArray = getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
            problemTypePicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                onProblemTypeSelected(problemTypeArray, options1, option2, options3, v);
            }).setCancelText(getString(StringResourceIds.cancel))
                    .setSubmitText(getString(StringResourceIds.sure))
                    .setTitleText(getString(StringResourceIds.string_amz_problem_type2))
                    .setContentTextSize(18)
                    .setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTitleColor(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(0)
                    .build();
            problemTypePicker.setPicker(Arrays.asList(problemTypeArray));
        }
        problemTypePicker.show();
    }

    /**
     * Returns result code 1001 with the launching intent, the same number start passes as request
     * code, then closes the screen.
     */
    private void finishWithResult() {
        setResult(1001, getIntent());
        finish();
    }

    /**
     * Returns true only when the view is an EditText and the touch falls outside its window
     * rectangle; edges count as outside because the checks are strict. For example, an EditText at
     * (100, 200) sized 300 by 50 spans x 100 to 400, so a touch at x 450 returns true. Any other
     * view, including null when nothing has focus, returns false.
     */
    private boolean isOutsideEditText(View view, MotionEvent e) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(e.getX() > (float) left && e.getX() < (float) right && e.getY() > (float) top && e.getY() < (float) bottom);
        }
        return false;
    }

    /**
     * The last row of the array is the type that needs a description. Picking it makes the
     * description field focusable and shows the required marker. Any other row hides the marker
     * with INVISIBLE, so the layout keeps its space.
     */
    private void onProblemTypeSelected(String[] problemTypes, int options1, int option2, int options3, View v) {
        LogUtils.d(TAG, "pick " + options1 + "," + option2 + "," + options3);
        selectedProblemType = options1;
        problemTypeTv.setText(problemTypes[selectedProblemType]);
        if (selectedProblemType == problemTypes.length - 1) {
            descEdt.setFocusable(true);
        }
        descTitleMust.setVisibility(selectedProblemType == problemTypes.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Receives the photo picker result; a null Uri means nothing was picked. The Uri becomes a
     * file path, and a path already listed is ignored. When the list grows from empty to one item,
     * the container gets shape_bg_top and the grid becomes visible.
     */
    private void handleImageUri(Uri data) {
        if (data == null) {
            return;
        }
        File mImageFile = BitmapUtils.getFileFromUri(context, data);
        if (mImageFile != null) {
            String path = mImageFile.getPath();
            if (!imagePaths.contains(path)) {
                imagePaths.add(path);
                imageAdapter.notifyDataSetChanged();
                if (imagePaths.size() == 1) {
                    imagesContainer.setBackgroundResource(DrawableRes.shape_bg_top);
                    imagesListContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            showMessage(getString(StringResourceIds.string_amz_open_file_fail));
            LogUtils.d(TAG, "file path is empty");
        }
    }

    /**
     * Caps the selection at four: with four paths already listed, the limit message is shown and
     * the picker is not opened.
     */
    private void addImage() {
        if (imagePaths.size() >= 4) {
            showMessage(getString(StringResourceIds.string_amz_upload_photos_limit));
            return;
        }
        launchImagePickerNew();
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> handleImageUri(uri));

    /**
     * Restricts the system photo picker to images; each launch returns at most one Uri.
     */
    private void launchImagePickerNew(){
        pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * initData expects the order as JSON text under the "order" extra.
     */
    public static void start(Activity activity, String orderBean) {
        AppNavigator.getInstance().startAmazonFastExchange(activity, orderBean, 1001);
    }

    /**
     * Reads all fields first, then validates them in this order, stopping at the first failure
     * with its message: problem type chosen, description when the last type is chosen, name, email
     * present and well formed, city, area, country and postcode. Model, street and floor may be
     * empty. showLoading runs only after every check passes.
     */
    private void submitRequest() {

        String model = modelEdt.getText().toString();
        String desc = descEdt.getText().toString();
        String name = nameEdt.getText().toString();
        String email = emailEdt.getText().toString();
        String street = streetEdt.getText().toString();
        String floor = floorEdt.getText().toString();
        String city = cityEdt.getText().toString();
        String area = areaEdt.getText().toString();
        String postcode = postcodeEdt.getText().toString();
        String country = countryEdt.getText().toString();
        String tempTripId = orderBean.getOrderId();

        if (selectedProblemType == -1) {
            showMessage(getString(StringResourceIds.string_amz_problem_type_hint));
            return;
        }
        String[] problemTypes = getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
        if (selectedProblemType == problemTypes.length - 1 && TextUtils.isEmpty(desc)) {
            showMessage(getString(StringResourceIds.string_amz_desc_hint));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showMessage(getString(StringResourceIds.string_amz_name_hint));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showMessage(getString(StringResourceIds.string_amz_email_hint));
            return;
        }
        if (!NumberUtils.isEmail(email)) {
            showMessage(getString(StringResourceIds.string_incorrect_email_format));
            return;
        }
        if (TextUtils.isEmpty(city)) {
            showMessage(getString(StringResourceIds.string_amz_city_hint));
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showMessage(getString(StringResourceIds.string_amz_area_hint));
            return;
        }
        if (TextUtils.isEmpty(country)) {
            showMessage(getString(StringResourceIds.string_amz_country_hint));
            return;
        }
        if (TextUtils.isEmpty(postcode)) {
            showMessage(getString(StringResourceIds.string_amz_postcode_hint));
            return;
        }
        showLoading();
        // A request being sent is sent again as it is; a failed one is dropped in
        // showExchangeFailed, so the next tap reads the form and uploads the images anew.
        if (exchangeReq != null) {
            presenter.submitFastExchange(exchangeReq);
        } else {
            exchangeReq = new AmazonFastExchangeReq();
            exchangeReq.setAppSystem("ANDROID");
            exchangeReq.setAppLang(NumberUtils.getLanguage());
            exchangeReq.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
            exchangeReq.setAmzShopId(UserOperationManager.get().getAmazonShopId());
            exchangeReq.setOrderId(tempTripId);
            exchangeReq.setProductModel(model);
            exchangeReq.setMac(UserOperationManager.get().getMac());
            exchangeReq.setUserName(name);
            exchangeReq.setUserEmail(email);
            exchangeReq.setProblemDesc(desc);
            exchangeReq.setPostcode(postcode);
            exchangeReq.setAddrStreet(street);
            exchangeReq.setAddrFloor(floor);
            exchangeReq.setAddrCity(city);
            exchangeReq.setAddrArea(area);
            exchangeReq.setAddrCountry(country);
            // The server gets the type one-based: picker row 0 is sent as 1 and row 2 as 3.
            exchangeReq.setProblemType(selectedProblemType + 1);
            // With images, only the first upload starts here, and onImageUploaded or
            // onImageUploadFailed continues the chain. Without images, the request goes out at
            // once with no image URLs set.
            if (imagePaths != null && imagePaths.size() > 0) {
                uploadIndex = 0;
                File file = new File((String) imagePaths.get(uploadIndex));
                presenter.uploadFile(file);
            } else {
                presenter.submitFastExchange(exchangeReq);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int viewId = v.getId();
        if (viewId == ViewIds.fe_images_cl) {
            addImage();
        } else if (viewId == ViewIds.fe_submit_btn) {
            submitRequest();
        } else if (viewId == ViewIds.fe_type_cl) {
            showProblemTypePicker();
        }
    }

    /**
     * Each success stores the returned URL and moves to the next path. Once uploadIndex reaches
     * the list size, the URLs are joined and the request is submitted. With three images returning
     * A, B and C, the third callback sets uploadIndex to 3, sets the images to A,B,C and submits.
     */
    @Override
    public void onImageUploaded(String data) {
        uploadIndex++;
        uploadedUrls.add(data);
        if (uploadIndex >= imagePaths.size()) {
            exchangeReq.setImages(NumberUtils.join(uploadedUrls, ","));
            presenter.submitFastExchange(exchangeReq);
        } else {
            presenter.uploadFile(new File((String) imagePaths.get(uploadIndex)));
        }
    }

    @Override
    public void onSubmitSuccess() {
        hideLoading();
        finishWithResult();
    }

    @Override
    public void showExchangeFailed() {
        hideLoading();
        exchangeReq = null;
        uploadedUrls.clear();
        showMessage(getString(StringResourceIds.string_amz_submit_fail));
    }

    @Override
    public void onImageUploadFailed() {
        uploadIndex++;
        if (uploadIndex >= imagePaths.size()) {
            exchangeReq.setImages(NumberUtils.join(uploadedUrls, ","));
            presenter.submitFastExchange(exchangeReq);
        } else {
            presenter.uploadFile(new File((String) imagePaths.get(uploadIndex)));
        }
    }

    @Override
    protected FastExchangeApi createPresenter() {
        return new FastExchangePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_fast_exchange;
    }

    /**
     * Fills fields bound in initEvent, so those views must be looked up first. The order JSON
     * becomes orderBean, which submitRequest later reads for the order id. Country, city, area
     * (from the order's state) and postcode are prefilled. The email is prefilled only when the
     * stored server email passes the same isEmail check used on submit.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            String orderString = intent.getStringExtra("order");
            if (orderString != null) {
                orderBean = new Gson().fromJson(orderString, AmzOrderBean.class);
                if (orderBean != null) {
                    orderTv.setText(orderBean.getOrderId());
                    countryEdt.setText(orderBean.getCountry());
                    cityEdt.setText(orderBean.getCity());
                    areaEdt.setText(orderBean.getState());
                    postcodeEdt.setText(orderBean.getPostcode());
                }
            }
        }
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        if (serverUserInfo != null && NumberUtils.isEmail(serverUserInfo.getEmail())) {
            emailEdt.setText(serverUserInfo.getEmail());
        }
    }

    @Override
    public void showSubmitDone() {
        hideLoading();
        contentLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemDelete(int pos, List paths) {
        LogUtils.d(TAG, "onItemDelete = " + pos);
        paths.remove(pos);
        imageAdapter.notifyDataSetChanged();
        if (paths.size() == 0) {
            imagesContainer.setBackgroundResource(DrawableRes.shape_bg);
            imagesListContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        setTitle3(getString(StringResourceIds.string_amz_fast_exchange));
        orderTv = findViewById(ViewIds.fe_order_tv);
        modelEdt = findViewById(ViewIds.fe_model_edt);
        descEdt = findViewById(ViewIds.fe_desc_edt);
        descTipsTv = findViewById(ViewIds.fe_desc_tips_tv);
        nameEdt = findViewById(ViewIds.fe_name_edt);
        emailEdt = findViewById(ViewIds.fe_email_edt);
        streetEdt = findViewById(ViewIds.fe_street_edt);
        floorEdt = findViewById(ViewIds.fe_floor_edt);
        cityEdt = findViewById(ViewIds.fe_city_edt);
        areaEdt = findViewById(ViewIds.fe_area_edt);
        countryEdt = findViewById(ViewIds.fe_country_edt);
        postcodeEdt = findViewById(ViewIds.fe_postcode_edt);
        problemTypeTv = findViewById(ViewIds.fe_type_desc_tv);
        descTitleMust = findViewById(ViewIds.fe_desc_title_must);

        findViewById(ViewIds.fe_submit_btn).setOnClickListener(this);
        findViewById(ViewIds.fe_images_cl).setOnClickListener(this);
        findViewById(ViewIds.fe_type_cl).setOnClickListener(this);

        descEdt.addTextChangedListener(this);
        contentLayout = findViewById(ViewIds.fe_content_ll);
        doneLayout = findViewById(ViewIds.fe_done_ll);

        // fe_images_cl is both the add-image tap target and the container whose background follows
        // the image count.
        imagesContainer = findViewById(ViewIds.fe_images_cl);
        imagesListContainer = findViewById(ViewIds.fe_images_list_cl);
        GridView gridView = findViewById(ViewIds.fe_images_list_gv);
        imageAdapter = new ImageGridAdapter(this, imagePaths, this);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 1000) {
            s.delete(1000, s.length());
        }
        descTipsTv.setText(String.format(Locale.ENGLISH, "%d/1000", s.length()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideSoftInput();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO) {
            switch (resultCode) {
                case RESULT_OK:
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    Uri image = data.getData();
                    File mImageFile = BitmapUtils.getFileFromUri(context, image);
                    if (mImageFile != null) {
                        String path = mImageFile.getPath();
                        if (!imagePaths.contains(path)) {
                            imagePaths.add(path);
                            imageAdapter.notifyDataSetChanged();
                            if (imagePaths.size() == 1) {
                                imagesContainer.setBackgroundResource(DrawableRes.shape_bg_top);
                                imagesListContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        showMessage(getString(StringResourceIds.string_amz_open_file_fail));
                        LogUtils.d(TAG, "file path is empty");
                    }
                    break;
            }
        }
    }


}
