/*
 * Shows a dialog for one or more medal codes that the caller passes in, starting on the first code
 * and switching when an entry in the horizontal list is tapped. buildDialog inflates the layout,
 * caches its views in fields, wires the list adapter and the close button, creates the Dialog, and
 * binds the preselected code. bindMedal then fills the image, value and name views from a fixed
 * switch over the codes and re-applies the medal animation. Every view field and the dialog are
 * assigned only inside buildDialog, so it must run before show, dismiss or any item click. The
 * close button only forwards the click to the listener from setCloseListener, so that listener
 * decides whether to call dismiss.
 */
package com.cylalia.lib_core.widgets;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import com.cylalia.lib_core.R;
import app.res.StringResourceIds;
import app.res.StyleRes;
import app.res.ViewIds;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MedalListAdapter;
import com.cylalia.lib_core.tool.FontManager;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

/**
 * 获取勋章弹窗
 */

public class MedalDialog2 {
    // 上下文
    private Context context;
    // 弹窗
    private Dialog dialog;
    // 勋章
    private List medals;
    // 选中勋章
    private int selectedMedal;
    // 是否公制单位
    private boolean metric = true;
    // 屏幕展示
    private Display display;
    // 背景
    private RelativeLayout background;
    // 动画
    private ImageView animView;
    // 勋章布局
    private RelativeLayout medalLayout;
    // 勋章图
    private ImageView medalImage;
    // 数值
    private TextView valueText;
    // 名称
    private TextView nameText;
    //勋章列表
    private RecyclerView medalList;
    //当前序号
    private TextView indexText;
    // 关闭
    private ImageView closeButton;
    // 关闭监听
    private View.OnClickListener closeListener;

    /**
     * Keeps the list reference as given and preselects its first element, so the list must be
     * non-empty and hold Integer values: an empty list throws IndexOutOfBoundsException at the
     * get(0), and any other element type fails the int cast.
     */
    public MedalDialog2(Context context, List medals, boolean isMetric) {
        this.context = context;
        this.medals = medals;
        this.selectedMedal = (int) medals.get(0);
        this.metric = isMetric;
        // The default display is captured here but only read in buildDialog, where its width sizes
        // the dialog background.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * 更新数据
     *
     * @param medalId    勋章代码
     * @param isMetric   是否公制单位
     */
    private void bindMedal(int medalId, boolean isMetric) {
        // The unit is chosen once per call from the flag and is appended after the number only in
        // the distance cases 201–224; the step, count and duration cases never read it.
        String distanceUnit;
        if (isMetric) {
            distanceUnit = context.getString(StringResourceIds.string_distance_unit);
        } else {
            distanceUnit = context.getString(StringResourceIds.string_distance_unit_metric);
        }

        // Each case sets the same three views: a medal bitmap, the name text, and the value text
        // with a colour per group. The groups are 101–106 (step_medal2, step goal format), 201–206
        // walk, 207–212 run, 213–218 cycling, 219–224 climb, 301–306 total_number_unit and 401–406
        // string_minute_unit. There is no default branch, so an unlisted code leaves whatever the
        // three views already showed, while the animation below still runs.
        switch (medalId) {
            case 101:
                // The bitmap is decoded from resources again on every bind, so switching back to a
                // medal decodes its image once more.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                // Step names go through a format string with the goal as its argument, so the
                // resource decides where the number sits, unlike the distance cases further down,
                // which concatenate.
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 5000));
                valueText.setText("5000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 102:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 8000));
                valueText.setText("8000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 103:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 10000));
                valueText.setText("10000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 104:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 15000));
                // From 15000 upward the value text is shortened with K while the name still
                // receives the full number: code 104 shows 15K in the value view and formats the
                // name with 15000.
                valueText.setText("15K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 105:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 20000));
                valueText.setText("20K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 106:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.step_medal2));
                nameText.setText(context.getString(StringResourceIds.string_step_goal_value, 30000));
                valueText.setText("30K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 201:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                // Distance names are concatenated with no separator: label, then the digits, then
                // the unit. Code 201 gives the walk label + "10" + unit, while the value view
                // shows only 10.
                nameText.setText(context.getString(StringResourceIds.string_walk) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 202:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                nameText.setText(context.getString(StringResourceIds.string_walk) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 203:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                nameText.setText(context.getString(StringResourceIds.string_walk) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 204:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                nameText.setText(context.getString(StringResourceIds.string_walk) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 205:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                nameText.setText(context.getString(StringResourceIds.string_walk) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 206:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.walking_medal2));
                nameText.setText(context.getString(StringResourceIds.string_walk) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 207:
                // Codes 207–212 repeat the walk thresholds 10 to 300 with the run image, label and
                // colour.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 208:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 209:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 210:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 211:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 212:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.run_medal2));
                nameText.setText(context.getString(StringResourceIds.string_run) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 213:
                // Codes 213–218 repeat the same thresholds with the cycling image, label and
                // colour.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 214:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 215:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 216:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 217:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 218:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.bike_medal2));
                nameText.setText(context.getString(StringResourceIds.string_cycling) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 219:
                // Codes 219–224 repeat the same thresholds with the climb image, label and colour.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 220:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 221:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 222:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 223:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 224:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.climb_mountains_medal2));
                nameText.setText(context.getString(StringResourceIds.string_climb) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 301:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                // Count names put the number before the unit string, the reverse of the distance
                // order: code 301 gives "10" followed by total_number_unit.
                nameText.setText("10" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 302:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                nameText.setText("30" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 303:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                nameText.setText("50" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 304:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                nameText.setText("100" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 305:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                nameText.setText("200" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 306:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_amount_medal2));
                nameText.setText("300" + context.getString(StringResourceIds.total_number_unit));
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 401:
                // Duration thresholds are 30, 50, 100, 500, 1000 and 3000, each followed by
                // string_minute_unit, with no K shortening in the value text.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("30" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 402:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("50" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 403:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("100" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 404:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("500" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("500");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 405:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("1000" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("1000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 406:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes.motion_time_medal2));
                nameText.setText("3000" + context.getString(StringResourceIds.string_minute_unit));
                valueText.setText("3000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
        }

        // 加载勋章动画图
        ImageLoader.getInstance(context).loadAnimated(DrawableRes.medal, animView, 1);

        // 执行勋章动画
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.medal_get);
        // The animated drawable is reloaded into animView and a new medal_get animation is
        // attached to medalLayout on every call, unlisted codes included, so each item click
        // replaces the layout's animation with a freshly loaded one.
        medalLayout.setAnimation(shakeAnim);
    }

    /**
     * Returns this so calls chain, as in buildDialog().setCloseListener(...).show(). Calling it
     * again inflates a new layout and creates a new Dialog, replacing every cached view and the
     * earlier dialog reference.
     */
    public MedalDialog2 buildDialog() {
        // 获取 layout 布局文件对应的 View
        View layout = LayoutInflater.from(this.context).inflate(LayoutRes.view_medal_list_dialog, null);
        // The views are kept in fields because bindMedal and both click handlers read them after
        // this method returns; each id has to exist in view_medal_list_dialog for those later
        // calls to work.
        background = layout.findViewById(ViewIds.rl_bg);
        animView = layout.findViewById(ViewIds.iv_anim);
        medalLayout = layout.findViewById(ViewIds.rl_medal);
        medalImage = layout.findViewById(ViewIds.iv_img);
        valueText = layout.findViewById(ViewIds.tv_value);
        nameText = layout.findViewById(ViewIds.tv_name);
        medalList = layout.findViewById(ViewIds.rcy_medal);
        indexText = layout.findViewById(ViewIds.tv_index);
        closeButton = layout.findViewById(ViewIds.iv_close);

        // Only the value text gets the FontManager typeface; the name and index texts keep the
        // font from the layout.
        valueText.setTypeface(FontManager.getInstance(context).getTypeface());

        // The adapter gets the same list reference, and the click handler maps a tapped position
        // back through medals.get(position), so it relies on the adapter's positions following the
        // list order.
        medalList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        MedalListAdapter medalListAdapter = new MedalListAdapter(this.context, medals);
        medalList.setAdapter(medalListAdapter);
        medalListAdapter.setOnItemClickListener(new MedalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // On a tap the adapter is given the new selection and redrawn in full, then the
                // counter and the bound medal follow: tapping position 2 in a 5-item list shows
                // 3/5 and binds medals.get(2).
                medalListAdapter.setSelectedPosition(position);
                medalListAdapter.notifyDataSetChanged();
                indexText.setText((position + 1) + "/" + medals.size());
                // selectedMedal is updated before the bind so that the field matches the medal on
                // screen.
                selectedMedal = (int) medals.get(position);
                bindMedal(selectedMedal, metric);
            }
        });
        // The counter starts at 1/N to match element 0, which the constructor preselected,
        // although setSelectedPosition is not called on the adapter here.
        indexText.setText(1 + "/" + medals.size());
        // With a single medal both the list and the counter are hidden. INVISIBLE rather than GONE
        // keeps their space, so the dialog's height stays the same. An empty list never gets here
        // because the constructor already failed.
        if (medals.size() == 1) {
            medalList.setVisibility(View.INVISIBLE);
            indexText.setVisibility(View.INVISIBLE);
        } else {
            medalList.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.VISIBLE);
        }
        // 更新数据
        bindMedal(selectedMedal, metric);

        // 定义 Dialog 布局和参数
        this.dialog = new Dialog(this.context, StyleRes.AlertDialogStyle);
        // After setContentView places the layout in the dialog, the background is given
        // FrameLayout params at the full display width (1080 px on a 1080 px wide display) with
        // wrap-content height.
        this.dialog.setContentView(layout);
        // 调整 dialog 背景大小
        this.background.setLayoutParams(new FrameLayout.LayoutParams(this.display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The close button does not dismiss anything itself. It forwards to closeListener, which
        // is read at click time, so setCloseListener works before or after buildDialog, and with
        // no listener set a tap does nothing.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
            }
        });

        return this;
    }

    /**
     * dismiss and show both act on the Dialog created in buildDialog and throw
     * NullPointerException if it has not run.
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Stores the listener that the close button forwards to and returns this for chaining.
     */
    public MedalDialog2 setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    /**
     * By this point buildDialog has already bound the first medal, so the dialog opens showing it.
     */
    public void show() {
        this.dialog.show();
    }
}
