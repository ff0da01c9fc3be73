package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * The pictures picked for an Amazon after-sales request, in a grid. Each shows its delete mark;
 * a tap on it hands the position and the path list to the listener, which removes the entry.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface OnItemDeleteListener {
        void onItemDelete(int position, List paths);
    }

    private final Context context;
    private final List paths;
    private final OnItemDeleteListener listener;

    public ImageGridAdapter(Context context, List paths, OnItemDeleteListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutRes.adapter_image_grid_item, parent, false);
        ImageView image = view.findViewById(ViewIds.iv_image);
        ImageLoader.getLoader(context).loadImage(paths.get(position), image);
        view.findViewById(ViewIds.iv_delete).setOnClickListener(v -> listener.onItemDelete(position, paths));
        return view;
    }
}
