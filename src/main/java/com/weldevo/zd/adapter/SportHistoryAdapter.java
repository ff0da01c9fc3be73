/*
 * Shows sport records grouped under month headers in a RecyclerView, or a single no-data row when
 * the list is null or empty. Each SportListAdapterBean carries its own view type, which
 * getItemViewType returns and onCreateViewHolder maps to a title, record or empty layout.
 * onBindViewHolder then fills the holder according to its class. Distances are divided by 1000
 * and, when the "metric" preference is off, scaled by 0.62137 (kilometres to miles); the
 * preference is read from SPUtils on every bind. Taps on record rows go to an optional listener,
 * along with the whole list and the row position.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.sport.SportListAdapterBean;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.ImageLoadUtil;
import com.weldevo.zd.tool.ImageUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.tool.WindowUtils;

import java.util.List;

public class SportHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values each bean's getType() is expected to return. TYPE_EMPTY is also what getItemViewType
     * reports when there is no data.
     */
    public static final int TYPE_EMPTY = 0x00;
    public static final int TYPE_TITLE = 0x01;
    public static final int TYPE_CONTENT = 0x02;
    private final Context mContext;
    private List<SportListAdapterBean> mList;
    private OnItemClickListener mListener;

    public SportHistoryAdapter(Context context, List<SportListAdapterBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_history_title, parent, false));
        } else if (viewType == TYPE_CONTENT) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_history_item, parent, false));
        } else {
            // Any view type other than TITLE or CONTENT, including TYPE_EMPTY, falls through to
            // the no-data layout.
            return new NoDataEmptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_no_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is by holder class, not view type. The empty holder matches neither branch, so
        // mList is never read for it, even when the list is null.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder tvH = (TitleViewHolder) holder;
            SportListAdapterBean adapterBean = mList.get(position);
            // getMonth() is treated as epoch milliseconds and shown as year/month only.
            tvH.mTitleMonthTv.setText(DateUtils.millis2Time(adapterBean.getMonth(), "yyyy/MM"));
            // Read on every bind, so a changed unit preference appears on the next rebind.
            // Defaults to metric when the preference is unset.
            boolean isM = (boolean) SPUtils.get(mContext, "metric", true);
            // Example: a distance of 12345 gives 12.345 in metric, or 0.62137 × 12.345 ≈ 7.671
            // otherwise. That value is passed to decimalTo2 with 2, and the matching unit resource
            // is appended after a space.
            tvH.mTitleDistanceTv.setText(Utils.decimalTo2((isM ? adapterBean.getDistance() / 1000.0 :
                    0.62137 *
                            (adapterBean.getDistance() / 1000.0)), 2) + " " +
                    (isM ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric)));
        } else if (holder instanceof ViewHolder) {
            ViewHolder vHolder = (ViewHolder) holder;
            // A content bean must carry a SportDetailData; it is dereferenced here without a null
            // check.
            SportDetailData detailData = mList.get(position).getSportDetailData();
            vHolder.mTimeTv.setText(DateUtils.millis2Time(detailData.getSportTimes(), "yyyy-MM-dd HH:mm:ss"));
            boolean isM = (boolean) SPUtils.get(mContext, "metric", true);
            // Same conversion as the month header, but the number and its unit go into separate
            // TextViews.
            vHolder.mDistanceTv.setText(Utils.decimalTo2((isM ? detailData.getDistance() / 1000.0 :
                            0.62137 *
                                    (detailData.getDistance() / 1000.0)),
                    2) + "");
            vHolder.mDistanceUnitTv.setText(isM ? mContext.getString(R.string.string_distance_unit)
                    : mContext.getString(R.string.string_distance_unit_metric));
            vHolder.mCalorieTv.setText(Utils.decimalTo2(
                    detailData.getCalorie(), 2)
                    + "");
            vHolder.mDurationTv.setText(DateUtils.getTime(detailData.getDuration()));
            vHolder.mPaceTv.setText(Utils.getCurrentPace(detailData.getPace()));
            // A device type of exactly 1 gets the phone icon; every other value gets the device
            // icon.
            vHolder.mDeviceTypeIv.setImageResource(detailData.getDeviceType() == 1 ? R.mipmap.sport_history_icon_phone : R.mipmap.sport_history_icon_device);
            String[] types = mContext.getResources().getStringArray(R.array.sport_detail_type);
            // Sport types outside 0..types.length-1 fall back to the first label. For example,
            // type 7 with a 5-entry array shows types[0].
            if (detailData.getSportType() <= (types.length - 1) && detailData.getSportType() >= 0) {
                vHolder.mSportTypeTv.setText(types[detailData.getSportType()]);
            } else {
                vHolder.mSportTypeTv.setText(types[0]);
            }

            // Icon sources are tried in order: remote URL, then encoded icon string, then the
            // bundled default. Both loaded icons are rounded with a 15dp radius converted to
            // pixels.
            if (!TextUtils.isEmpty(detailData.getSportIconUrl())) {
                ImageLoadUtil.getInstance(mContext).loadImageRound(detailData.getSportIconUrl(), vHolder.mSportTypeIv,
                        WindowUtils.dipToPx(mContext, 15.0F));
            } else if (!TextUtils.isEmpty(detailData.getSportIcon())) {
                // Decoding or loading the encoded icon may throw. Any exception sets the default
                // icon, so a recycled view never keeps the previous row's image.
                try {
                    Bitmap iconBitmap = ImageUtil.convertStringToBitmap(detailData.getSportIcon());
                    ImageLoadUtil.getInstance(mContext).loadImageRound(iconBitmap, vHolder.mSportTypeIv,
                            WindowUtils.dipToPx(mContext, 15.0F));
                } catch (Exception e) {
                    vHolder.mSportTypeIv.setImageResource(R.mipmap.ic_sport_icon_default);
                }
            } else {
                vHolder.mSportTypeIv.setImageResource(R.mipmap.ic_sport_icon_default);
            }
            // The listener is read at click time, so one set after binding still fires. The
            // position is the one captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(mList, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, so the no-data row can be shown.
        return mList == null || mList.isEmpty() ? 1 : (mList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With no data, position 0 maps to TYPE_EMPTY (0). Otherwise each bean's stored type picks
        // the layout.
        return mList != null && mList.size() > 0 ? mList.get(position).getType() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Called only for content rows; title and empty rows have no click handler.
     */
    public interface OnItemClickListener {
        void onItemClick(List<SportListAdapterBean> list, int position);
    }

    /**
     * Holds the views of one sport record row, looked up once when its item layout is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTimeTv;
        private final TextView mDistanceTv;
        private final TextView mDistanceUnitTv;
        private final TextView mCalorieTv;
        private final TextView mDurationTv;
        private final TextView mPaceTv;
        private final TextView mSportTypeTv;
        private final ImageView mDeviceTypeIv;
        private final ImageView mSportTypeIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.adapter_sport_history_item_time);
            mDistanceTv = itemView.findViewById(R.id.adapter_sport_history_item_distance);
            mDistanceUnitTv = itemView.findViewById(R.id.adapter_sport_history_item_distance_unit);
            mDurationTv = itemView.findViewById(R.id.adapter_sport_history_item_duration);
            mPaceTv = itemView.findViewById(R.id.adapter_sport_history_item_pace);
            mSportTypeTv = itemView.findViewById(R.id.adapter_sport_history_item_type);
            mDeviceTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_device_type);
            mSportTypeIv = itemView.findViewById(R.id.adapter_sport_history_item_icon);
            mCalorieTv = itemView.findViewById(R.id.adapter_sport_history_item_calorie);
        }
    }

    /**
     * Holds the month label and distance views of a header row.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleMonthTv;
        private final TextView mTitleDistanceTv;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleMonthTv = itemView.findViewById(R.id.adapter_sport_history_item_title_month);
            mTitleDistanceTv = itemView.findViewById(R.id.adapter_sport_history_item_title_distance);
        }
    }

    /**
     * Holder for the no-data layout; nothing is bound to it.
     */
    public static class NoDataEmptyViewHolder extends RecyclerView.ViewHolder {
        NoDataEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
