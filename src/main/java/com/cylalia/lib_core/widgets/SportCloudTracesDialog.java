/*
 * Shows a full-screen Dialog that lists sport types in a RecyclerView and reports the type chosen
 * in the adapter when the confirm view is tapped. The adapter is created with the object, so
 * selectType() works before or after build(). build() inflates the layout, creates the Dialog,
 * sets up immersive window and status-bar handling, and fills the adapter from the shared
 * SportTypeManager. show(), dismiss() and isShowing() check for a missing Dialog, so before
 * build() they do nothing or return false. Back and cancel close the dialog; the confirm view
 * leaves it open.
 */
package com.cylalia.lib_core.widgets;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.SportCloudTracesOtherTypeAdapter;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.tool.SettingsManager;

import java.util.List;

public class SportCloudTracesDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private OnTypeSelectListener listener;

    private ConstraintLayout rootLayout;
    private AppCompatImageView bgImage;
    private RecyclerView recyclerView;

    /**
     * Holds the selection: selectType() writes it and onClick reads it through getSelectedType().
     */
    private SportCloudTracesOtherTypeAdapter adapter = new SportCloudTracesOtherTypeAdapter();

    public SportCloudTracesDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Hides the navigation bar, lays content under the status bar and requests dark status-bar
     * icons. Immersive sticky lets a swipe bring the bars back for a moment.
     */
    private void applyFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        // 设置全屏 flags
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }

    /**
     * Sets the left, top and right padding to zero and the bottom padding to the bottom system
     * inset, so the content clears the navigation bar; for example, a 48 px inset gives a bottom
     * padding of 48. The insets are returned unconsumed.
     */
    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        int paddingBottom = insets.getSystemWindowInsetBottom();
        v.setPadding(0, 0, 0, paddingBottom);
        return insets;
    }

    public SportCloudTracesDialog build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_sport_cloud_traces_other_type_dialog, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        bgImage = view.findViewById(ViewIds.iv_bg);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // 应用全屏
        applyFullScreen(dialog);
        dialog.setCancelable(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.Dialog_Anim;

        view.findViewById(ViewIds.iv_back3).setOnClickListener(this);
        view.findViewById(ViewIds.tv_cancel).setOnClickListener(this);
        view.findViewById(ViewIds.tv_opt).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Clears the shared SportTypeManager categories before reading the pairs, and every other
        // user of that instance sees the clear too.
        SportTypeManager.getInstance().clearCategories();
        // Raw list handed straight to the adapter as its data.
        List categories = SportTypeManager.getInstance().getCategoryPairs();
        adapter.setData(categories);

        View rootView = view.findViewById(ViewIds.rl_bg);
        // SettingsManager.debugMode picks the look: in debug mode the root gets color_bg and light
        // status-bar text, otherwise dark text. Both branches need context to be an Activity, or
        // the cast throws ClassCastException.
        if (SettingsManager.debugMode) {
            rootView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
            ImmersionBar.with((Activity) context, dialog).statusBarDarkFont(false).transparentStatusBar().transparentNavigationBar().fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with((Activity) context, dialog).statusBarDarkFont(true).transparentStatusBar().transparentNavigationBar().fitsSystemWindows(true).init();
        }
        // The bottom inset is applied again whenever insets are dispatched, so the padding follows
        // the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> applyBottomInset(v, insets));

        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    public SportCloudTracesDialog setListener(OnTypeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void selectType(int type) {
        adapter.setSelectedType(type);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.iv_back3 || id == ViewIds.tv_cancel) {
            dismiss();
        } else if (id == ViewIds.tv_opt) {
            // With no listener set, the tap does nothing. The dialog stays open after the
            // callback, so the caller must dismiss it.
            if (listener != null && adapter != null) {
                int type = adapter.getSelectedType();
                listener.onTypeSelected(type);
            }
        }
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int value);
    }
}
