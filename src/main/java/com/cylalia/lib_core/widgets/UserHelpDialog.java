/*
 * Presents a cancelable help menu over a snapshot of the current screen. It has four entries
 * (problem, health, feedback, WhatsApp), each made of an icon and a text label. build() inflates
 * the layout, sets up an immersive window with transparent bars, captures the Activity's screen as
 * the background and wires every clickable view to this class. onClick maps each icon/text pair to
 * one listener method and then dismisses; the close button and the background only dismiss.
 * Callers chain build(), optional hide...Item() calls and setListener(), then show().
 */
package com.cylalia.lib_core.widgets;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ScreenshotUtils;

public class UserHelpDialog implements View.OnClickListener
{
    /**
     * Must be an Activity: build casts it for ImmersionBar and the screenshot, and show displays
     * the dialog only when it is one.
     */
    private Context context;
    private Dialog dialog;
    private Display display;
    private AppCompatImageView bgImage;
    private UserHelpDialogListener listener;
    private View problemIcon;
    private View problemText;
    private View healthIcon;
    private View healthText;
    private View feedbackIcon;
    private TextView feedbackNumText;
    private View feedbackText;
    private View whatsappIcon;
    private View whatsappText;
    private ConstraintLayout rootLayout;

    public UserHelpDialog(Context context)
    {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private void hideSystemUi(Dialog dialog)
    {
        // Hidden navigation bar, sticky immersive mode, fullscreen layout, light status bar
        dialog.getWindow().getDecorView().setSystemUiVisibility(13314);
    }

    public UserHelpDialog build()
    {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.view_user_help_dialog, null);
        this.rootLayout = (ConstraintLayout) view.findViewById(ViewIds.rl_bg);
        this.bgImage = (AppCompatImageView) view.findViewById(ViewIds.iv_bg);
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        this.dialog.setContentView(view);
        hideSystemUi(this.dialog);
        this.dialog.setCancelable(true);
        this.dialog.getWindow().addFlags(67108864);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags |= Integer.MIN_VALUE;
        this.dialog.getWindow().setAttributes(params);
        ImmersionBar.with((Activity) context, dialog).transparentStatusBar().transparentNavigationBar().fitsSystemWindows(true).init();
        // The snapshot is taken at build time, so building just before show makes the background
        // match what the user sees. A later show still uses the older image.
        Bitmap bitmap = ScreenshotUtils.capture((Activity) this.context);
        this.bgImage.setImageBitmap(bitmap);
        this.dialog.getWindow().getAttributes().windowAnimations = StyleRes.Dialog_Anim;
        this.problemIcon = view.findViewById(ViewIds.iv_problem);
        this.problemText = view.findViewById(ViewIds.tv_problem);
        this.healthIcon = view.findViewById(ViewIds.iv_health);
        this.healthText = view.findViewById(ViewIds.tv_health);
        this.feedbackIcon = view.findViewById(ViewIds.iv_feedback);
        feedbackNumText = (TextView) view.findViewById(ViewIds.iv_feedback_num);
        this.feedbackText = view.findViewById(ViewIds.tv_feedback);
        this.whatsappIcon = view.findViewById(ViewIds.iv_whatapp);
        this.whatsappText = view.findViewById(ViewIds.tv_whatapp);
        this.problemIcon.setOnClickListener(this);
        this.problemText.setOnClickListener(this);
        this.healthIcon.setOnClickListener(this);
        this.healthText.setOnClickListener(this);
        this.feedbackIcon.setOnClickListener(this);
        this.feedbackText.setOnClickListener(this);
        this.whatsappIcon.setOnClickListener(this);
        this.whatsappText.setOnClickListener(this);
        // The close button is not kept in a field. Its clicks fall through every check in onClick
        // and only dismiss.
        view.findViewById(ViewIds.iv_close).setOnClickListener(this);
        // Taps on the background snapshot likewise only dismiss, acting like a tap outside the
        // dialog.
        bgImage.setOnClickListener(this);
        return this;
    }

    /**
     * Shows the badge when UserOperationManager's replay count exceeds the "replay_num" value
     * stored through SPUtils, which defaults to 0. Example: a count of 5 with 3 stored gives 2, so
     * the badge shows; 3 with 3 stored gives 0, so it hides. INVISIBLE keeps the badge's space.
     * Must run after build(), because feedbackNumText is set there.
     */
    public void updateFeedbackBadge()
    {
        if (UserOperationManager.get().getReplayNum() - SPUtils.getInt(this.context,
                "replay_num", 0) > 0)
        {
            this.feedbackNumText.setVisibility(View.VISIBLE);
        }
        else
        {
            this.feedbackNumText.setVisibility(View.INVISIBLE);
        }
    }

    public void dismiss()
    {
        // Before build() the dialog is null and this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public UserHelpDialog hideHealthItem()
    {
        // Does nothing if either view is missing, as it is before build().
        if (!(this.healthIcon == null || this.healthText == null))
        {
            this.healthIcon.setVisibility(View.GONE);
            this.healthText.setVisibility(View.GONE);
        }
        return this;
    }

    public UserHelpDialog hideProblemItem()
    {
        if (!(this.problemIcon == null || this.problemText == null))
        {
            this.problemIcon.setVisibility(View.GONE);
            this.problemText.setVisibility(View.GONE);
        }
        return this;
    }

    public UserHelpDialog hideWhatsappItem()
    {
        if (!(this.whatsappIcon == null || this.whatsappText == null))
        {
            this.whatsappIcon.setVisibility(View.GONE);
            this.whatsappText.setVisibility(View.GONE);
        }
        return this;
    }

    public boolean isShowing()
    {
        // Returns false before build().
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public UserHelpDialog setListener(UserHelpDialogListener listener)
    {
        this.listener = listener;
        return this;
    }

    public void show()
    {
        // Does nothing before build(), when the context is not an Activity, or when that Activity
        // is finishing or destroyed. Otherwise it shows the dialog.
        if (dialog != null)
        {
            if (!(context == null || !(context instanceof Activity)))
            {
                Activity activity = (Activity) context;
                if (!(activity.isFinishing() || activity.isDestroyed()))
                {
                    this.dialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each failed id check falls through to the next one. For example, a tap on tv_health
        // misses iv_problem, tv_problem and iv_health, then calls onHealthClick. Ids not listed
        // here, such as iv_close and iv_bg, call no listener method, and a null listener skips the
        // call.
        if (v.getId() != ViewIds.iv_problem)
        {
            if (v.getId() != ViewIds.tv_problem)
            {
                if (v.getId() != ViewIds.iv_health)
                {
                    if (v.getId() != ViewIds.tv_health)
                    {
                        if (v.getId() != ViewIds.iv_feedback)
                        {
                            if (v.getId() != ViewIds.tv_feedback)
                            {
                                if (v.getId() == ViewIds.iv_whatapp || v.getId() == ViewIds.tv_whatapp) {
                                    if (this.listener != null) {
                                        listener.onWhatsappClick();
                                    }
                                }
                            }
                            else if (this.listener != null) {
                                listener.onFeedbackClick();
                            }
                        }
                        else if (this.listener != null) {
                            listener.onFeedbackClick();
                        }
                    }
                    else if (this.listener != null) {
                        listener.onHealthClick();
                    }
                }
                else if (this.listener != null) {
                    listener.onHealthClick();
                }
            }
            else if (this.listener != null) {
                listener.onProblemClick();
            }
        }
        else if (this.listener != null) {
            listener.onProblemClick();
        }
        // Runs for every click, so any tap on a wired view closes the dialog after the listener
        // returns.
        dismiss();
    }

    public interface UserHelpDialogListener
    {
        void onProblemClick();

        void onHealthClick();

        void onFeedbackClick();

        void onWhatsappClick();
    }
}
