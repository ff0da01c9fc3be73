/*
 * Lists e-books mixed with section headers. An entry flagged as a title shows only a header text;
 * every other entry shows its index, name, size and the delete and sync controls. setBooks swaps
 * the list and redraws it. Taps on sync or delete pass that row's EBook to the listener and do
 * nothing while no listener is set. A size not yet stored on a book is read from its file during
 * binding and written back to the book.
 */
package com.cylalia.lib_core.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.ebook.EBook;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EBookTransAdapter extends RecyclerView.Adapter<EBookTransAdapter.ViewHolder> {

    private List<EBook> books;
    private BookClickListener listener;

    public interface BookClickListener {
        void onDelete(EBook ebook);

        void onSync(EBook ebook);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View deleteLayout;
        private final TextView deleteText;
        private final View itemLayout;
        private final TextView nameText;
        private final TextView numText;
        private final TextView subText;
        private final TextView syncText;
        private final TextView titleText;

        public ViewHolder(View view) {
            super(view);
            this.numText = view.findViewById(ViewIds.tv_num);
            this.nameText = view.findViewById(ViewIds.tv_name);
            this.subText = view.findViewById(ViewIds.tv_sub);
            this.titleText = view.findViewById(ViewIds.tv_title);
            this.itemLayout = view.findViewById(ViewIds.layout_item);
            this.deleteLayout = view.findViewById(ViewIds.layout_del);
            this.syncText = view.findViewById(ViewIds.tv_sync);
            this.deleteText = view.findViewById(ViewIds.tv_delete);
        }
    }

    private void onSyncClick(EBook ebook, View view) {
        if (this.listener != null) {
            this.listener.onSync(ebook);
        }
    }

    private void onDeleteClick(EBook ebook, View view) {
        if (this.listener != null) {
            this.listener.onDelete(ebook);
        }
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        EBook ebook = this.books.get(position);
        // Header rows hide the item, delete area and number. Both branches set the visibility of
        // every shared view, so a recycled holder fits either kind of row.
        if (ebook.isTitle()) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(ebook.getName());
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setText(String.valueOf(ebook.getIndex()));
            holder.nameText.setText(ebook.getName());
            holder.subText.setVisibility(View.VISIBLE);
            long fileSize = ebook.getFileSize();
            // A stored size of 0 falls back to the file on disk and is cached on the book.
            // File.length returns 0 for a missing file, so such a book is measured again on every
            // bind.
            if (fileSize == 0) {
                File file = new File(ebook.getPath());
                ebook.setFileSize(file.length());
                fileSize = file.length();
            }
            String sizeStr;
            // The limits are 1024 and 1024 × 1024: 500 shows as "500b", 2048 as "2.00kb" and
            // 5242880 as "5.00MB", and Locale.US keeps a dot as the separator.
            if (fileSize < 1024) {
                sizeStr = fileSize + "b";
            } else if (fileSize < 1048576) {
                sizeStr = String.format(Locale.US, "%.2fkb", ebook.getFileSize() / 1024.0f);
            } else {
                sizeStr = String.format(Locale.US, "%.2fMB", ebook.getFileSize() / 1024.0f / 1024.0f);
            }
            holder.subText.setText(sizeStr);
        }
        // Attached again on every bind so that each tap reports the book now shown in the row.
        holder.syncText.setOnClickListener(view -> onSyncClick(ebook, view));
        holder.deleteText.setOnClickListener(view -> onDeleteClick(ebook, view));
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_ebook_trans_item, parent, false);
        return new ViewHolder(view);
    }

    public int getItemCount() {
        return this.books == null ? 0 : this.books.size();
    }

    public void setBooks(List<EBook> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BookClickListener bookClickListener) {
        this.listener = bookClickListener;
    }
}
