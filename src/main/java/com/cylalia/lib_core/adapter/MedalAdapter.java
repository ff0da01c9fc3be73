package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.bean.medal.MedalType;

import java.util.List;

/**
 * The medal wall: one section per kind of medal (type 1 event, 2 sport, 3 special, 4 life), each a
 * title over a grid of its medals. A medal earned at least once shows solid, the others faded; a
 * tap on an earned medal reports the section and the medal's place in it.
 */
public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int typePos, int itemPos);
    }

    private static final int[] TITLES = {StringResourceIds.app_medal_event, StringResourceIds.app_medal_sport,
            StringResourceIds.app_medal_special, StringResourceIds.app_medal_life};

    private final Context context;
    private final List<MedalType> medalTypes;
    private OnItemClickListener listener;

    /**
     * The icons are the same in both unit systems, so metric only matters to the medal's detail.
     */
    public MedalAdapter(Context context, List<MedalType> medalTypes, boolean metric) {
        this.context = context;
        this.medalTypes = medalTypes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView medals;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.tv_title);
            medals = view.findViewById(ViewIds.rcy_medal);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_type, parent, false));
        holder.medals.setLayoutManager(new GridLayoutManager(context, 4));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalType medalType = medalTypes.get(position);
        int type = medalType.getType();
        holder.title.setText(type >= 1 && type <= TITLES.length ? context.getString(TITLES[type - 1]) : "");
        holder.medals.setAdapter(new MedalGridAdapter(medalType.getMedalList(), position));
    }

    @Override
    public int getItemCount() {
        return medalTypes == null ? 0 : medalTypes.size();
    }

    private class MedalGridAdapter extends RecyclerView.Adapter<MedalGridAdapter.MedalHolder> {
        private final List<Medal> medals;
        private final int typePos;

        MedalGridAdapter(List<Medal> medals, int typePos) {
            this.medals = medals;
            this.typePos = typePos;
        }

        class MedalHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            MedalHolder(View view) {
                super(view);
                image = view.findViewById(ViewIds.iv_img);
            }
        }

        @Override
        public MedalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MedalHolder(LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MedalHolder holder, int position) {
            Medal medal = medals.get(position);
            boolean earned = medal.getNum() > 0 && medal.getMedalDataList() != null && !medal.getMedalDataList().isEmpty();
            holder.image.setImageResource(MedalListAdapter.iconOf(medal.getType()));
            holder.image.setAlpha(earned ? 1f : 0.3f);
            // A medal not earned yet has no record to show, so it takes no tap.
            holder.itemView.setOnClickListener(earned ? v -> {
                if (listener != null) {
                    listener.onItemClick(typePos, holder.getAdapterPosition());
                }
            } : null);
        }

        @Override
        public int getItemCount() {
            return medals == null ? 0 : medals.size();
        }
    }
}
