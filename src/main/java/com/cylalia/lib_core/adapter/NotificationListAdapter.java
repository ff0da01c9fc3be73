/*
 * Lists apps as rows with an icon, a name and an on/off switch image, and a divider under every
 * row except the last. Each NotificationPackBean carries the switch state. A tap flips that state
 * in the bean, swaps the image right away, and passes the package name and new state to
 * NotificationAppListManager. The adapter is never notified of the change because the tapped row's
 * views are updated directly.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    private Context mContext;
    private List<NotificationPackBean> mList;

    public NotificationListAdapter(Context content, List<NotificationPackBean> list) {
        this.mContext = content;
        this.mList = list;
    }

    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_notification_list_item, parent, false);
        return new NotificationListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationListAdapter.ViewHolder holder, int position) {
        NotificationPackBean notificationPackBean = mList.get(position);

        holder.mIcon.setImageDrawable(notificationPackBean.getIcon());
        // The initial switch image comes from the bean, so a rebind after a toggle shows the saved
        // state.
        holder.switchButton.setImageResource(notificationPackBean.isChecked() ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

        holder.switchButton.setOnClickListener(view -> {

            // Reads the state at click time rather than at bind time, so repeated taps alternate.
            // For example, if the bean is false, it becomes true, the image becomes ic_switch_on,
            // and the manager gets (package, true).
            boolean checked = notificationPackBean.isChecked();

            notificationPackBean.setChecked(!checked);

            holder.switchButton.setImageResource(!checked ? MipmapRes.ic_switch_on : MipmapRes.ic_switch_off);

            // Keeps the manager in step with the bean's new state. Both are updated in the same
            // click, the bean first.
            NotificationAppListManager.getInstance().addOrRemoveNotificationApp(notificationPackBean.getPackageName(), !checked);

        });

        holder.mAppNameTv.setText(notificationPackBean.getAppName());

        // Hides the divider only on the final row. For example, with 5 items, position 4 gets GONE
        // and positions 0 to 3 get VISIBLE. The check runs at bind time.
        holder.mLine.setVisibility(holder.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mAppNameTv;
        private ImageView switchButton;
        private ImageView mIcon;
        private View mLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mAppNameTv = itemView.findViewById(ViewIds.notification_app_name);
            switchButton = itemView.findViewById(ViewIds.notification_app_switchButton);
            mIcon = itemView.findViewById(ViewIds.notification_app_icon);
            mLine = itemView.findViewById(ViewIds.ic_line);

        }
    }
}
