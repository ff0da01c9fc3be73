/*
 * Shows ECG report rows of a fixed 100 dp height, each drawing one entry of the reports list
 * through an EcgReportView. Each entry is itself a list and is handed to the view whole.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.widgets.EcgReportView;

import java.util.List;

public class EcgReportDetailAdapter extends RecyclerView.Adapter<EcgReportDetailAdapter.ViewHolder> {

    private Context context;
    private List reports;

    /**
     * Leaves context and reports null, so the row count is zero; onCreateViewHolder inflates with
     * the stored context, which only the other constructor sets.
     */
    public EcgReportDetailAdapter() {
    }

    public EcgReportDetailAdapter(Context context, List reports) {
        this.context = context;
        this.reports = reports;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private EcgReportView reportView;

        public ViewHolder(View view) {
            super(view);
            this.reportView = view.findViewById(ViewIds.ecgReportView);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutRes.adapter_ecg_detail_item_detail, parent, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // The row height is forced to 100 dp converted to pixels, overriding the layout's own
        // value.
        layoutParams.height = DensityUtils.dp2px(context, 100f);
        inflate.setLayoutParams(layoutParams);
        return new ViewHolder(inflate);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry is cast to List, so an entry that is not a list throws ClassCastException
        // here.
        holder.reportView.setValue((List) this.reports.get(position));
    }

    public int getItemCount() {
        return this.reports == null ? 0 : this.reports.size();
    }
}
