/*
 * Frame layout that stops its parents from intercepting a gesture that began inside it, so
 * children get the whole drag even inside a scrolling parent.
 */
package com.weldevo.zd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapContainerLayout extends FrameLayout{
	
	public MapContainerLayout(Context context)
	{
		super(context);
	}

	public MapContainerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MapContainerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * The request travels up the parent chain and stays in force from the down event until an up
	 * event arrives; dispatch to the children is otherwise unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//按下时阻止父布局拦截触摸事件，抬起时恢复
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(ev);
	}

}
