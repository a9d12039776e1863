/*
 * Builds a drop-down filter list whose first entry is "全部", followed by every non-empty record
 * name in StaticDatas.eleApplData, and anchors it below a parent view. show() toggles the popup
 * open or closed and swaps the arrow icon between its up and down images. Picking an entry copies
 * its text into the bound TextView, closes the popup and asks the owning EleAppStateActivity to
 * refresh its adapter. The constructor builds the popup once, so later changes to the record list
 * do not appear in it.
 */
package com.alvilix.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvilix.activity.EleAppStateActivity;
import com.alvilix.activity.R;
import com.alvilix.adapter.OptionsAdapter;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.EleApplRecData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupWindow {
	private Context context;  
    private View parent;
    private PopupWindow muenpopup; 
    private List<String> datas;  
    private TextView textView;
    private ImageView iconView;
    /**
     * Positions match the datas list index for index, because the same list backs the
     * OptionsAdapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			String str = datas.get(pos);
			textView.setText(str);
			iconView.setImageResource(R.drawable.arrow_down_ic);
			muenpopup.dismiss();
			
			// The context must be an EleAppStateActivity, or this cast throws; the refresh is
			// skipped until alarm data and the activity's adapter both exist.
			EleAppStateActivity content = (EleAppStateActivity)context;
			if(StaticDatas.alarmData != null && content.adapter != null){
				content.adapter.notifyDataSetChanged();
			}
		}
	};
	
	public OptionsPopupWindow(Context c, View p, TextView t, ImageView i){
		this.context = c;
		this.parent = p;
		this.textView = t;
		this.iconView = i;
		initMuenPopupMenu();
	}
	
	/**
	 * Requires the context to be an Activity, because the popup size comes from that activity's
	 * window display metrics.
	 */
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
        // Scales a 230x450 box designed for a 720x1280 screen, so a 1080x1920 display gives a
        // 345x675 popup.
        int width = dm.widthPixels*230/720; 
        int height = dm.heightPixels*450/1280; 
        
        muenpopup = new PopupWindow(view, width, height, true); 
        muenpopup.setOutsideTouchable(true);  
        muenpopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.part_32));  
        
        // Resets the arrow whenever the popup closes, including an outside touch, which show()
        // never sees.
        muenpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iconView.setImageResource(R.drawable.arrow_down_ic);
			}
		});
    } 
	
	private void initDatas(){
		datas = new ArrayList<String>();
		datas.add("全部");
		for (EleApplRecData data : StaticDatas.eleApplData.getDatas()) {
			String roadname = data.getName();
			if(roadname != null && roadname.length()>0)
				datas.add(roadname);
		}
	}
	
	public void show(){
		if(muenpopup != null){
			if(muenpopup.isShowing()){
				iconView.setImageResource(R.drawable.arrow_down_ic);
				muenpopup.dismiss();
			}
			else{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The shift is -60 only on a 720-pixel-wide screen; other widths use -23040/width,
				// so 1080 gives -21 and 540 gives -42.
				final int offsetX = (720-dm.widthPixels)==0 ? -60 : (-23040/dm.widthPixels);
				iconView.setImageResource(R.drawable.arrow_up_ic);
				muenpopup.showAsDropDown(parent, offsetX, -2);
			}
		}
	}
}
