/*
 * Draws a power-usage chart grid for 24 hourly points: light gray horizontal lines at fifths of
 * each Y step, vertical lines at 23 intervals, and red segments joining consecutive values.
 * onSizeChanged fits the grid to the view. setInfo supplies the data and the Y labels, whose first
 * and last values define the plotted range, then redraws.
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
 * 用电曲线
 * 
 */
public class ElectricityChartView extends View {

	/**
	 * Number of Y steps; the step size is only recomputed in onSizeChanged.
	 */
	public int number = 8;
	private String[] Data;
	private String[] YLabel;
	private int XPoint = 60;
	private int YPoint = 310;
	private int XScale = 60;
	private int YScale = 30;
	private int XLength = 300;
	private int YLength = 330;

	public ElectricityChartView(Context context) {
		super(context);
	}

	public ElectricityChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElectricityChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(String[] YLabels, String[] AllData) {
		YLabel = YLabels;
		Data = AllData;
		invalidate();
	}

	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);

		// Example: an 800x400 view gives YLength 365, then YScale 45 and YLength 360 with the
		// baseline at 375; on the X side, XLength 710 and XScale 30 trim XLength to 690.
		YLength = h - 35;
		YPoint = YLength + 10;

		XLength = w - XPoint - 30;
		XScale = (XLength) / 23;
		YScale = YLength / number;

		XLength = XScale * 23;
		YLength = number * YScale;
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		int j = 0;
		for (int i = 0;; i++) {
			if ((YScale * i) <= YLength && i <= number) {
				// The top step is skipped, since YScale * number equals YLength after sizing.
				if (YScale * i < YLength) {
					for (j = 1; j < 6; j++) {
						canvas.drawLine(XPoint, YPoint - (YScale * i)
								- ((YScale * j) / 5), XPoint + XLength, YPoint
								- (YScale * i) - ((YScale * j) / 5), paint);
					}
				}
			} else {
				break;
			}
		}

		Paint paint1 = new Paint();
		paint1.setStyle(Style.STROKE);
		paint1.setAntiAlias(true);
		paint1.setStrokeWidth(1.5f);
		paint1.setColor(Color.RED);

		Paint paint2 = new Paint();
		paint2.setStyle(Style.STROKE);
		paint2.setAntiAlias(true);
		paint2.setStrokeWidth(2.5f);
		paint2.setColor(Color.RED);

		for (int i = 0;; i++) {
			if (XScale * i <= XLength && i <= 23) {
				if (i > 0) {
					canvas.drawLine(XPoint + (XScale * i), YPoint, XPoint
							+ (XScale * i), YPoint - YLength, paint);
				}
				try {
					if (i > 0) {
						// Needs 24 values for indexes 0 to 23; a missing or unparsable value skips
						// that segment.
						if (YCoord(Data[i - 1]) != -999
								&& YCoord(Data[i]) != -999) {
							Paint pen;
							// The thicker pen is used only when both ends are below 5.00.
							if (Float.parseFloat(Data[i - 1]) < 5.00
									&& Float.parseFloat(Data[i]) < 5.00) {
								pen = paint2;
							} else {
								pen = paint1;
							}
							canvas.drawLine(XPoint + (XScale * (i - 1)),
									YCoord(Data[i - 1]),
									XPoint + (XScale * i),
									YCoord(Data[i]), pen);
						}
					}
				} catch (Exception e) {
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Maps a value linearly between the first label, at the baseline, and the last label, at the
	 * top. With labels 0 to 8, baseline 375 and height 360, a value of 2 lands at 285. Returns
	 * -999 when the value or labels cannot be parsed.
	 */
	private float YCoord(String Y0) {
		float Result = -999;
		try {
			float Value = Float.parseFloat(Y0);
			float YStart = Float.parseFloat(YLabel[0]);
			float YEnd = Float.parseFloat(YLabel[YLabel.length - 1]);
			Result = YPoint - (((Value - YStart) * YLength) / (YEnd - YStart));
		} catch (Exception e) {
		}
		return (Result);
	}
}
