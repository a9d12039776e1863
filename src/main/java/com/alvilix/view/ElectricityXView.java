/*
 * Draws the X axis strip under the power chart: a white band, tick marks and 24 labels along 23
 * equal intervals, and the axis line. Its width formula matches the chart's, so at the same view
 * width the ticks line up with the chart's vertical lines.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用电曲线X轴
 * 
 */
public class ElectricityXView extends View {

	private String[] XLabel;
	private int XPoint = 60;
	private int YPoint = 0;
	private int XScale = 60;
	private int XLength = 300;
	
	public ElectricityXView(Context context) {
		super(context);
	}

	public ElectricityXView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElectricityXView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(String[] XLabels) {
		XLabel = XLabels;
		invalidate();
	}
	
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		YPoint = 8;
		XLength = w - XPoint - 30;
		XScale = (XLength) / 23;
		XLength = XScale * 23;
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(17f);
		
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Style.FILL);
		// White band from 13 pixels left of the axis to its end, behind the labels.
		canvas.drawRect(XPoint-13, 9, XPoint+XLength,  30, paint1);
		for (int i = 0;; i++) {
			if (XScale * i <= XLength && i <= 23) {
				if (i > 0) {
					// Ticks run upward from the axis at y 8 to the top edge.
					canvas.drawLine(XPoint + (XScale * i), YPoint, XPoint + (XScale * i), YPoint - 8, paint);
				}
				try {
					// Labels are shifted left of their tick, by 22 instead of 17 pixels when
					// longer than four characters; a missing label is skipped.
					int x = 17;
					if (XLabel[i].length() > 4) {
						x = 22;
					}
					canvas.drawText(XLabel[i], XPoint + (XScale * i) - x, YPoint + 25, paint);
				} catch (Exception e) {
				}
			} else {
				break;
			}
		}
		
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);
	}
}
