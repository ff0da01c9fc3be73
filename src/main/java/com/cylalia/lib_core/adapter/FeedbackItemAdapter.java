/*
 * Shows the messages of one feedback thread as rows. Each row is marked as the user's own content
 * or as a reply by its background and status label, and shows its text, its time and an optional
 * image grid. A row with images builds a new nested FeedBackImgAdapter2 over the comma-separated
 * image string. A tap on an image reports both the message row and the image index to the
 * ImageClickListener.
 */
package com.cylalia.lib_core.adapter;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Arrays;
import java.util.List;

public class FeedbackItemAdapter extends RecyclerView.Adapter<FeedbackItemAdapter.ViewHolder> {

    private Context context;
    private List<FeedBackItem> feedbacks;
    private ImageClickListener listener;

    public interface ImageClickListener {
        void onImageClick(int holderAdapterPosition, int imageAdapterPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private RecyclerView imgList;
        private TextView statusText;
        private TextView timeText;
        private TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.contentLayout = view.findViewById(ViewIds.rl_content);
            this.statusText = view.findViewById(ViewIds.tv_status);
            this.titleText = view.findViewById(ViewIds.tv_title2);
            this.timeText = view.findViewById(ViewIds.tv_time2);
            this.imgList = view.findViewById(ViewIds.rcy_img);
        }
    }

    public FeedbackItemAdapter(Context context, List<FeedBackItem> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.adapter_feed_back_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedBackItem feedbackItem = this.feedbacks.get(position);
        // userType 1 selects the user-content background and label; any other value is shown as a
        // reply.
        if (feedbackItem.getUserType() == 1) {
            holder.contentLayout.setBackgroundResource(DrawableRes.sp_set_user2);
            holder.statusText.setText(StringResourceIds.app_feed_back_content);
        } else {
            holder.contentLayout.setBackgroundResource(DrawableRes.sp_feed_back_replay);
            holder.statusText.setText(StringResourceIds.app_has_reply2);
        }
        holder.titleText.setText(feedbackItem.getContent());
        // The create time is divided by 1000 with integer division and passed as a decimal string,
        // so 5999 becomes "5", together with the app's time-format string.
        holder.timeText.setText(DateUtils.formatTime("" + (feedbackItem.getCreateTime() / 1000), context.getString(StringResourceIds.app_time_format)));
        String imgs = feedbackItem.getImgs();
        // Null and empty strings both skip the grid; otherwise "a,b" gives two images in a
        // four-column grid.
        if (imgs != null && !imgs.isEmpty()) {
            List asList = Arrays.asList(imgs.split(","));
            holder.imgList.setLayoutManager(new GridLayoutManager(context, 4));
            // A new inner adapter and layout manager are made on every bind, so the grid always
            // matches the current item.
            FeedBackImgAdapter2 imgAdapter = new FeedBackImgAdapter2(context, asList);
            holder.imgList.setAdapter(imgAdapter);
            imgAdapter.setListener(new FeedBackImgAdapter2.OnItemClickListener() {

                @Override
                public void onItemClick(int imageAdapterPosition) {
                    if (listener != null) {
                        // Passes the position captured when this row was bound.
                        listener.onImageClick(position, imageAdapterPosition);
                    }
                }
            });
        } else {
            // Recycled holders must not keep the images of a previous item.
            holder.imgList.setAdapter(null);
        }
    }

    public int getItemCount() {
        // A null list counts as empty.
        return this.feedbacks == null ? 0 : this.feedbacks.size();
    }

    public void setOnItemClickListener(ImageClickListener imageClickListener) {
        this.listener = imageClickListener;
    }
}
