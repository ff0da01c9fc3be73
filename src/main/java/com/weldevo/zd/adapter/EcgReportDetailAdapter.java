/*
 * Shows an ECG report as a vertical run of rows, each row an EcgReportView drawing one inner list
 * of ValueBean points. Each row's height is fixed at 100 dp, while its width comes from the item
 * layout.
 */
package com.weldevo.zd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.EcgReportView;

import java.util.List;

public class EcgReportDetailAdapter extends RecyclerView.Adapter<EcgReportDetailAdapter.ViewHolder> {

    private Context mContext;

    private List<List<EcgReportView.ValueBean>> mList;

    public EcgReportDetailAdapter(Context context, List<List<EcgReportView.ValueBean>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EcgReportDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ecg_detail_item_detail, parent, false);
        // The params exist because inflate was given the parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Converted from dp so the height looks the same across screens, e.g. 200 px at a density
        // of 2.
        layoutParams.height = WindowUtils.dipToPx(mContext, 100);
        view.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EcgReportDetailAdapter.ViewHolder holder, int position) {
        List<EcgReportView.ValueBean> valueBeans = mList.get(position);
        // The row position indexes the outer list; an empty inner list is passed on as is.
        holder.mEcgReportView.setValue(valueBeans);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private EcgReportView mEcgReportView;

        public ViewHolder(View itemView) {
            super(itemView);
            mEcgReportView = itemView.findViewById(R.id.ecgReportView);
        }
    }
}
