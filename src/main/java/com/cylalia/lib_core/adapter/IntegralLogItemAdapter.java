package com.cylalia.lib_core.adapter;

import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.Date;

/** The points records: what they were for, when, and the points earned (+) or spent (-). */
public class IntegralLogItemAdapter extends IntegralRowAdapter<IntegralLogResponse.ListDTO> {

    @Override
    protected void bind(ViewHolder holder, IntegralLogResponse.ListDTO item, int position) {
        holder.tvTitle.setText(item.getType());
        holder.tvTime.setText(DateUtils.format(new Date(item.getCreateTime())));
        holder.tvValue.setText((item.getAmount() > 0 ? "+" : "") + item.getAmount());
    }
}
