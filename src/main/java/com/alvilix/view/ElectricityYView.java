/*
 * Draws the Y axis strip beside the power chart: a white panel left of x 60, a tick and a KW label
 * at each step, and the vertical axis line. Its height formula matches the chart's, so label i
 * sits on the chart's i-th step.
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
 * 用电曲线Y轴
 * 
 */
public class ElectricityYView extends View {

	/**
	 * Must equal the chart's number for the labels to line up with its grid.
	 */
	public int number = 8;
	private String[] YLabel;
	private int XPoint = 60;
	private int YPoint = 310;
	private int YScale = 30;
	private int YLength = 330;

	public ElectricityYView(Context context) {
		super(context);
	}

	public ElectricityYView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElectricityYView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(String[] YLabels) {
		YLabel = YLabels;
		invalidate();
	}

	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		// At height 400 this gives baseline 375 and step 45, as in the chart.
		YLength = h - 35;
		YPoint = YLength + 10;

		YScale = YLength / number;
		YLength = number * YScale;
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
		canvas.drawRect(0, 0, XPoint - 1, YPoint + 10, paint1);
		for (int i = 0;; i++) {
			if ((YScale * i) <= YLength && i <= number) {
				if (i > 0) {
					canvas.drawLine(XPoint, YPoint - (YScale * i), XPoint + 12,
							YPoint - (YScale * i), paint);
				}
				try {
					// Needs number + 1 labels; the +6 lowers the text beside its tick, and a
					// missing label is skipped.
					canvas.drawText(YLabel[i] + "KW", 0, YPoint - (YScale * i)
							+ 6, paint);
				} catch (Exception e) {
				}
			} else {
				break;
			}
		}

		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
	}
}
