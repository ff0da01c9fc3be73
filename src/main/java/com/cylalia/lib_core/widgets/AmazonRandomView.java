/*
 * Shows a row of identically styled, centred, bold TextViews, one per character, and fills them
 * from a character sequence. Construction reads optional XML attributes for box size, gap, text
 * size, text colour and box count. init then builds the boxes, adding each one both to this layout
 * and to mTextViewsList. setSixNumber2View later writes one character into each box by index
 * through that list.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.ArrayList;

public class AmazonRandomView extends LinearLayout {

    private Context mContext;
    /**
     * Number of boxes init builds; it stays 6 unless the XML attribute overrides it, and it caps
     * how many characters setSixNumber2View can accept.
     */
    private int editViewNum = 6;

    private ArrayList<TextView> mTextViewsList = new ArrayList<TextView>();

    private float borderSize = 35;
    private int borderMargin = 1;
    private int textSize = 8;
    private int textColor = Color.BLACK;
    private int inputType = InputType.TYPE_CLASS_NUMBER;


    public AmazonRandomView(Context context) {
        super(context);
        init(context);
    }

    public AmazonRandomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init sizes and counts the boxes from these
        // fields; the one-argument constructor skips this step and uses the field defaults.
        initAttributeSet(context, attrs);
        init(context);
    }

    public AmazonRandomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributeSet(context, attrs);
        init(context);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmazonRandomView);

        // Indices into R.styleable.AmazonRandomView
        borderSize = a.getInteger(2, 35);
        borderMargin = a.getInteger(0, 1);
        textSize = a.getInteger(4, 8);
        textColor = a.getColor(3, Color.BLACK);
        editViewNum = a.getInteger(1, 6);
        a.recycle();
    }

    private void init(Context context) {
        this.mContext = context;
        // A single LayoutParams instance is shared by every box, so changing it later would resize
        // all of them; width and height both come from borderSize passed through
        // DensityUtils.dp2px, which makes the boxes square.
        LayoutParams mLayoutParams = new LayoutParams(DensityUtils.dp2px(this.mContext, borderSize), DensityUtils.dp2px(this.mContext, borderSize));

        int marginV = DensityUtils.dp2px(this.mContext, borderMargin);
        // Only the left margin is set, so the gap sits before each box, including the first one.
        mLayoutParams.setMargins(marginV, 0, 0, 0);

        for (int i = 0; i < editViewNum; i++) {

            TextView itemText = new TextView(this.mContext);

            itemText.setBackgroundResource(R.drawable.shape_amz_random_view_bg);
            itemText.setGravity(Gravity.CENTER);
            itemText.setTextSize(textSize);
            itemText.getPaint().setFakeBoldText(true);
            itemText.setLayoutParams(mLayoutParams);
            itemText.setInputType(inputType);
            itemText.setTextColor(textColor);
            mTextViewsList.add(itemText);
            this.addView(itemText);
        }

    }

    public void setSixNumber2View(CharSequence inBuff) {

        CharSequence outSeq = inBuff;
        // Character i goes into box i. Input longer than editViewNum makes mTextViewsList.get
        // throw IndexOutOfBoundsException, and shorter input leaves the remaining boxes with their
        // previous text.
        for (int i = 0; i < outSeq.length(); i++) {
            TextView textView = mTextViewsList.get(i);
            textView.setText(String.valueOf(outSeq.charAt(i)));
        }
    }


}
