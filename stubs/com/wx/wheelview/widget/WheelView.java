// Stand-in for WheelView (com.wx.wheelview, not served): a vertical list of values of which the
// one in the middle row is selected. Scrolling stops with a row in the middle; a tap on a row
// brings it there. The selected row is drawn in the style's selected colour and size.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /** Colours and text sizes (px) of the rows; -1 keeps the default. */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;

        public WheelViewStyle() {
        }
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int VISIBLE_ROWS = 5;

    private BaseWheelAdapter<T> wheelAdapter;
    private List<T> data;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private OnWheelItemSelectedListener<T> listener;
    private int current;
    private final int rowHeight;

    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wheelAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = wheelAdapter.getView(position, convertView, parent);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                boolean selected = position == current;
                int color = selected ? style.selectedTextColor : style.textColor;
                text.setTextColor(color != -1 ? color : (selected ? Color.BLACK : Color.GRAY));
                int size = selected ? style.selectedTextSize : style.textSize;
                if (size != -1) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
            return view;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setPadding(0, rowHeight * (VISIBLE_ROWS / 2), 0, rowHeight * (VISIBLE_ROWS / 2));
        super.setAdapter(rows);
        setOnItemClickListener((parent, view, position, id) -> select(position, true));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    select(middlePosition(), true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY));
    }

    /** The row whose centre is nearest the middle of the view. */
    private int middlePosition() {
        int middle = getHeight() / 2;
        int best = current;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getFirstVisiblePosition() + i;
            }
        }
        return best;
    }

    private void select(int position, boolean notify) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getCount()) {
            return;
        }
        boolean changed = position != current;
        current = position;
        rows.notifyDataSetChanged();
        setSelectionFromTop(position, rowHeight * (VISIBLE_ROWS / 2));
        if (notify && changed && listener != null) {
            listener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        if (data != null) {
            adapter.setData(data);
        }
        rows.notifyDataSetChanged();
    }

    public void setWheelData(List<T> list) {
        this.data = list;
        if (wheelAdapter != null) {
            wheelAdapter.setData(list);
        }
        if (current >= (list == null ? 0 : list.size())) {
            current = 0;
        }
        rows.notifyDataSetChanged();
    }

    /** Puts the row in the middle and selects it; only a choice by the user tells the listener. */
    @Override
    public void setSelection(int position) {
        if (wheelAdapter == null) {
            current = position;
            return;
        }
        select(position, false);
    }

    public int getCurrentPosition() {
        return current;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style != null ? style : new WheelViewStyle();
        if (this.style.backgroundColor != -1) {
            setBackgroundColor(this.style.backgroundColor);
        }
        rows.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
        // The skin is only stored and rows look the same for every skin, unlike WheelView, whose
        // look changes with the skin.
        this.skin = skin;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }
}
