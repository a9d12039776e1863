/*
 * Draws a 24-point line chart without axis labels: light grey horizontal and vertical grid lines,
 * then red segments joining each pair of readable neighbouring values. setInfo supplies the Y
 * labels, which set the value range through their first and last entries, plus the data strings
 * and the number of grid subdivisions per Y step. onSizeChanged fits the plot to the view, and
 * YCoord maps each value into that space.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Voltage1ChartView extends View {

	// 定义构成Y轴坐标的值
	private String[] YLabel;
	// 存放数据的数组
	private String[] Data;
	// Y轴格数
	public int number = 6;
	// 定义X轴坐标点在画布中的起始点
	private int XPoint = 57;
	// 定义Y轴坐标点在画布中的起始点
	private int YPoint = 310;
	// 坐标距离的刻度大小
	private int XScale = 60;
	private int YScale = 30;
	// 坐标点的长度
	private int XLength = 300;
	private int YLength = 330;
	
	/**
	 * Number of grid lines drawn inside each Y step; 4 with a 60-pixel step gives one line every
	 * 15 pixels.
	 */
	private int column = 4;//分段数

	public Voltage1ChartView(Context context) {
		super(context);
	}

	public Voltage1ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Voltage1ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(String[] ylabel, String[] data, int col) {
		YLabel = ylabel;
		Data = data;
		column = col;
		invalidate();// 通知系统已改变，需要重新绘制
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// X轴和Y轴的坐标刻度和坐标点长度设置
		this.YLength = h - 35;
		this.YPoint = YLength + 10;
		this.XLength = w - XPoint - 30;
		this.XScale = XLength / 23;
		this.YScale = YLength / number;
		this.XLength = XScale * 23;
		this.YLength = YScale * number;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 定义线的类Pant
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);// 设置非填充
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.LTGRAY);
		// y轴分段线条
		int i,j;
		// Steps 0 to number-1 each get column lines, so the last line of the top step lands on the
		// top of the plot.
		for (i = 0; i * YScale <= YLength && i <= number; i++) {
			if (i * YScale < YLength) {
				for (j = 1; j < column + 1; j++) {
					float y = YPoint - i * YScale - YScale * j / column;
					canvas.drawLine(XPoint, y, XPoint + XLength, y, mPaint);
				}
			}
		}
		// 画分类线
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);// 设置非填充
		p.setAntiAlias(true);
		p.setStrokeWidth(1.5f);
		p.setColor(0xffff0000);

		Paint p2 = new Paint();
		p2.setStyle(Paint.Style.STROKE);// 设置非填充
		p2.setAntiAlias(true);
		p2.setStrokeWidth(2.5f);
		p2.setColor(0xffff0000);
		
		// Up to 24 positions, 0 to 23; the data must have at least 24 entries, or the later
		// segments are skipped through the caught exception.
		for (i = 0; i * XScale <= XLength && i <= 23; i++) {
			if (i > 0) {
				canvas.drawLine(XPoint + (i) * XScale, YPoint, XPoint + i * XScale, YPoint - YLength, mPaint);
			}
			try {
				// A segment is drawn only when both end values parse and map to a position other
				// than -999.
				if (i > 0 && YCoord(Data[i - 1]) != -999 && YCoord(Data[i]) != -999) {
					Paint paint = p;
					String start = Data[i - 1];
					String end = Data[i];
					// Segments with both ends below 0.15 get the thicker 2.5 stroke; the colour is
					// the same red.
					if(Float.parseFloat(start) <  0.15 && Float.parseFloat(end) <  0.15){
						paint = p2;
					}
					canvas.drawLine(XPoint + (i - 1) * XScale, YCoord(start),
							XPoint + i * XScale, YCoord(end), paint);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns -999 when the value or the first or last label fails to parse.
	 */
	private float YCoord(String Str) {
		float y = -999;
		try {
			y = Float.parseFloat(Str);
			float min = Float.parseFloat(YLabel[0]);
			float max = Float.parseFloat(YLabel[YLabel.length - 1]);
			// Maps linearly from [min, max] onto [YPoint, YPoint-YLength]: min 0, max 300, a value
			// of 150, YLength 360 and YPoint 375 give 195.
			y = YPoint - ((y - min) * YLength / (max - min));
		} catch (Exception e) {

		}
		return y;
	}

}
