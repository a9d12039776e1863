/*
 * Plots a voltage trace over a grid, using the same size formulas as Voltage1YView for the height
 * and Voltage2XView for the 30 horizontal steps. Light grey horizontal sub-lines and vertical step
 * lines are drawn first, then red segments join consecutive data points. Each point's height comes
 * from YCoord, which maps its value linearly between the first and last Y label. setInfo supplies
 * the labels, the data and the number of sub-lines per step.
 */
package com.alvilix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Voltage2ChartView extends View {
	
	public int number=6;										//Y轴线数目
	private String[] YLabel, Data;
    private int XPoint=57,YPoint=310;							//原点坐标
    private int XScale=60,YScale=30,XLength=300, YLength=330;	//X,Y轴标度

	/**
	 * The number of light horizontal lines within each vertical step.
	 */
	private int column=4;										//每一格里面多少列
	
	public Voltage2ChartView(Context context) {
		super(context);
	}
	public Voltage2ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Voltage2ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setInfo(String[] YLabels, String[] AllData, int column) {
		YLabel=YLabels;
		Data=AllData;
		this.column=column;
		invalidate();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		YLength=h-35;
		YPoint=YLength+10;
		XLength=w-XPoint-30;
		XScale=XLength/30;
		YScale=YLength/number;
		XLength=XScale*30;
		YLength=number*YScale;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint lpaint = new Paint();
		lpaint.setStyle(Paint.Style.STROKE);
		lpaint.setAntiAlias(true);
		lpaint.setStrokeWidth(1);
		lpaint.setColor(Color.LTGRAY);
		
		//画小格
		for (int i=0;YScale*i<=YLength&&i<=number;i++) {
			// The top step is skipped so that no sub-lines are drawn above the plot area.
			if (YScale*i<YLength) {
				for (int j=1;j<column+1;j++) {
					// Integer division spaces the sub-lines; e.g. YScale=60 and column=4 place
					// them 15, 30, 45 and 60 px above step i, the last one landing on the next
					// step line.
					float yco= YPoint-YScale*i-YScale*j/column;
					canvas.drawLine(XPoint, yco, XPoint+XLength, yco, lpaint);
				}
			}			
		}
		//画小格
		
		//画波形图
		Paint gpaint = new Paint();
		gpaint.setStyle(Paint.Style.STROKE);
		gpaint.setAntiAlias(true);
		gpaint.setStrokeWidth(1.5F);
		gpaint.setColor(Color.RED);
		
		//画波形图
		Paint bpaint = new Paint();
		bpaint.setStyle(Paint.Style.STROKE);
		bpaint.setAntiAlias(true);
		bpaint.setStrokeWidth(2.5F);
		bpaint.setColor(Color.RED);
		
		for (int i=0;XScale*i<=XLength&&i<=30;i++) {
			if (i>0) {
				canvas.drawLine(XPoint+XScale*i, YPoint, XPoint+XScale*i, YPoint-YLength, lpaint);
			}			
			try {
				// A segment is drawn only when both neighbouring values map to a coordinate; data
				// shorter than i+1 entries throws, and that step is skipped.
				if (i>0&&YCoord(Data[i-1])!=-999&&YCoord(Data[i])!=-999) {
					Paint mpaint=gpaint;
					// When both ends read below 0.15, the segment uses the thicker 2.5 px paint
					// instead of 1.5 px.
					if (Float.parseFloat(Data[i-1])<0.15&&Float.parseFloat(Data[i])<0.15) {
						mpaint=bpaint;
					}
					canvas.drawLine(XPoint+XScale*(i-1), YCoord(Data[i-1]), XPoint+XScale*i, YCoord(Data[i]), mpaint);
				}
			} catch (Exception e) {}
		}		
	}
	
	private float YCoord(String value) {
		// -999 is returned whenever parsing or the label lookup fails.
		float yco=-999;
		try {
			float XValue=Float.parseFloat(value);
			float YStart=Float.parseFloat(YLabel[0]);							//第一个Y值
			float YEnd=Float.parseFloat(YLabel[YLabel.length-1]);				//最后一个Y值			
			// E.g. labels from 0 to 300, YLength=360 and YPoint=375 map a value of 150 to
			// 375-150*360/300 = 195.
			yco=YPoint-(XValue-YStart)*YLength/(YEnd-YStart);					//Y坐标
		} catch (Exception e) {}
		return yco;
	}
}
