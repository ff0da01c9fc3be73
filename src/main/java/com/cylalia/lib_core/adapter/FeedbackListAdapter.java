/*
 * Lists feedback threads, each row showing whether the thread has a reply, its content and its
 * last time. Tapping a row reports its position to the ItemClickListener, and nothing happens
 * while no listener is set. The list and context are fixed at construction.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference from the constructor; getItemCount treats null as an empty list.
     */
    private List<FeedbackInfo> feedbacks;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView desText;
        private TextView statusText;
        private TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.statusText = view.findViewById(ViewIds.tv_status);
            this.titleText = view.findViewById(ViewIds.tv_title);
            this.desText = view.findViewById(ViewIds.tv_des);
        }
    }

    public FeedbackListAdapter(Context context, List<FeedbackInfo> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }

    private void onItemClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(position);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.adapter_feed_back_list, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedbackInfo feedbackInfo = this.feedbacks.get(position);
        feedbackInfo.getContent();
        // Replied threads get the has-reply label and all others the no-reply label; both branches
        // set the text, so recycled rows are always updated.
        if (feedbackInfo.isReplied()) {
            holder.statusText.setText(StringResourceIds.app_has_reply);
        } else {
            holder.statusText.setText(StringResourceIds.app_no_reply);
        }
        holder.titleText.setText(feedbackInfo.getContent());
        // The last time is divided by 1000 with integer division and passed as a decimal string,
        // together with the app's time-format string.
        holder.desText.setText(DateUtils.formatTime("" + (feedbackInfo.getLastTime() / 1000), context.getString(StringResourceIds.app_time_format)));
        // The lambda captures the position at bind time and passes it to the listener on a tap.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    public int getItemCount() {
        return this.feedbacks == null ? 0 : this.feedbacks.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }
}
