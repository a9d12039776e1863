/*
 * Draws a vertical axis strip with a white band, a vertical axis line, short tick marks and value
 * labels with a V suffix. Labels run upward from the origin, one per step. onSizeChanged fits
 * `number` equal steps into the height, and onDraw positions each label at its step, counting up
 * from the origin at the bottom.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Voltage1YView extends View {
	
	private String[] YLabel;
	public int number=6;											//Y轴线数目
    private int XPoint=57,YPoint=310;								//原点坐标
    private int YScale=30, YLength=330;								//Y轴标度,Y轴高度

	public Voltage1YView(Context context) {
		super(context);
	}
	public Voltage1YView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Voltage1YView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public void setInfo(String[] YLabels) {
		YLabel=YLabels;
		invalidate();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// The height minus 35 is divided into `number` steps, and the origin is set 10 px below
		// the untrimmed length.
		YLength=h-35;
		YPoint=YLength+10;
		// E.g. h=400 gives 365, so the origin is at y=375; the step is 60 and the length is
		// trimmed to 360, putting the top at y=15.
		YScale=YLength/number;
		YLength=number*YScale;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint lpaint = new Paint();
		lpaint.setStyle(Paint.Style.STROKE);
		lpaint.setAntiAlias(true);
		lpaint.setColor(Color.BLACK);
		lpaint.setTextSize(18);
		
		//画好处理方法，先在X,Y轴上涂成白色
		Paint bpaint = new Paint();
		bpaint.setAntiAlias(true);				
		bpaint.setColor(Color.WHITE);				
		bpaint.setStyle(Paint.Style.FILL);
		// Whitens everything left of the axis down to 10 px below the origin, covering the label
		// column.
		canvas.drawRect(0, 0, XPoint-1, YPoint+10, bpaint);		
		//画好处理方法，先在X,Y轴上涂成白色
		
		for (int i=0;YScale*i<=YLength&&i<=number;i++) {
			if (i>0) {
				// Ticks extend 12 px to the right of the axis, one per step above the origin.
				canvas.drawLine(XPoint, YPoint-YScale*i, XPoint+12, YPoint-YScale*i, lpaint);
			}
			try {
				// Label i belongs to step i from the bottom; a missing label throws and is
				// silently skipped.
				String value=YLabel[i]+"V";
				// Text starts at x=3, with its baseline 6 px below the tick.
				canvas.drawText(value, 3, YPoint-YScale*i+6, lpaint);
             } catch (Exception e) {}
		}
		
		canvas.drawLine(XPoint, YPoint-YLength, XPoint, YPoint, lpaint);				
		
	}
}
