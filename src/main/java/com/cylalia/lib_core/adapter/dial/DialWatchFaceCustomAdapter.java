/*
 * Keeps every choice of the custom face in one array indexed by row kind. It lists only the rows
 * that rows() picks for the current dial type, each as a text line of the form "style N:
 * choice/count". A tap calls select, which steps that row round modulo its count and resets
 * dependent choices that no longer fit. It then redraws all lines and reports the photo-face
 * choices. Choice counts come from the DialWatchFaceCustomStyleAdapter that also sits first in
 * getData().
 */
package com.cylalia.lib_core.adapter.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.res.StringResourceIds;

/**
 * The choices of the custom watch face, one row each: number style, upper style, lower style,
 * colour and the digits' place. A tap moves the row to its next choice and tells the listener.
 * getData() holds the face's art (DialWatchFaceCustomStyleAdapter) first. The free face
 * (setDialType 2: digital, 3: pointer) has other rows: time style, data style (the last choice,
 * 255, shows no time or data) and colour, or pointer style and colour.
 */
public class DialWatchFaceCustomAdapter extends RecyclerView.Adapter<DialWatchFaceCustomAdapter.Holder> {
    private static final int ROW_NUMBER = 0, ROW_UP = 1, ROW_DOWN = 2, ROW_COLOR = 3, ROW_POSITION = 4,
            ROW_TIME = 5, ROW_DATA = 6, ROW_POINTER = 7;
    /**
     * Reported for the extra last data choice, the one past the final data image.
     */
    private static final int NO_DATA = 255;
    private static final int[] PHOTO_ROWS = {ROW_NUMBER, ROW_UP, ROW_DOWN, ROW_COLOR, ROW_POSITION};
    private static final int[] DIGITAL_ROWS = {ROW_TIME, ROW_DATA, ROW_COLOR};
    private static final int[] POINTER_ROWS = {ROW_POINTER, ROW_COLOR};

    public interface OnStyleChangeListener {
        void onStyleChanged(int bg, int num, int up, int upIndex, int down, int downIndex, int color);
    }

    private final List<Object> data = new ArrayList<>();
    private final DialWatchFaceCustomStyleAdapter style = new DialWatchFaceCustomStyleAdapter();
    /**
     * One slot per row kind, indexed by the ROW_ constants rather than by list position; every
     * slot starts at 0 except the lower style.
     */
    private final int[] choices = new int[8];
    private int dialType;
    private boolean styleVisible;
    private boolean editable = true;
    private String backgroundPath;
    private OnStyleChangeListener listener;

    public DialWatchFaceCustomAdapter() {
        data.add(style);
        // The lower style starts on choice 1 while the upper style stays at 0, so the two start
        // out different.
        choices[ROW_DOWN] = 1;
    }

    public List<Object> getData() {
        return data;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setListener(OnStyleChangeListener listener) {
        this.listener = listener;
    }

    public int getNumberStyle() {
        return choices[ROW_NUMBER];
    }

    public int getUpStyle() {
        return choices[ROW_UP];
    }

    public int getDownStyle() {
        return choices[ROW_DOWN];
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
        notifyDataSetChanged();
    }

    /** Whether the free face's style rows show beside its colour row. */
    public void setStyleVisible(boolean styleVisible) {
        this.styleVisible = styleVisible;
        // The row set depends on this flag, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /** While false (a face is being sent) taps change nothing. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getTimeStyleIndex() {
        return choices[ROW_TIME];
    }

    public int getDataStyleIndex() {
        // count(ROW_DATA) is the image count plus one, and that extra last choice maps to NO_DATA.
        // With two data images, choice 2 gives 255, while choices 0 and 1 pass through unchanged.
        return choices[ROW_DATA] == style.getDataImages()[choices[ROW_TIME]].length ? NO_DATA : choices[ROW_DATA];
    }

    public int getPointerStyleIndex() {
        return choices[ROW_POINTER];
    }

    public int getColorIndex() {
        return choices[ROW_COLOR];
    }

    public int getNumberPosition() {
        return choices[ROW_POSITION];
    }

    /**
     * Up, down and data counts depend on the current number or time choice; any other row kind,
     * which is ROW_POSITION, gets the place count.
     */
    private int count(int row) {
        switch (row) {
            case ROW_NUMBER:
                return style.getNumberImages().length;
            case ROW_UP:
            case ROW_DOWN:
                return style.getStyleImages()[choices[ROW_NUMBER]].length;
            case ROW_COLOR:
                return style.getColors().length;
            case ROW_TIME:
                return style.getTimeImages().length;
            case ROW_DATA:
                return style.getDataImages()[choices[ROW_TIME]].length + 1;
            case ROW_POINTER:
                return style.getPointerImages().length;
            default:
                return style.getPositionCount();
        }
    }

    /**
     * Type 2 gives time, data and colour rows, and type 3 gives pointer and colour. With style
     * rows hidden, both give the colour row alone, and any other type gives the five photo rows.
     */
    private int[] rows() {
        if (dialType == 2 || dialType == 3) {
            int[] rows = dialType == 2 ? DIGITAL_ROWS : POINTER_ROWS;
            return styleVisible ? rows : new int[]{ROW_COLOR};
        }
        return PHOTO_ROWS;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Choices are shown 1-based, so choice 0 of two reads "1/2".
        holder.text.setText(holder.text.getContext().getString(StringResourceIds.string_style) + " " + (position + 1)
                + ": " + (choices[rows()[position]] + 1) + "/" + count(rows()[position]));
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // Ignores a tap on a line that has already left the list.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                select(rows()[adapterPosition]);
            }
        });
    }

    /** Moves the row to its next choice, wrapping round, and tells the listener. */
    public void select(int row) {
        if (!editable) {
            return;
        }
        // Steps forward and wraps round, so with three choices, 2 becomes 0.
        choices[row] = (choices[row] + 1) % count(row);
        if (row == ROW_NUMBER) {
            // The up and down counts follow the number style, so a choice past the new style's end
            // falls back to 0.
            if (choices[ROW_UP] >= count(ROW_UP)) {
                choices[ROW_UP] = 0;
            }
            if (choices[ROW_DOWN] >= count(ROW_DOWN)) {
                choices[ROW_DOWN] = 0;
            }
        }
        // The same reset applies to the data row after a time-style change, and its count includes
        // the no-data choice.
        if (row == ROW_TIME && choices[ROW_DATA] >= count(ROW_DATA)) {
            choices[ROW_DATA] = 0;
        }
        notifyDataSetChanged();
        if (listener != null) {
            // The background is always sent as 0, and the two index arguments carry the row
            // constants 1 and 2. Time, data and pointer choices are not passed, so callers read
            // them through the getters.
            listener.onStyleChanged(0, choices[ROW_NUMBER], choices[ROW_UP], ROW_UP, choices[ROW_DOWN], ROW_DOWN, choices[ROW_COLOR]);
        }
    }

    @Override
    public int getItemCount() {
        return rows().length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
