/*
 * GridView that always measures itself tall enough for every row, so inside a ScrollView all cells
 * show and the outer view does the scrolling.
 */
package com.example.edsport_android.override;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：按全部行的高度测量，所有格子都显示，由外面的ScrollView滚动
 */
public class NoScrollGridView extends GridView {

	/**
	 * Only the two-argument constructor is declared, so code can create this view only with an
	 * AttributeSet.
	 */
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The size is shifted right by 2 because a measure spec keeps its mode in the top two bits; a
	 * larger size would spill into the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ScrollView给的高度是UNSPECIFIED，GridView那样只量一行；改成足够大的AT_MOST就量全部行
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
