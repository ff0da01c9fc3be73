/*
 * Wraps a full-screen Dialog for searching map locations. build() inflates the layout, sets the
 * window up for an immersive, transparent status bar, wires the back and confirm views, and adds a
 * text watcher that forwards each text change to MapSearchListener. Results appear in a list
 * backed by a MapOfflineSearchAdapter, and confirm reports the adapter's selected position. show,
 * dismiss and clearSearch act only on what build() created, and setAdapter attaches the adapter to
 * the list only if build() has already run.
 */
package com.cylalia.lib_core.widgets;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.MapOfflineSearchAdapter;
import com.cylalia.lib_core.tool.SettingsManager;

public class MapSearchDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private MapSearchListener listener;
    private MapOfflineSearchAdapter adapter;
    private AppCompatImageView bgImage;
    private ConstraintLayout rootLayout;

    public MapSearchDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Asks for a hidden navigation bar, layout drawn under the system bars, sticky immersive mode
     * and dark status-bar icons, all set on the dialog's decor view.
     */
    private void setLightStatusBar(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public MapSearchDialog build() {

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                LayoutRes.view_map_location_search, null);

        rootLayout = view.findViewById(ViewIds.rl_bg);
        bgImage = view.findViewById(ViewIds.iv_bg);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        setLightStatusBar(dialog);
        dialog.setCancelable(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A new WindowManager.LayoutParams defaults to MATCH_PARENT width and height, so setting
        // it makes the dialog window fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.Dialog_Anim;// 设置窗口弹出动画


        // 获取自定义Dialog布局中的控件
        view.findViewById(ViewIds.iv_back3).setOnClickListener(this);
        view.findViewById(ViewIds.btn_sure).setOnClickListener(this);
        recyclerView = view.findViewById(ViewIds.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        searchEdit = view.findViewById(ViewIds.input_edittext);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // This fires on every edit, including setText, and a null listener just drops the
                // text.
                if (listener != null)
                    listener.onTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        View layout = view.findViewById(ViewIds.rl_bg);
        // The two branches differ only in the flag passed to statusBarDarkFont and the extra background colour in
        // debug mode.
        if (SettingsManager.debugMode) {
            layout.setBackgroundColor(ContextCompat.getColor(context, ColorRes.color_bg));
            // The cast requires the dialog to be built with an Activity context; another Context
            // throws ClassCastException here.
            ImmersionBar.with((Activity) context, dialog)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fitsSystemWindows(true)
                    .init();
        } else {
            ImmersionBar.with((Activity) context, dialog)
                    .statusBarDarkFont(true)
                    .transparentStatusBar()
                    .transparentNavigationBar()
                    .fitsSystemWindows(true)
                    .init();
        }

        // Each time insets are applied, the root gets bottom padding equal to the system bottom
        // inset, which keeps its content above the navigation bar. The other three sides are set
        // to 0.
        ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) ->
                applyBottomInset(v, insets)
        );
        return this;
    }


    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insetsCompat) {
        v.setPadding(0, 0, 0, insetsCompat.getSystemWindowInsetBottom());
        return insetsCompat;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Clearing the text also triggers onTextChanged with an empty string.
     */
    public void clearSearch() {
        // The list is emptied first; the setText below then sends onTextChanged("") to the
        // listener.
        if (adapter != null) {
            adapter.getDataList().clear();
            adapter.notifyDataSetChanged();
        }
        if (searchEdit != null)
            searchEdit.setText("");
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : true;
    }

    public MapSearchDialog setAdapter(MapOfflineSearchAdapter adapter) {
        this.adapter = adapter;
        // Before build() the list view does not exist yet, so the adapter is only stored.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    public MapSearchDialog setListener(MapSearchListener listener) {
        this.listener = listener;
        return this;
    }


    public void show() {
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Back only dismisses; no listener callback is made.
        if (vId == ViewIds.iv_back3) {

            dismiss();


        } else if (vId == ViewIds.btn_sure) {
            // Confirm does not dismiss. If the listener or adapter is missing, the tap is ignored.
            if (listener != null && adapter != null)
                listener.onItemSelected(adapter.getSelectedPosition());
        }
    }


    public interface MapSearchListener {
        void onItemSelected(int position);

        void onTextChanged(String search);
    }
}
