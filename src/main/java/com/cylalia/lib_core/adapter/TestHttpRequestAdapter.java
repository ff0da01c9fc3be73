/*
 * Shows the caller's list of Pairs as key/value rows, with each holder acting as the TextWatcher
 * of its own value field. Every edit is written into the second value of the Pair bound to that
 * holder. The caller's Pair objects are changed in place, so after editing the caller reads the
 * typed values straight from the list it passed in.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of one API call as key/value rows; what is typed into a value is written back
 * into its pair, so the request reads the edited values.
 */
public class TestHttpRequestAdapter extends RecyclerView.Adapter<TestHttpRequestAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so edits land in the caller's Pair objects.
     */
    private List<Pair> pairs = new ArrayList<>();

    public void setData(List<Pair> pairs) {
        this.pairs = pairs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_test_http_request, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Unbinding first makes the text change that setText triggers write into no pair. Without
        // this, the new row's value would be written into the previously bound pair.
        holder.pair = null;
        Pair pair = pairs.get(position);
        holder.key.setText(String.valueOf(pair.getFirst()));
        // String.valueOf shows a non-String second as text; after any edit, the second is a
        // String.
        holder.value.setText(String.valueOf(pair.getSecond()));
        holder.pair = pair;
    }

    @Override
    public int getItemCount() {
        return pairs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView key;
        final EditText value;
        Pair pair;

        ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(ViewIds.tv_name);
            value = itemView.findViewById(ViewIds.et_input);
            // Added once per holder, in the constructor, so rebinding never stacks watchers on the
            // same field.
            value.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pair != null) {
                // Every keystroke replaces the second value with the field's full current text.
                pair.setSecond(s.toString());
            }
        }
    }
}
