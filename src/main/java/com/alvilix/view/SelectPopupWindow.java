/*
 * Builds a drop-down picker whose entries depend on type: 1 gives account strings, 2 gives years,
 * 3 gives months and 4 gives days; any other type gives an empty list. The constructor fills the
 * list and builds the popup once. show() toggles it below the parent, and a tap writes the chosen
 * text into the bound TextView before notifying an optional PopupListener.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.adapter.OptionsAdapter;
import com.alvilix.common.StaticDatas;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupWindow {
	private Context context;  
    private View parent;
    private PopupWindow muenpopup; 
    private List<String> datas;  
    private TextView textView;
    private int type;
    /**
     * Set only by the five-argument constructor; otherwise it stays 0 and type 4 lists no days.
     */
    private int maxDay;
    private PopupListener popupListener = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			String str = datas.get(pos);
			textView.setText(str);
			// The listener runs after the text is updated, so it can read the new value from the
			// TextView.
			if(popupListener != null){
				popupListener.onPopupClick(textView);
			}
			muenpopup.dismiss();
		}
	};
	
	public SelectPopupWindow(Context c, View p, TextView t, int ty, int d){
		this.context = c;
		this.parent = p;
		this.textView = t;
		this.type = ty;
		this.maxDay = d;
		initMuenPopupMenu();
	}
	
	/**
	 * Leaves maxDay at 0, so this form suits every type except 4.
	 */
	public SelectPopupWindow(Context c, View p, TextView t, int ty){
		this.context = c;
		this.parent = p;
		this.textView = t;
		this.type = ty;
		initMuenPopupMenu();
	}
	
	private void initMuenPopupMenu(){  
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.options, null);
        ListView listView = (ListView)view.findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        initDatas();
		OptionsAdapter adapter = new OptionsAdapter(context, datas);
        listView.setAdapter(adapter);
        
        DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels*230/720; 
        int height = dm.heightPixels*450/1280; 
        
        muenpopup = new PopupWindow(view, width, height, true); 
        muenpopup.setOutsideTouchable(true);  
        muenpopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.part_32));  
    } 
	
	private void initDatas(){
		datas = new ArrayList<String>();
		if(type==1 && StaticDatas.accountData != null){
			for (int i=0; i < StaticDatas.accountData.getDatas().size(); i++) {
				datas.add(StaticDatas.accountData.getDatas().get(i));
			}
		}
		else if(type == 2){
			// Lists two years, last year and the current one, taken from a clock in the GMT+8
			// zone, because the loop stops before year+1.
			Time time = new Time("GMT+8");
		    time.setToNow(); 
		    int year = time.year;
		    for (int i=year-1; i<year+1; i++) {
				datas.add(i+"");
			}
		}
		else if(type == 3){
			for (int i=1; i<13; i++) {
				datas.add(i+"月");
			}
		}
		else if(type == 4){
			// Gives maxDay entries from 1, so 31 yields "1日" through "31日".
			for (int i=1; i<=maxDay; i++) {
				datas.add(i+"日");
			}
		}
	}
	
	public void show(){
		if(muenpopup != null){
			if(muenpopup.isShowing()){
				muenpopup.dismiss();
			}
			else{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Aligns the popup's right edge with the parent's; a 400-pixel parent and a
				// 345-pixel popup give 55, or 60 when the parent is a TextView.
				int offsetX = parent.getWidth()-muenpopup.getWidth();
				if(parent instanceof TextView)
					offsetX += 5;
				muenpopup.showAsDropDown(parent, offsetX, -3);
			}
		}
	}
	
	public void setPopupListener(PopupListener l){
		this.popupListener = l;
	}
	
	public interface PopupListener {
		void onPopupClick(TextView textView);
	}
}
