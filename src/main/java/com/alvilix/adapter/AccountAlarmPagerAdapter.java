/*
 * Supplies the two pages of AccountMainActivity's pager. Page 0 lists datas1 through an
 * AccountMainAdapter. Page 1 lists datas2 through an AccountAlarmAdapter under build, year and
 * month labels. Both pages use AutoListView, whose refresh and load callbacks come back here and
 * call activity.getResultDatasView with the list number, the matching page counter and a flag.
 * Views and adapters sit in public fields for the activity, and each instantiateItem call rebinds
 * the fields of the page it builds.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.AccountMainActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.view.AutoListView;

public class AccountAlarmPagerAdapter extends PagerAdapter implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener{

	private LayoutInflater layoutInflater;
	private AccountMainActivity activity;
	
	/**
	 * Each field points at the view of the most recently built page of its kind and is null until
	 * that page is first built.
	 */
	public RelativeLayout loadView1;
	public RelativeLayout loadView2;
	public AutoListView listView1;
	public AutoListView listView2;
	public TextView buildView;
	public TextView yearView;
	public TextView monthView;
	
	public AccountMainAdapter adapter1;
	public AccountAlarmAdapter adapter2;
    
	public AccountAlarmPagerAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		activity = (AccountMainActivity) context;
	}

	@Override 
    public CharSequence getPageTitle(int position) { 
		return ""; 
    }  
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild both pages on notifyDataSetChanged,
		// which also rebinds the public fields.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = null;

		if (position == 0) {

			view = layoutInflater.inflate(R.layout.account_alarm1, null);
			loadView1 = (RelativeLayout) view.findViewById(R.id.loadingbg);
			listView1 = (AutoListView) view.findViewById(R.id.list);
			// The loading overlay is hidden here only when rows already exist; otherwise it stays
			// visible.
			if (activity.datas1.size() > 0) {
				loadView1.setVisibility(View.GONE);
			}
			adapter1 = new AccountMainAdapter(activity);
			listView1.setAdapter(adapter1);
			listView1.setOnRefreshListener(this);
			listView1.setOnLoadListener(this);
			
		} else {
			
			view = layoutInflater.inflate(R.layout.account_alarm2, null);
			buildView = (TextView) view.findViewById(R.id.selectbuild);
			yearView = (TextView) view.findViewById(R.id.selectyear);
			monthView = (TextView) view.findViewById(R.id.selectmonth);
			loadView2 = (RelativeLayout) view.findViewById(R.id.loadingbg);
			listView2 = (AutoListView) view.findViewById(R.id.list);

			Time time = new Time("GMT+8");
			time.setToNow();
			int year = time.year;
			// Time months run from 0, so 1 is added before the month label gets its suffix.
			int month = time.month + 1;
			if (StaticDatas.accountData.getDatas().size() > 0) {
				buildView.setText(StaticDatas.accountData.getDatas().get(0));
			}
			yearView.setText(""+ year);
			monthView.setText(month + "月");

			if (activity.datas2.size() > 0) {
				loadView2.setVisibility(View.GONE);
			}
			adapter2 = new AccountAlarmAdapter(activity);
			listView2.setAdapter(adapter2);
			listView2.setOnRefreshListener(this);
			listView2.setOnLoadListener(this);
			
			// Only the second page fetches on creation, asking for the current requestPage2 with
			// the flag true.
			activity.getResultDatasView(2, activity.requestPage2, true);  
		}
		
		if (view != null) {
			((ViewPager) container).addView(view);
		}
		
		return view;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onLoad(View view) {
		// Lists are matched by reference to the last built views, so a callback from a discarded
		// page matches neither and does nothing.
		if (view == listView1) {
			activity.requestPage1++;
			activity.getResultDatasView(1, activity.requestPage1, true);
		} else if (view == listView2) {
			activity.requestPage2++; 
			activity.getResultDatasView(2, activity.requestPage2, true);  
		}
	}

	@Override
	public void onRefresh(View view) {
		if (view == listView1) {
			// Refresh resets the counter to 1 and passes false, while load moves it forward one
			// page and passes true.
			activity.requestPage1 = 1;
			activity.getResultDatasView(1, activity.requestPage1, false);
		} else if (view == listView2) {
			activity.requestPage2 = 1; 
			activity.getResultDatasView(2, activity.requestPage2, false);  						
		}
	}
}
