/*
 * Draws a horizontal row of page-indicator dots, one per page, with the dot at the current page
 * index filled in a highlight colour. The two setters store the page count and the current index
 * and call invalidate. onDraw then re-clamps both values and hands off to drawPaging, which reads
 * them along with the public type field that picks the dot colours.
 */
package com.jalrevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PagingView extends View {
	// 총 페이지수
	private int v_max = 0;
	// 현재 페이지 위치
	private int v_current = 0;
	// 페이지 스타일
	public int type = 1;

	/**
	 * One paint is reused for every dot, so drawPaging resets its colour at the start of each draw
	 * and again after the highlighted dot.
	 */
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagingView(Context context) {
		super(context);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.rgb(170,170,170));
	}

	public PagingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.rgb(170,170,170));
	}
	
	public PagingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.rgb(170,170,170));
	}

	/**
	 * 페이지넘버 설정
	 * 마지막 값
	 */
	public void setNumberOfPages(int aValue) {
		// Negative counts are ignored and keep the old value; zero is accepted and makes
		// drawPaging draw no dots.
		if(aValue >= 0) {
			v_max = aValue;
			invalidate();
		}
	}
	/**
	 * 현재 위치 설정 함수
	 * 현재 위치값
	 */
	public void setCurrentPage(int aValue) {
		int oldValue = v_current;
		
		// Clamps into 0..v_max: with 5 pages, -3 becomes 0 and 9 becomes 5.
		if(aValue > 0) {
			if(aValue <= v_max) {
				v_current = aValue;
			} else {
				v_current = v_max;
			}
		} else {
			v_current = 0;
		}
		// Invalidates only when the clamped value changed, so setting the same page again skips a
		// redraw.
		if(v_current == oldValue) {
		} else {
			invalidate();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("Zap", "onDraw");
		int canWidth = getWidth();
		int recWidth = canWidth;
		
		if(v_max < 0)
			v_max = 0;
		if(v_current < 0)
			v_current = 0;
		else if(v_current > v_max)
			v_current = v_max;
		
		if(v_max > 0)
			recWidth = canWidth / v_max;
		
		int curLeft = v_current * recWidth;

		drawPaging(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, (MeasureSpec.getSize(heightMeasureSpec) <= 2) ? 2 : heightMeasureSpec);
	}
	
	/**
	 * 페이징뷰를 그린다
	 */
	private void drawPaging(Canvas canvas) {
		int longSize = getWidth();
		int longPaddingBefore = getPaddingLeft();
		int longPaddingAfter = getPaddingRight();

		int shortPaddingBefore = getPaddingTop();
		
		final int mRadius = 5;
		final float mPageSpacing = 23;
		final int count = v_max;
		
		// Each draw starts with the colour of the dots that are not current.
		mPaintFill.setColor((type == 2) ? Color.rgb(255,255,255) : Color.rgb(170,170,170));
		//PageIndicators are horizontal
		float shortOffset = shortPaddingBefore + mRadius;
		float longOffset = longPaddingBefore + mRadius;
		// Centres the row: with width 200, no padding and 4 pages, longOffset is 5 + 100 - 46 =
		// 59, giving dots at 59, 82, 105 and 128.
		longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) -
                      ((count * mPageSpacing) / 2.0f);

		float dX;
		float dY;

		for(int iLoop=0; iLoop < count; iLoop++){
			float drawLong = longOffset + (iLoop * mPageSpacing);
			dX = drawLong;
			dY = shortOffset;
			
			if(iLoop == v_current) {
				if(type == 1) {
					mPaintFill.setColor(Color.rgb(74,152,212));
					canvas.drawCircle(dX, dY, mRadius, mPaintFill);
					// Puts back the plain colour so the dots after the current one are drawn grey,
					// not blue.
					mPaintFill.setColor(Color.rgb(170,170,170));
				} else if(type == 2) {
					mPaintFill.setColor(Color.rgb(74,152,212));
					canvas.drawCircle(dX, dY, mRadius, mPaintFill);
					mPaintFill.setColor(Color.rgb(255,255,255));
				}
			} else {
				canvas.drawCircle(dX, dY, mRadius, mPaintFill);
			}
		}
	}
}
