/*
 * Builds and shows an alert dialog from an inflated layout with a title, a message and up to two
 * buttons. build() must run first, because it inflates the layout, creates the Dialog and stores
 * the views that every setter and show() use. The setters only record flags and text. show() then
 * runs updateButtons, which sets visibility and button backgrounds from those flags, and only
 * after that displays the dialog. Each button handler calls its listener and then dismisses the
 * dialog.
 */
package com.cylalia.lib_core.widgets;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.AppUtils;

public class AlertDialogBuilder {
    private Context context;
    private Display display;
    private Dialog dialog;
    private Button negativeButton;
    private Button positiveButton;
    private TextView messageView;

    private TextView titleView;

    /**
     * These flags are set only by the matching setters and read only in updateButtons. Nothing
     * resets them, not even a second build(), so a reused builder keeps its earlier choices.
     */
    private boolean hasTitle = false, hasMessage = false;
    private boolean hasNegative = false, hasPositive = false;
    private ImageView divider;

    private LinearLayout layout;

    /**
     * Only caches the default display for sizing in build(); no views or Dialog exist until
     * build() is called.
     */
    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Only ever switches views to VISIBLE, never back, so anything hidden in build() or
     * compactLayout stays hidden unless a flag or default case below turns it on.
     */
    private void updateButtons() {
        // With neither title nor message set, the dialog still shows a title, filled from the tip
        // string resource.
        if (!hasTitle && !hasMessage) {
            titleView.setText(AppUtils.getString(StringResourceIds.string_tip));
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        // With no button set, the positive button becomes a single default button with the sure
        // label that only dismisses.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText(AppUtils.getString(StringResourceIds.sure));
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Two buttons get the left and right backgrounds plus the divider between them, while a
        // single button gets the single-button background.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(DrawableRes.alertdialog_left_selector);
            divider.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(DrawableRes.alertdialog_single_selector);
        }
    }

    /**
     * The title starts INVISIBLE, so it keeps its space, while the message, both buttons and the
     * divider start GONE. The content width is 85% of the display width; for example, 1080 px
     * gives (int) 918.0, which is 918 px, and the height wraps the content.
     */
    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_alertdialog, null);
        layout = view.findViewById(ViewIds.lLayout_bg);
        titleView = view.findViewById(ViewIds.txt_title);
        titleView.setVisibility(View.INVISIBLE);
        messageView = view.findViewById(ViewIds.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = view.findViewById(ViewIds.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(ViewIds.btn_pos);
        positiveButton.setVisibility(View.GONE);
        divider = view.findViewById(ViewIds.img_line);
        divider.setVisibility(View.GONE);
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (this.display
                .getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(params);

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Hides the divider, the positive button and the title, and pads the message 20 px top and
     * bottom. Because show() runs updateButtons later, the title returns if hasTitle is set or if
     * neither title nor message was set. The positive button returns if hasPositive is set or if
     * no button was set.
     */
    public AlertDialogBuilder compactLayout() {
        divider.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        messageView.setPadding(0, 20, 0, 20);

        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * An empty string shows a fixed placeholder text instead, and hasMessage is set either way;
     * setTitle does the same.
     */
    public AlertDialogBuilder setMessage(String message) {
        hasMessage = true;
        if ("".equals(message)) {
            messageView.setText("内容");
        } else {
            messageView.setText(message);
        }

        return this;
    }

    /**
     * An empty label falls back to the cancel string resource. The caller's listener runs before
     * dismiss().
     */
    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        hasNegative = true;

        if ("".equals(text)) {
            negativeButton.setText(AppUtils.getString(StringResourceIds.cancel));
        } else {
            negativeButton.setText(text);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * An empty label falls back to the sure string resource, the same one used by the default
     * button in updateButtons.
     */
    public AlertDialogBuilder setPositiveButton(String text,
                                                final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(AppUtils.getString(StringResourceIds.sure));
        } else {
            positiveButton.setText(text);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Must follow build(). updateButtons has to run before dialog.show() so the flag-driven
     * visibility is in place when the dialog appears.
     */
    public void show() {
        updateButtons();
        dialog.show();
    }
}
