/*
 * Each row is inflated once per view holder and then rebound: the holder caches its two text
 * views, and each bind formats the reading's timestamp and converts the stored temperature
 * according to a preference read on that bind. The context and list passed in are kept by
 * reference and shared by creation, binding and counting.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.List;

/**
 * Lists body-temperature readings with their time, in Celsius or Fahrenheit.
 */
public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.ViewHolder> {
    private Context mContext;
    private List<TemperatureDetailData> mList;

    /**
     * A null list is accepted and shows no rows.
     */
    public TemperatureAdapter(Context context,List<TemperatureDetailData> list) {
        this.mContext = context;
        this.mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row its layout params without attaching it,
        // since RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(LayoutRes.adapter_temperature_item_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemperatureDetailData temperatureDetailData = mList.get(position);
        String time = DateUtils.formatTimestamp(temperatureDetailData.getTimestamp(),"yyyy-MM-dd HH:mm:ss");
        holder.mTempTimeTv.setText(time);
        // The "temperature" preference defaults to true, meaning Celsius.
        boolean isC = (boolean) SPUtils.get(mContext,"temperature",true);
        // The unit preference is read on every bind, so a changed setting shows only on rows bound
        // afterwards.
        double tempNum = temperatureDetailData.getBodyTemp();
        String unit = "℃";
        // Only the Fahrenheit value is rounded to two decimals. Celsius is shown exactly as
        // stored. For example, 36.5 becomes 36.5 × 9 / 5 + 32 = 97.7.
        if (!isC){
            tempNum = NumberUtils.round(tempNum * 9.00 / 5.00 + 32,2);
            unit = "℉";
        }
        // Java's double-to-string keeps at least one decimal, so a stored 37 shows as "37.0 ℃".
        holder.mTempValueTv.setText(tempNum + " " + unit);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 :mList.size();
    }

    /**
     * The two views are looked up once here so binding does no further searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTempTimeTv;
        private TextView mTempValueTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTempTimeTv = itemView.findViewById(ViewIds.temperature_item_time);
            mTempValueTv = itemView.findViewById(ViewIds.temperature_item_value);
        }
    }
}
