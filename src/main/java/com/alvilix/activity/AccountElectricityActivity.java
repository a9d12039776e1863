/*
 * Shows one building's electricity use for one day as a scrollable 24-hour chart, with separate
 * Y-axis and X-axis strips. Building, year, month and day are held as text in four TextViews. Each
 * popup choice calls getChartData, which sends those values to IntefaceManager. The reply comes
 * back through handler to setData, which computes the Y scale and sizes the views. onScrollChanged
 * keeps the chart's vertical scroller paired with the Y strip and its horizontal scroller paired
 * with the X strip.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.ScrollViewListener;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChartData;
import com.alvilix.toole.Tooles;
import com.alvilix.view.ElectricityChartView;
import com.alvilix.view.ElectricityXView;
import com.alvilix.view.ElectricityYView;
import com.alvilix.view.MyHorizontalScrollView;
import com.alvilix.view.MyScrollView;
import com.alvilix.view.SelectPopupWindow;

/**
 * 用户电量查询
 *
 */
public class AccountElectricityActivity extends BaseActivity implements ScrollViewListener,SelectPopupWindow.PopupListener {

	private RelativeLayout loadBgView;
	private TextView buildView,yearView,monthView,dayView;
	private RelativeLayout scrollBgView;
	private MyScrollView scrollView1,scrollView3;
	private MyHorizontalScrollView scrollView2,scrollView4;
	private ElectricityChartView chartView;
	private ElectricityYView yView;
	private ElectricityXView xView;	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_electricity);
		buildView = (TextView)findViewById(R.id.selectbuild);
		yearView = (TextView)findViewById(R.id.selectyear);
		monthView = (TextView)findViewById(R.id.selectmonth);
		dayView = (TextView)findViewById(R.id.selectday);
		loadBgView = (RelativeLayout)findViewById(R.id.loadingbg);
		scrollBgView = (RelativeLayout)findViewById(R.id.scroll_bg);
		scrollView1 = (MyScrollView)findViewById(R.id.scroll1);
		scrollView2 = (MyHorizontalScrollView)findViewById(R.id.scroll2);
		chartView = (ElectricityChartView)findViewById(R.id.electricity_chart);
		scrollView3 = (MyScrollView)findViewById(R.id.scroll3);
		yView = (ElectricityYView)findViewById(R.id.electricity_y);
		scrollView4 = (MyHorizontalScrollView)findViewById(R.id.scroll4);
		xView = (ElectricityXView)findViewById(R.id.electricity_x);
		scrollView1.setScrollViewListener(this);
		scrollView2.setScrollViewListener(this);
		scrollView3.setScrollViewListener(this);
		scrollView4.setScrollViewListener(this);
		// Time.month is zero-based, hence the +1 below; the date starts as today in GMT+8.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		// StaticDatas.accountData must already be set; its first building is the default choice.
		if(StaticDatas.accountData.getDatas().size() > 0){
			buildView.setText(StaticDatas.accountData.getDatas().get(0));
		}
		yearView.setText(year+"");
		monthView.setText(month+"月");
		dayView.setText(day+"日");
		getChartData();
		SysApplication.getInstance().addActivity(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	@Override
	public void onPopupClick(TextView textView) {
		getChartData();
	}
	public void selectBuildAction(View v){
		SelectPopupWindow popup = new SelectPopupWindow(this,v,buildView,1);
		popup.setPopupListener(this);
		popup.show();
	}
	public void selectYearAction(View v){
		SelectPopupWindow popup = new SelectPopupWindow(this,v,yearView,2);
		popup.setPopupListener(this);
		popup.show();
	}
	public void selectMonthAction(View v){
		SelectPopupWindow popup = new SelectPopupWindow(this,v,monthView,3);
		popup.setPopupListener(this);
		popup.show();
	}
	/**
	 * The day popup is bounded by the chosen year and month; if either text fails to parse, the
	 * bound stays at 31.
	 */
	public void selectDayAction(View v){	
		int maxDay = 31;
		String year = yearView.getText().toString();
		String month = monthView.getText().toString().replace("月", "");
		if(year.length() > 0 && month.length() > 0){
			try {
				int y = Integer.parseInt(year);
				int m = Integer.parseInt(month);
				maxDay = Tooles.getMaxDayByYearMonth(y, m);
			} catch (Exception e) {
			}			
		}				
		SelectPopupWindow popup = new SelectPopupWindow(this,v,dayView,4,maxDay);
		popup.setPopupListener(this);
		popup.show();
	}
	/**
	 * Each pair mirrors the other: scroll1 and scroll3 share a vertical offset, and scroll2 and
	 * scroll4 share a horizontal offset.
	 */
	public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
		if(scrollView == scrollView1){
			scrollView3.scrollTo(x, y);
		}else if(scrollView == scrollView2){
			scrollView4.scrollTo(x, y);
		}else if(scrollView == scrollView3){
			scrollView1.scrollTo(x, y);
		}else if(scrollView == scrollView4){
			scrollView2.scrollTo(x, y);
		}
	}
	/**
	 * A null chartData falls back to range 0..700 and no points.
	 */
	private void setData(ChartData chartData){
		String[] AllData = null;
		int vNumber = 100;
		int min = 0;
		int max = 700;
		if(chartData != null){
			AllData = chartData.getDatas();
			min = chartData.getMin();
			max = chartData.getMax();		
		}
		/**
		 * 计算Y轴刻度：<br/>
		 * 最大值小于100时，Y轴从0开始分8格；<br/>
		 * 否则按100取整，范围不足800时向两侧补齐到800。<br/>
		 */
		if(max < 100){
			// Small ranges round max up to a multiple of 8 with step max/8; for example, 50
			// becomes 56 with step 7, giving labels 0..56. A max of 8 or less becomes 0..8 with
			// step 1. The chart's own min is ignored.
			if(max > 8){
				if(max%8 != 0){
					max = max - max%8 + 8;
				}
				vNumber = max/8;
			}else{
				vNumber = 1;
				max = 8;
			}
			min = 0;
		}else{
			// Example: min 250 and max 630 become 200 and 700. The span of 500 is short by 300, so
			// 150 goes to each side, giving 50..850. With min 0 and max 300, the bounds become 0
			// and 400, and all the padding goes above, giving 0..800.
			if(min > 0){
				min = (min/vNumber) * vNumber;
			}
			if(max>0){
				max = (max/vNumber+1) * vNumber;
			}
			if(max-min<800){
				int number = (800 - (max-min))/2;
				if(min > number){
					max += number;
					min -= number;
				}else{
					max += (number * 2 - min);
					min = 0;
				}
				// Sets max to exactly min+800, giving nine labels at step 100. Spans of 800 or
				// more skip this and keep more labels.
				max += 800 - max + min;
			}
		}					
		String[] YLabels = new String[(max-min)/vNumber+1];
		for(int i = 0 ; i < YLabels.length ; i ++){
			YLabels[i] = (i*vNumber+min)+"";
		}
		int number = YLabels.length-1;
		/**
		 * X轴刻度：一天24小时<br/>
		 */
		final String[] XLabels = {"0:00","1:00","2:00","3:00","4:00","5:00",
				"6:00","7:00","8:00","9:00","10:00","11:00","12:00","13:00",
				"14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00"
				,"22:00","23:00"};
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One hour column is (width-90)/7 pixels wide, so seven columns are visible at once. Each
		// Y step is three quarters of a column, and the visible height of 24/4 columns fits eight
		// steps. For example, widthPixels 1080 gives width 1020, a column of 132 and a height of
		// 827.
		int width = dm.widthPixels-60;
		int height = ((width-90)/7)*24/4+35;
		ViewGroup.LayoutParams para = scrollBgView.getLayoutParams();
		para.height = height;
		scrollBgView.setLayoutParams(para);
		para = scrollView1.getLayoutParams();
		para.width = width;
		para.height = height;
		scrollView1.setLayoutParams(para);
		para = scrollView2.getLayoutParams();
		para.width = width;
		para.height = height;
		scrollView2.setLayoutParams(para);
		para = chartView.getLayoutParams();
		// 23 column gaps for 24 hour labels, plus the 90-pixel margin.
		para.width = (width-90)*23/7+90;
		para.height = number*3*((width-90)/7)/4+35;
		chartView.number = number;
		chartView.setLayoutParams(para);
		para = scrollView3.getLayoutParams();
		para.width = 67;
		para.height = height;
		scrollView3.setLayoutParams(para);
		para = yView.getLayoutParams();
		para.width = 67;
		para.height = number*3*((width-90)/7)/4+35;
		yView.number = number;
		yView.setLayoutParams(para);
		para = scrollView4.getLayoutParams();
		para.width = width;
		para.height = 33;
		scrollView4.setLayoutParams(para);
		para = xView.getLayoutParams();
		para.width = (width-90)*23/7+90;
		para.height = 33;
		xView.setLayoutParams(para);
		chartView.setInfo(YLabels,AllData);
		yView.setInfo(YLabels);
		xView.setInfo(XLabels);
		// Posted so it runs after the new sizes are applied. This shows the lowest Y values and
		// 0:00 first.
		Handler h = new Handler();
		h.post(new Runnable() {
			public void run() {
				scrollView3.fullScroll(View.FOCUS_DOWN);
				scrollView4.fullScroll(View.FOCUS_LEFT);
			}
		});
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 1 hides the loading panel; any other reply leaves it shown.
			case 1:
				loadBgView.setVisibility(View.GONE);
				ChartData chartData = (ChartData)msg.getData().getSerializable("Data");
				setData(chartData);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Strips the "月" and "日" suffixes added in onCreate, so the request gets plain numbers.
	 */
	private void getChartData(){
		loadBgView.setVisibility(View.VISIBLE);
		String build = buildView.getText().toString();
		String year = yearView.getText().toString();
		String month = monthView.getText().toString().replace("月", "");
		String day = dayView.getText().toString().replace("日", "");
		String[] datas = new String[]{build,year,month,day};
		IntefaceManager.sendUptownHoursOfDayPower(datas, handler);
	}
}
