/*
 * Drives a two-page ViewPager of voltage charts: page 0 plots against hours 0:00 to 23:00, page 1
 * against days 1 to 31 and also carries three selector labels. Data handed to setVoltage1Data or
 * setVoltage2Data before that page's views exist is cached in fields, and instantiateItem applies
 * it once it inflates the page and binds the view fields. Once the views exist, the setter sizes
 * every container from the screen width and passes the labels and values to the chart and axis
 * views. Each page has four scroll views that report to this adapter, and onScrollChanged copies
 * each offset onto a partner so the chart body and its axes stay aligned.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.AccountVoltageActivity;
import com.alvilix.activity.R;
import com.alvilix.common.ScrollViewListener;
import com.alvilix.common.StaticDatas;
import com.alvilix.view.MyHorizontalScrollView;
import com.alvilix.view.MyScrollView;
import com.alvilix.view.Voltage1ChartView;
import com.alvilix.view.Voltage1XView;
import com.alvilix.view.Voltage1YView;
import com.alvilix.view.Voltage2ChartView;
import com.alvilix.view.Voltage2XView;

public class AccountVoltagePagerAdapter extends PagerAdapter implements ScrollViewListener
{
	private LayoutInflater layoutInflater;
	/**
	 * Held for its window manager, which supplies the display metrics that all page sizes are
	 * computed from.
	 */
	private AccountVoltageActivity activity;
	
	/**
	 * Loading overlay for page 0; it is hidden as soon as real data is applied to the page.
	 */
	public RelativeLayout voltage1_loadBgView;
	private RelativeLayout voltage1_scrollBgView;
	private MyScrollView voltage1_scrollView1;
	private MyHorizontalScrollView voltage1_scrollView2;
	private Voltage1ChartView voltage1_chartView;
	private MyScrollView voltage1_scrollView3;
	private Voltage1YView voltage1_yView;
	private MyHorizontalScrollView voltage1_scrollView4;
	private Voltage1XView voltage1_xView;
	
	public RelativeLayout voltage2_loadBgView;
	private RelativeLayout voltage2_scrollBgView;
	private MyScrollView voltage2_scrollView1;
	private MyHorizontalScrollView voltage2_scrollView2;
	private Voltage2ChartView voltage2_chartView;
	private MyScrollView voltage2_scrollView3;
	private Voltage1YView voltage2_yView;
	private MyHorizontalScrollView voltage2_scrollView4;
	private Voltage2XView voltage2_xView;
	
	public TextView buildView;
	public TextView yearView;
	public TextView monthView;
	
	/**
	 * Pending data for each page, filled only when a setter runs before instantiateItem has bound
	 * that page's views. It is applied when the page is inflated.
	 */
	private String[] voltage1YLabels;
	private String[] voltage1Datas;
	private String[] voltage2YLabels;
	private String[] voltage2Datas;
	
	/**
	 * The context is cast to AccountVoltageActivity, so passing any other Context throws
	 * ClassCastException here.
	 */
	public AccountVoltagePagerAdapter(Context context) 
	{
		layoutInflater = LayoutInflater.from(context);
		activity = (AccountVoltageActivity) context;
	}
	
	/**
	 * Applies hourly data to page 0, or caches it if the page has not been inflated yet. The
	 * layout is sized first, then the chart and axes receive their labels, then the scroll
	 * positions are reset.
	 */
	public void setVoltage1Data(String[] YLabels, String[] AllData)
	{
		// A null scroll background means instantiateItem has not run for this page, so the arrays
		// are stored and the method returns before touching any view.
		if(voltage1_scrollBgView == null)
		{
			voltage1YLabels = YLabels;
			voltage1Datas = AllData;
			return;
		}
		if(voltage1_loadBgView != null)
		{
			voltage1_loadBgView.setVisibility(View.GONE);
		}
		
		// Number of intervals between Y labels. For example, 5 labels give 4 bands, and the chart
		// and Y axis heights scale with this count.
		int number = YLabels.length - 1;
		String[] XLabels = {"0:00", "1:00", "2:00", "3:00", "4:00", "5:00", 
				 			"6:00", "7:00", "8:00", "9:00", "10:00", "11:00", 
				 			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
				 			"18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };
		
		DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Viewport sizes in pixels, built from one column step of (width - 87) / 7 using integer
        // division. For a 480 px screen: width = 420, step = 333 / 7 = 47, height = 47 * 18 / 4 +
        // 35 = 211 + 35 = 246.
        int width = dm.widthPixels - 60;
        int height = (width - 87) / 7 * 18 / 4 + 35;
        
        //scroll bg
		ViewGroup.LayoutParams para = voltage1_scrollBgView.getLayoutParams();
		para.height = height;
		voltage1_scrollBgView.setLayoutParams(para);
		//scroll1
		para = voltage1_scrollView1.getLayoutParams();
		para.width = width;
		para.height = height;
		voltage1_scrollView1.setLayoutParams(para);
		//scroll2
		para = voltage1_scrollView2.getLayoutParams();
		para.width = width;
		para.height = height;
		voltage1_scrollView2.setLayoutParams(para);
		//chart
		para = voltage1_chartView.getLayoutParams();
		// 23 column steps plus the 87 px margin, so about seven hours fit in the viewport (420 px
		// width gives 333 * 23 / 7 + 87 = 1181). The height uses number * 3 / 4 steps, against 18
		// / 4 steps for the viewport, so the two heights are equal when number is 6, and more
		// bands than that scroll vertically.
		para.width = (width - 87) * 23 / 7 + 87;
		para.height = number * 3 * ((width - 87) / 7) / 4 + 35;
		voltage1_chartView.number = number;
		voltage1_chartView.setLayoutParams(para);
		//scroll3
		para = voltage1_scrollView3.getLayoutParams();
		// The Y axis column is a fixed 67 px wide but as tall as the viewport, so it can scroll
		// vertically in step with the chart.
		para.width = 67;
		para.height = height;
		voltage1_scrollView3.setLayoutParams(para);
		//y
		para = voltage1_yView.getLayoutParams();
		para.width = 67;
		para.height = number * 3 * ((width - 87) / 7) / 4 + 35;
		voltage1_yView.number = number;
		voltage1_yView.setLayoutParams(para);
		//scroll4
		para = voltage1_scrollView4.getLayoutParams();
		// The X axis strip is a fixed 33 px tall; its content width below matches the chart width,
		// so equal horizontal offsets line up hour columns.
		para.width = width;
		para.height = 33;
		voltage1_scrollView4.setLayoutParams(para);
		//x
		para = voltage1_xView.getLayoutParams();
		para.width = (width - 87) * 23 / 7 + 87;
		para.height = 33;
		voltage1_xView.setLayoutParams(para);
		
		//set data
		voltage1_chartView.setInfo(YLabels, AllData, 4);
		voltage1_yView.setInfo(YLabels);
		voltage1_xView.setInfo(XLabels);
		
		// Posted to the Handler so the scroll runs after the new layout params have been laid out.
		// Because the Handler binds to the calling thread's Looper, this method needs a Looper
		// thread. Scrolling the Y axis to the bottom and the X axis to the left moves the chart
		// too, through onScrollChanged.
		Handler handler = new Handler();  
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{		
				voltage1_scrollView3.fullScroll(View.FOCUS_DOWN);
				voltage1_scrollView4.fullScroll(View.FOCUS_LEFT);
			}
		});
	}
	
	/**
	 * Daily counterpart of setVoltage1Data, with the same caching, sizing and scroll reset; only
	 * the X labels and the chart width differ.
	 */
	public void setVoltage2Data(String[] YLabels, String[] AllData)
	{
		if(voltage2_scrollBgView == null)
		{
			voltage2YLabels = YLabels;
			voltage2Datas = AllData;
			return;
		}
		if(voltage2_loadBgView != null)
		{
			voltage2_loadBgView.setVisibility(View.GONE);
		}
		
		int number = YLabels.length - 1;
		String[] XLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",  
				 			"11", "12", "13", "14", "15", "16", "17", "18",
				 			"19", "20", "21", "22", "23", "24", "25", "26",
				 			"27", "28", "29", "30", "31" };
		
		DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels - 60;
        int height = (width - 87) / 7 * 18 / 4 + 35;
        
        //scroll bg
		ViewGroup.LayoutParams para = voltage2_scrollBgView.getLayoutParams();
		para.height = height;
		voltage2_scrollBgView.setLayoutParams(para);
		//scroll1
		para = voltage2_scrollView1.getLayoutParams();
		para.width = width;
		para.height = height;
		voltage2_scrollView1.setLayoutParams(para);
		//scroll2
		para = voltage2_scrollView2.getLayoutParams();
		para.width = width;
		para.height = height;
		voltage2_scrollView2.setLayoutParams(para);
		//chart
		para = voltage2_chartView.getLayoutParams();
		// 30 steps of (width - 87) / 14, half the hourly step, so about fourteen days fit in the
		// viewport. For a 420 px width: 333 * 30 / 14 + 87 = 713 + 87 = 800.
		para.width = (width - 87) * 30 / 14 + 87;
		para.height = number * 3 * ((width - 87) / 7) / 4 + 35;
		voltage2_chartView.number = number;
		voltage2_chartView.setLayoutParams(para);
		//scroll3
		para = voltage2_scrollView3.getLayoutParams();
		para.width = 67;
		para.height = height;
		voltage2_scrollView3.setLayoutParams(para);
		//y
		para = voltage2_yView.getLayoutParams();
		para.width = 67;
		para.height = number * 3 * ((width - 87) / 7) / 4 + 35;
		voltage2_yView.number = number;
		voltage2_yView.setLayoutParams(para);
		//scroll4
		para = voltage2_scrollView4.getLayoutParams();
		para.width = width;
		para.height = 33;
		voltage2_scrollView4.setLayoutParams(para);
		//x
		para = voltage2_xView.getLayoutParams();
		para.width = (width - 87) * 30 / 14 + 87;
		para.height = 33;
		voltage2_xView.setLayoutParams(para);
		
		//set data
		voltage2_chartView.setInfo(YLabels, AllData, 4);
		voltage2_yView.setInfo(YLabels);
		voltage2_xView.setInfo(XLabels);
		
		Handler handler = new Handler();  
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				voltage2_scrollView3.fullScroll(View.FOCUS_DOWN);
				voltage2_scrollView4.fullScroll(View.FOCUS_LEFT); 
			}
		});
	}
	
	@Override
	public int getCount() 
	{
		// Always exactly two pages: hourly at position 0 and daily at position 1.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
	
	/**
	 * Removes the page view from the pager. The view fields keep referring to it until
	 * instantiateItem binds that page again.
	 */
	@Override
    public void destroyItem(View container, int position, Object object) 
	{
       ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        return "";
    }
    
    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which runs
     * instantiateItem again and applies any cached data.
     */
    @Override
    public int getItemPosition(Object object)  
    {  
        return POSITION_NONE;
    }  
    
    /**
     * Both layouts use the same ids for the loading overlay, scroll background and scroll1 to
     * scroll4, so only the chart and axis ids depend on position.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
    	View view = null;
    	if(position == 0)
    	{
    		view = layoutInflater.inflate(R.layout.account_voltage1, null);
    		voltage1_loadBgView = (RelativeLayout) view.findViewById(R.id.loadingbg);
    		voltage1_scrollBgView = (RelativeLayout) view.findViewById(R.id.scroll_bg);
    		voltage1_scrollView1 = (MyScrollView) view.findViewById(R.id.scroll1);
    		voltage1_scrollView2 = (MyHorizontalScrollView) view.findViewById(R.id.scroll2);
    		voltage1_chartView = (Voltage1ChartView) view.findViewById(R.id.voltage1_chart);
    		voltage1_scrollView3 = (MyScrollView) view.findViewById(R.id.scroll3);
    		voltage1_yView = (Voltage1YView) view.findViewById(R.id.voltage1_y);
    		voltage1_scrollView4 = (MyHorizontalScrollView) view.findViewById(R.id.scroll4);
    		voltage1_xView = (Voltage1XView) view.findViewById(R.id.voltage1_x);
    		
    		// All four scroll views report to this adapter so onScrollChanged can mirror their
    		// offsets.
    		voltage1_scrollView1.setScrollViewListener(this);
        	voltage1_scrollView2.setScrollViewListener(this);
        	voltage1_scrollView3.setScrollViewListener(this);
        	voltage1_scrollView4.setScrollViewListener(this);
    		
    		// The view fields are now bound, so this call passes the early return in
    		// setVoltage1Data and draws the cached data.
    		if(voltage1YLabels != null && voltage1Datas != null)
    		{
    			setVoltage1Data(voltage1YLabels, voltage1Datas);
    		}
    	}
    	else
    	{
    		view = layoutInflater.inflate(R.layout.account_voltage2, null);
    		buildView = (TextView) view.findViewById(R.id.selectbuild);
    		yearView = (TextView) view.findViewById(R.id.selectyear);
    		monthView = (TextView) view.findViewById(R.id.selectmonth);
    		voltage2_loadBgView = (RelativeLayout) view.findViewById(R.id.loadingbg);
    		voltage2_scrollBgView = (RelativeLayout) view.findViewById(R.id.scroll_bg);
    		voltage2_scrollView1 = (MyScrollView) view.findViewById(R.id.scroll1);
    		voltage2_scrollView2 = (MyHorizontalScrollView) view.findViewById(R.id.scroll2);
    		voltage2_chartView = (Voltage2ChartView) view.findViewById(R.id.voltage2_chart);
    		voltage2_scrollView3 = (MyScrollView) view.findViewById(R.id.scroll3);
    		voltage2_yView = (Voltage1YView) view.findViewById(R.id.voltage2_y);
    		voltage2_scrollView4 = (MyHorizontalScrollView) view.findViewById(R.id.scroll4);
    		voltage2_xView = (Voltage2XView) view.findViewById(R.id.voltage2_x);
    		
    		voltage2_scrollView1.setScrollViewListener(this);
        	voltage2_scrollView2.setScrollViewListener(this);
        	voltage2_scrollView3.setScrollViewListener(this);
        	voltage2_scrollView4.setScrollViewListener(this);
    		
        	if(voltage2YLabels != null && voltage2Datas != null)
    		{
    			setVoltage2Data(voltage2YLabels, voltage2Datas);
    		}
        	
        	// The current date is read in the GMT+8 zone. Time.month is zero-based, so 1 is added
        	// before it is shown.
        	Time t = new Time("GMT+8");  
        	t.setToNow();
        	int year = t.year;
        	int month = t.month + 1;
        	
        	// The first entry is shown only when the list is non-empty.
        	if(StaticDatas.accountData.getDatas().size() > 0)
        	{
        		buildView.setText(StaticDatas.accountData.getDatas().get(0));
        	}
        	yearView.setText(year + "");
        	monthView.setText(month + "月");
    	}
    	
		if(view != null)
		{
			((ViewPager) container).addView(view);
		}
        
    	return view;
    }

	/**
	 * Mirrors scrolling within each page in pairs: scroll1 and scroll3 (chart and Y axis,
	 * vertical), and scroll2 and scroll4 (chart and X axis, horizontal). The partner gets the same
	 * x and y, so the pairs stay aligned whichever side the user drags.
	 */
	@Override
	public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) 
	{
		if (scrollView == voltage1_scrollView1) 
        {
        	voltage1_scrollView3.scrollTo(x, y);
        }
        else if (scrollView == voltage1_scrollView2)
        {
        	voltage1_scrollView4.scrollTo(x, y);
        }
        else if (scrollView == voltage1_scrollView3) 
        {
        	voltage1_scrollView1.scrollTo(x, y);
        }
        else if (scrollView == voltage1_scrollView4)
        {
        	voltage1_scrollView2.scrollTo(x, y);
        }
        else if (scrollView == voltage2_scrollView1)
        {
        	voltage2_scrollView3.scrollTo(x, y);
        }
        else if (scrollView == voltage2_scrollView2)
        {
        	voltage2_scrollView4.scrollTo(x, y);
        }
        else if (scrollView == voltage2_scrollView3) 
        {
        	voltage2_scrollView1.scrollTo(x, y);
        }
        else if (scrollView == voltage2_scrollView4)
        {
        	voltage2_scrollView2.scrollTo(x, y);
        }
	}
}
