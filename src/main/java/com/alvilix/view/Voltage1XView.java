/*
 * Draws a horizontal axis strip with a white band, a baseline, upward tick marks and up to 24 text
 * labels spread evenly across the view's width. setInfo stores the label array and triggers a
 * redraw. onSizeChanged derives the spacing from the current width, and onDraw lays out the ticks
 * and labels from that spacing.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Voltage1XView extends View {
	
	private String[] XLabel;
    /**
     * YPoint is the baseline's y; ticks rise 8 px above it and labels sit 25 px below.
     */
    private int XPoint=57,YPoint=0;
    private int XScale=60, XLength=300;

	public Voltage1XView(Context context) {
		super(context);
	}
	public Voltage1XView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Voltage1XView(Context context, AttributeSet attrs, int defStyle) {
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
		// The usable width is split into 23 whole-pixel steps and then trimmed to a multiple of
		// the step; e.g. w=720 gives 633, a step of 27 and a length of 621.
		XScale=XLength/23;
		XLength=XScale*23;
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
		// Clears the label band from y=9 to y=30 so earlier text does not show through.
		canvas.drawRect(XPoint-13, 9, XPoint+XLength, 30, bpaint);
		//画好处理方法，先在X,Y轴上涂成白色
		
		for (int i=0;XScale*i<=XLength&&i<=23;i++) {
			if (i>0) {
				canvas.drawLine(XPoint+XScale*i, YPoint, XPoint+XScale*i, YPoint-8, lpaint);
			}
			
			// A null array or a missing index throws here, and the catch just skips that label.
			try {
            	int lsize=17;
            	// Labels longer than four characters are shifted 22 px left instead of 17 px,
            	// pulling them further back toward their tick.
            	if (XLabel[i].length()>4) {
            		lsize=22;
            	}else{
            		lsize=17;
            	}
            	canvas.drawText(XLabel[i], XPoint+XScale*i-lsize, YPoint+25, lpaint);
            } catch (Exception e) {}
			
		}
		
		canvas.drawLine(XPoint, YPoint, XPoint+XLength, YPoint, lpaint);
				
	}
}
