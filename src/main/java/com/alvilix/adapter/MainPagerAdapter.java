/*
 * Drives the main ViewPager. Page 0 is a fixed menu grid built once in the constructor, and each
 * later page is a grid of up to nine channels loaded from ControlSwitchsDB. initDatas splits the
 * stored channels into chunks of nine, and instantiateItem creates a ControlMenuAdapter per chunk
 * and remembers it by chunk index. updateData rebuilds everything and forces pages to be
 * recreated, while updateMenuAdapter reloads the chunks into adapters that already exist and keeps
 * their pages.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.model.ChannelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter{
	private LayoutInflater layoutInflater;
	/**
	 * Adapter of the menu page, built once together with page1View.
	 */
	public MainMenuAdapter menuAdapter;
	
	private List<List<ChannelData>> datas = new ArrayList<List<ChannelData>>();
	/**
	 * Keyed by chunk index (page position minus one), and filled as pages are instantiated.
	 */
	private HashMap<Integer, ControlMenuAdapter> adapters = new HashMap<Integer, ControlMenuAdapter>();
	private Context context;
	private View page1View;

	public MainPagerAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		// The menu page is inflated once here, and that same view is returned each time page 0 is
		// instantiated.
		page1View = getMainPageView();
		initDatas();
		if(StaticDatas.mainActivity!=null)
			StaticDatas.mainActivity.showPageCount(datas.size()+1);
	}
	
	private void initDatas(){
		datas.clear();
		ControlSwitchsDB db = new ControlSwitchsDB(context);
		db.open();
		List<ChannelData> channelDatas = db.getChannels();
		db.close();
		
		// A new chunk starts at every multiple of nine: 20 channels give chunks of 9, 9 and 2, so
		// there are four pages counting the menu.
		for(int i=0;i<channelDatas.size();i++){
			ChannelData data = channelDatas.get(i);
			List<ChannelData> list = null;
			if(i%9 == 0){
				list = new ArrayList<ChannelData>();
				datas.add(list);
			}else if(datas.size() > 0){
				list = datas.get(datas.size()-1);
			}
			if(list!=null)
				list.add(data);
		}
		// With no saved channel there is still one (empty) control page, so its add control is reachable.
		if(datas.size() == 0)
			datas.add(new ArrayList<ChannelData>());
	}
	
	private View getMainPageView(){
		View view = layoutInflater.inflate(R.layout.main_pager1, null);
		GridView gridView = (GridView) view.findViewById(R.id.pager_list);
		// The counter value is taken from the main activity once, at construction; it stays 0 if
		// no activity is registered.
		int electricity = 0;
		if(StaticDatas.mainActivity!=null)
			electricity = StaticDatas.mainActivity.curElectricity;
		menuAdapter = new MainMenuAdapter(context,electricity);
		gridView.setAdapter(menuAdapter);
		return view;
	}
	
	public void updateData(){
		// The old page adapters are dropped because POSITION_NONE makes every page get
		// re-instantiated with new ones.
		adapters.clear();
		initDatas();
		this.notifyDataSetChanged();
		if(StaticDatas.mainActivity!=null){
			StaticDatas.mainActivity.showPageCount(datas.size()+1);
		}
		
	}
	
	public void updateMenuAdapter(){
		// Does nothing until some channel page has been instantiated; chunks with no stored
		// adapter get their data when their page is created.
		if(adapters.size() > 0){
			initDatas();
			for(int i=0;i<datas.size();i++){
				List<ChannelData> list = datas.get(i);
				ControlMenuAdapter menuAdapter = adapters.get(i);
				if(menuAdapter != null){
					menuAdapter.datas = list;
					menuAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// The extra page is the menu page at position 0.
		return datas.size()+1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each instantiated page object is the page view itself.
		return arg0==arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
		// so rebuilt chunks are shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		if(position == 0){
			view = page1View;
		}else{
			view = layoutInflater.inflate(R.layout.main_pager1, null);
			GridView gridView = (GridView) view.findViewById(R.id.pager_list);
			
			// Page position p shows chunk p-1, since page 0 is the menu.
			List<ChannelData> pageData = datas.get(position-1);
			ControlMenuAdapter menuAdapter = new ControlMenuAdapter(context);
			menuAdapter.datas = pageData;
			
			gridView.setAdapter(menuAdapter);
			adapters.put(position-1, menuAdapter);
		}
		if(view!=null)
			((ViewPager)container).addView(view);
		return view;
	}
}
