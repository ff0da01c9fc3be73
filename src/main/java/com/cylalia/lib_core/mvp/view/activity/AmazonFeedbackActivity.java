/*
 * Collects a feedback form for one order and sends it through the presenter. The form holds order
 * id, model, title, description, name, email, a problem type and up to four images. Submitting
 * checks the fields in a fixed order, builds a request, then uploads the images one at a time.
 * Each upload callback advances uploadIndex and either uploads the next path or, after the last
 * one, puts the comma-joined URLs into the request and submits it. showSubmitDone swaps the form
 * for the done layout, and leaving by back returns result 1002 to the caller.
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

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.amz.AmazonFeedbackReq;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.bigkoo.pickerview.view.OptionsPickerView;

import mvp.contract.FeedbackContract;
import mvp.contract.FeedbackView2;

public class AmazonFeedbackActivity extends BaseActivity<FeedbackContract> implements FeedbackView2, ImageGridAdapter.OnItemDeleteListener, TextWatcher {
    private static final String TAG = "AmazonFeedbackActivity";
    private TextView descTipsTv;

    private EditText orderEdt;
    private EditText modelEdt;
    private EditText titleEdt;
    private EditText descEdt;
    private EditText nameEdt;
    private EditText emailEdt;
    /**
     * Local file paths of the picked images, in pick order. The list is handed to the grid adapter
     * and read by index during uploads.
     */
    private final List imagePaths;
    /**
     * URLs returned by successful uploads for the current request. They are joined with commas
     * into the request, and the list is cleared when a submit fails.
     */
    private final List uploadedUrls;
    /**
     * Non-null from the first valid submit until onSubmitFailed. While it is set, submitFeedback
     * resends it instead of rereading the fields.
     */
    private AmazonFeedbackReq request;
    /**
     * Index into imagePaths of the image being uploaded. Each upload callback advances it by one,
     * whether the upload succeeded or failed.
     */
    private int uploadIndex;
    /**
     * -1 means no type has been picked yet. Otherwise it is the position in the problem type
     * array, and it is sent as position + 1.
     */
    private int problemTypeIndex;
    private TextView typeDescTv;
    private TextView descTitleMust;
    private OptionsPickerView pickerView;
    private ImageGridAdapter imageAdapter;
    private LinearLayout contentLayout;
    private ConstraintLayout doneLayout;
    private ConstraintLayout imagesLayout;
    private ConstraintLayout imagesListLayout;
    ActivityResultLauncher pickImageLauncher;

    public AmazonFeedbackActivity() {
        this.imagePaths = new ArrayList();
        this.uploadedUrls = new ArrayList();
        this.problemTypeIndex = -1;
        // The result launcher is registered while the object is constructed, before the activity
        // starts, as the activity result API requires. A picked image's Uri goes to
        // handleImageUri, which ignores a null Uri from a cancelled pick.
        this.pickImageLauncher = this.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> this.handleImageUri(uri));
    }

    public static void launchForOrder(Activity activity, String orderId) {
        // The order id and 1002 go to the navigator; 1002 is also the result code that
        // finishWithResult sets.
        AppNavigator.getInstance().toAmazonFeedback(activity, orderId, 1002);
    }

    /**
     * Checks run in order and only the first failure shows its message: order id, problem type,
     * description (for the last type only), name, email present, then email format. Only when
     * every check passes does the upload or submit start.
     */
    private void submitFeedback() {
        String orderId = this.orderEdt.getText().toString();
        String productModel = this.modelEdt.getText().toString();
        String problemDesc = this.descEdt.getText().toString();
        String userName = this.nameEdt.getText().toString();
        String userEmail = this.emailEdt.getText().toString();
        String title = this.titleEdt.getText().toString();
        if (TextUtils.isEmpty(orderId)) {
            this.showMessage(this.getString(StringResourceIds.string_amz_order_id_hint));
        } else if (this.problemTypeIndex == -1) {
            this.showMessage(this.getString(StringResourceIds.string_amz_problem_type_hint));
        } else if (this.problemTypeIndex == this.getResources().getStringArray(ArrayRes.string_amz_problem_type_array).length - 1 && TextUtils.isEmpty(problemDesc)) {
            this.showMessage(this.getString(StringResourceIds.string_amz_desc_hint));
        } else if (TextUtils.isEmpty(userName)) {
            this.showMessage(this.getString(StringResourceIds.string_amz_name_hint));
        } else if (TextUtils.isEmpty(userEmail)) {
            this.showMessage(this.getString(StringResourceIds.string_amz_email_hint));
        } else if (!NumberUtils.isValidEmail(userEmail)) {
            this.showMessage(this.getString(StringResourceIds.string_incorrect_email_format));
        } else {
            this.showLoading();
            // A request being sent is sent again as it is. onSubmitFailed drops a failed one, so
            // the next submit reads the fields and uploads the images again.
            if (this.request != null) {
                this.presenter.submitFeedbackReq(this.request);
            } else {
                this.request = new AmazonFeedbackReq();
                this.request.setAppSystem("ANDROID");
                this.request.setAppLang(NumberUtils.getLanguage());
                this.request.setAmzMerchantId(UserOperationManager.get().getAmazonMerchantId());
                this.request.setAmzShopId(UserOperationManager.get().getAmazonShopId());
                this.request.setOrderId(orderId);
                this.request.setProductModel(productModel);
                this.request.setMac(UserOperationManager.get().getMac());
                this.request.setUserName(userName);
                this.request.setUserEmail(userEmail);
                this.request.setProblemDesc(problemDesc);
                // Shifts the zero-based picker position to the value sent, so the first type is
                // sent as 1.
                this.request.setProblemType(this.problemTypeIndex + 1);
                this.request.setTitle(title);
                // With images, only the first upload starts here and the submit waits for the
                // upload callbacks; without images, the request is submitted at once.
                if (this.imagePaths != null && this.imagePaths.size() > 0) {
                    // Reset so that a rebuilt request uploads again from the first image.
                    this.uploadIndex = 0;
                    this.presenter.uploadImage(new File((String) this.imagePaths.get(this.uploadIndex)));
                } else {
                    this.presenter.submitFeedbackReq(this.request);
                }
            }
        }
    }

    private void requestImagePermission() {
        // The four-image cap is checked before the picker opens. Paths already in the list are
        // never added twice, so duplicates do not count toward it.
        if (this.imagePaths.size() >= 4) {
            this.showMessage(this.getString(StringResourceIds.string_amz_upload_photos_limit));
        } else {
            this.launchImagePicker();
        }
    }

    private void showProblemTypePicker() {
        if (this.pickerView == null) {
            // Read once, when the picker is first built; the selection lambda captures this array.
            // Later opens reuse the same picker.
            String[] 问题类型 = this.getResources().getStringArray(ArrayRes.string_amz_problem_type_array);
            (this.pickerView = new OptionsPickerBuilder(this, (option1, option2, option3, view) -> this.onProblemTypeSelected(问题类型, option1, option2, option3, view)).setCancelText(this.getString(StringResourceIds.cancel)).setSubmitText(this.getString(StringResourceIds.sure)).setTitleText(this.getString(StringResourceIds.string_amz_problem_type2)).setContentTextSize(18).setDividerColor(this.getResources().getColor(ColorRes.color_EBEBEB)).setBgColor(this.getResources().getColor(ColorRes.color_wheel_bg)).setTitleBgColor(this.getResources().getColor(ColorRes.color_wheel_bg)).setTitleColor(this.getResources().getColor(ColorRes.color_888888)).setCancelColor(this.getResources().getColor(ColorRes.color_ED3131)).setSubmitColor(this.getResources().getColor(ColorRes.color_2C7AFF)).setTextColorCenter(this.getResources().getColor(ColorRes.color_wheel_center)).isRestoreItem(true).isCenterLabel(false).setOutSideColor(0).build()).setPicker(Arrays.asList(问题类型));
        }
        this.pickerView.show();
    }


    /**
     * Returns the launching intent as data, with result code 1002.
     */
    private void finishWithResult() {
        this.setResult(1002, this.getIntent());
        this.finish();
    }

    /**
     * Reports a touch as outside when the view is an EditText and the point is not strictly inside
     * its window rectangle. Any other view, including a null focus, gives false. For an EditText
     * at x = 100 with width 200, a touch at x = 100 or x = 300 counts as outside.
     */
    private boolean isTouchOutsideEditText(View pView, MotionEvent pMotionEvent) {
        if (!(pView instanceof EditText)) {
            return false;
        } else {
            int[] 编辑文本位置 = new int[]{0, 0};
            pView.getLocationInWindow(编辑文本位置);
            int X坐标 = 编辑文本位置[0];
            int Y坐标 = 编辑文本位置[1];
            int 底部Y坐标 = pView.getHeight() + Y坐标;
            int 右侧X坐标 = pView.getWidth() + X坐标;
            return !(pMotionEvent.getX() > (float) X坐标) || !(pMotionEvent.getX() < (float) 右侧X坐标) || !(pMotionEvent.getY() > (float) Y坐标) || !(pMotionEvent.getY() < (float) 底部Y坐标);
        }
    }

    private void onProblemTypeSelected(String[] problemTypes, int i, int i2, int i3, View view) {
        LogUtils.d(TAG, "pick " + i + "," + i2 + "," + i3);
        // The same last-entry rule that submitFeedback applies shows or hides the required mark on
        // the description title.
        problemTypeIndex = i;
        typeDescTv.setText(problemTypes[i]);
        descTitleMust.setVisibility(i == problemTypes.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void handleImageUri(Uri uri) {
        if (uri != null) {
            File file = BitmapUtils.getFileFromUri(this.context, uri);
            if (file != null) {
                String 文件路径 = file.getPath();
                // A path already in the list is dropped silently, so picking the same file twice
                // adds it once.
                if (!this.imagePaths.contains(文件路径)) {
                    this.imagePaths.add(文件路径);
                    this.imageAdapter.notifyDataSetChanged();
                    // A size of exactly 1 means the list has just gone from empty to one image, so
                    // the image grid is revealed only then.
                    if (this.imagePaths.size() == 1) {
                        this.imagesLayout.setBackgroundResource(DrawableRes.shape_bg_top);
                        this.imagesListLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                this.showMessage(this.getString(StringResourceIds.string_amz_open_file_fail));
                LogUtils.d(TAG, "file path is empty");
            }
        }

    }


    private void launchImagePicker() {
        pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }


    @Override
    public void onImageUploaded(String imageUrl) {
        this.uploadIndex = this.uploadIndex + 1;
        this.uploadedUrls.add(imageUrl);
        if (this.uploadIndex >= this.imagePaths.size()) {
            this.request.setImages(NumberUtils.join(this.uploadedUrls, ","));
            this.presenter.submitFeedbackReq(this.request);
        } else {
            this.presenter.uploadImage(new File((String) this.imagePaths.get(this.uploadIndex)));
        }

    }

    @Override
    public void onSubmitFailed() {
        this.hideLoading();
        this.request = null;
        this.uploadedUrls.clear();
        this.showMessage(this.getString(StringResourceIds.string_amz_submit_fail));
    }

    @Override
    public void onImageUploadFailed() {
        this.uploadIndex = this.uploadIndex + 1;
        if (this.uploadIndex >= this.imagePaths.size()) {
            this.request.setImages(NumberUtils.join(this.uploadedUrls, ","));
            this.presenter.submitFeedbackReq(this.request);
        } else {
            this.presenter.uploadImage(new File((String) this.imagePaths.get(this.uploadIndex)));
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_amz_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            String orderId = intent.getStringExtra("orderId");
            if (orderId != null) {
                this.orderEdt.setText(orderId);
            }
        }

        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null && NumberUtils.isValidEmail(userInfo.getEmail())) {
            this.emailEdt.setText(userInfo.getEmail());
        }

    }


    @Override
    public void onItemDelete(int pPosition, List pPaths) {
        LogUtils.d(TAG, "onItemDelete = " + pPosition);
        pPaths.remove(pPosition);
        this.imageAdapter.notifyDataSetChanged();
        if (pPaths.size() == 0) {
            this.imagesLayout.setBackgroundResource(DrawableRes.shape_bg);
            this.imagesListLayout.setVisibility(View.GONE);
        }

    }


    @Override
    protected void initEvent() {
        this.setTitle3(this.getString(StringResourceIds.string_amz_feedback));
        this.orderEdt = (EditText) this.findViewById(ViewIds.fb_order_edt);
        this.modelEdt = (EditText) this.findViewById(ViewIds.fb_model_edt);
        this.titleEdt = (EditText) this.findViewById(ViewIds.fb_title_edt);
        this.descEdt = (EditText) this.findViewById(ViewIds.fb_desc_edt);
        this.descTipsTv = (TextView) this.findViewById(ViewIds.fb_desc_tips_tv);
        this.nameEdt = (EditText) this.findViewById(ViewIds.fb_name_edt);
        this.emailEdt = (EditText) this.findViewById(ViewIds.fb_email_edt);
        this.typeDescTv = (TextView) this.findViewById(ViewIds.fb_type_desc_tv);
        this.descTitleMust = (TextView) this.findViewById(ViewIds.fb_desc_title_must);
        // The three clickable views share this activity as their listener, and onClickView tells
        // them apart by id.
        this.findViewById(ViewIds.fb_submit_btn).setOnClickListener(this);
        this.findViewById(ViewIds.fb_images_cl).setOnClickListener(this);
        this.findViewById(ViewIds.fb_type_cl).setOnClickListener(this);
        this.descEdt.addTextChangedListener(this);
        this.contentLayout = (LinearLayout) this.findViewById(ViewIds.fb_content_ll);
        this.doneLayout = (ConstraintLayout) this.findViewById(ViewIds.fb_done_ll);
        // The same view is both the click target that opens the picker and the container whose
        // background shows whether any images exist.
        this.imagesLayout = (ConstraintLayout) this.findViewById(ViewIds.fb_images_cl);
        this.imagesListLayout = (ConstraintLayout) this.findViewById(ViewIds.fb_images_list_cl);
        GridView imagesLayoutGv = (GridView) this.findViewById(ViewIds.fb_images_list_gv);
        // The adapter shows imagePaths and reports deletions back to onItemDelete.
        this.imageAdapter = new ImageGridAdapter(this, this.imagePaths, this);
        imagesLayoutGv.setAdapter(this.imageAdapter);

    }

    @Override
    public boolean isToolbarVisible() {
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
        if (s.length() > 1000) {
            s.delete(1000, s.length());
        }

        this.descTipsTv.setText(String.format(Locale.ENGLISH, "%d/1000", s.length()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only for action 0: hides the soft keyboard when the focused EditText is touched outside
        // its bounds, then dispatches normally. Other actions go to the window first and fall back
        // to the normal dispatch.
        if (ev.getAction() == 0) {
            if (this.isTouchOutsideEditText(this.getCurrentFocus(), ev)) {
                this.hideSoftInput();
            }

            return super.dispatchTouchEvent(ev);
        } else {
            return super.getWindow().superDispatchTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result for request code 103 the same way handleImageUri handles a picked Uri,
        // including skipping duplicates and revealing the grid on the first image.
        if (requestCode == 103 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();

            File file = BitmapUtils.getFileFromUri(context, imageUri);
            if (file != null) {
                String imgPath = file.getPath();
                if (!imagePaths.contains(imgPath)) {
                    imagePaths.add(imgPath);
                    imageAdapter.notifyDataSetChanged();
                    if (imagePaths.size() == 1) {
                        imagesLayout.setBackgroundResource(DrawableRes.shape_bg_top);
                        imagesListLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                showMessage(this.getString(StringResourceIds.string_amz_open_file_fail));
                LogUtils.d(TAG, "file path is empty");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        this.finishWithResult();
        super.onBackPressed();
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClickView(View pView) {
        super.onClickView(pView);
        int id = pView.getId();
        if (id == ViewIds.fb_images_cl) {
            this.requestImagePermission();
        } else if (id == ViewIds.fb_submit_btn) {
            this.submitFeedback();
        } else if (id == ViewIds.fb_type_cl) {
            this.showProblemTypePicker();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 sets the result first, and the default key handling still runs afterwards.
        if (keyCode == 4) {
            this.finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected FeedbackContract createPresenter() {
        return new FeedbackPresenter(this);
    }


    @Override
    public void showSubmitDone() {
        this.hideLoading();
        this.contentLayout.setVisibility(View.GONE);
        this.doneLayout.setVisibility(View.VISIBLE);
    }
}
