/*
 * Draws the horizontal axis strip that goes with the 30-step chart: a white band, a baseline,
 * upward ticks and up to 31 labels. setInfo stores the labels and triggers a redraw. onSizeChanged
 * splits the width into 30 whole-pixel steps, and onDraw places a tick and a label at each step.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Voltage2XView extends View {
	
	private String[] XLabel;
    private int XPoint=57,YPoint=0;
    private int XScale=60, XLength=300;

	public Voltage2XView(Context context) {
		super(context);
	}
	public Voltage2XView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Voltage2XView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setInfo(String[] XLabels) {
		XLabel=XLabels;
		invalidate();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		YPoint=8;
		XLength=w-XPoint-30;
		// E.g. w=720 gives 633, a step of 21 and a trimmed length of 630, matching
		// Voltage2ChartView for the same width.
		XScale=XLength/30;
		XLength=XScale*30;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint lpaint = new Paint();
		lpaint.setStyle(Paint.Style.STROKE);
		lpaint.setAntiAlias(true);
		lpaint.setColor(Color.BLACK);
		lpaint.setTextSize(17);
		
		//画好处理方法，先在X,Y轴上涂成白色
		Paint bpaint = new Paint();
		bpaint.setAntiAlias(true);				
		bpaint.setColor(Color.WHITE);				
		bpaint.setStyle(Paint.Style.FILL);
		// Clears the label band under the baseline before the ticks and text are drawn.
		canvas.drawRect(XPoint-13, 9, XPoint+XLength, 30, bpaint);
		//画好处理方法，先在X,Y轴上涂成白色
		
		for (int i=0;XScale*i<=XLength&&i<=30;i++) {
			if (i>0) {
				canvas.drawLine(XPoint+XScale*i, YPoint, XPoint+XScale*i, YPoint-8, lpaint);
			}
			
			// A null array or a missing label throws, and that label is simply not drawn.
			try {
            	int lsize=5;
            	// Single-character labels are shifted 5 px left and longer ones 9 px, pulling
            	// longer text further back toward its tick.
            	if (XLabel[i].length()>1) {
            		lsize=9;
            	}else{
            		lsize=5;
            	}
            	canvas.drawText(XLabel[i], XPoint+XScale*i-lsize, YPoint+25, lpaint);
            } catch (Exception e) {}
			
		}
		
		canvas.drawLine(XPoint, YPoint, XPoint+XLength, YPoint, lpaint);
				
	}
}
