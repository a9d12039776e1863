/*
 * Draws only the Y axis of a chart: a white strip over the left margin, a vertical axis line, a
 * short tick at each step and a label from setInfo beside each tick. onSizeChanged derives the
 * step and axis length from the view height, and onDraw uses those values.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现在自定义视图中写入Y轴坐标系
 * 
 */
public class PowerYView extends View {

	// 定义构成Y轴坐标的值
	private String[] YLabel;
	// Y轴格数
	public int number = 6;
	// 定义X轴坐标点在画布中的起始点
	private int XPoint = 57;
	// 定义Y轴坐标点在画布中的起始点
	private int YPoint = 310;
	// 坐标距离的刻度大小
	private int YScale = 30;
	// 坐标点的长度
	private int YLength = 330;

	public PowerYView(Context context) {
		super(context);
	}

	public PowerYView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PowerYView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInfo(String[] ylabel) {
		YLabel = ylabel;
		// Each label is drawn with the suffix "度" added.
		invalidate();// 通知系统已改变，需要重新绘制
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Y轴的坐标刻度和坐标点长度设置
		this.YLength = h - 35;
		this.YPoint = YLength + 10;
		this.YScale = YLength / number;
		this.YLength = YScale * number;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 定义线和字体的类Pant
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);// 设置非填充
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(18);
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true); // 设置画笔的抗锯齿为true
		paint2.setColor(Color.WHITE); // 设置画笔颜色
		paint2.setStyle(Paint.Style.FILL);// 填充
		// Covers the area left of the axis in white so the labels sit on a clean background.
		canvas.drawRect(0, 0, XPoint - 1, YPoint + 10, paint2);
		// y轴
		for (int i = 0; i * YScale <= YLength && i <= number; i++) {
			// 分段线
			if (i > 0) {
				canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + 12,
						YPoint - YScale * i, mPaint);
			}
			// If the labels are null or fewer than number+1, the exception is swallowed and that
			// label is skipped, while the ticks are still drawn.
			try {
				// Y轴坐标
				canvas.drawText(YLabel[i] + "度", 0, YPoint - YScale * i + 6,
						mPaint);
			} catch (Exception e) {

			}
		}
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, mPaint);
	}

}
