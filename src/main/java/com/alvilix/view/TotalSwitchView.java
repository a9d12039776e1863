/*
 * Shows a themed dialog that lists total-road channels through a TotalSwitchAdapter; tapping a row
 * closes the dialog and passes that row's channel to the activity's sendLeak. The Builder holds
 * the LeakActivity, which supplies the inflater, the window metrics and the action to run.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvilix.activity.LeakActivity;
import com.alvilix.activity.R;
import com.alvilix.adapter.TotalSwitchAdapter;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;

public class TotalSwitchView extends Dialog {
	
	public TotalSwitchView(Context context, int theme) {
		super(context, theme);
	}

	public TotalSwitchView(Context context) {
		super(context);
	}

	public static class Builder {
		LeakActivity context;

		public Builder(LeakActivity context) {
			this.context = context;
		}

		public TotalSwitchView create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final TotalSwitchView dialog = new TotalSwitchView(context, R.style.Dialog);
			// Lets a touch outside the dialog cancel it without sending anything.
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.totalswitch, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			ListView listview = (ListView) layout.findViewById(R.id.list);
			TotalSwitchAdapter adapter = new TotalSwitchAdapter(context);
			listview.setAdapter(adapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					dialog.dismiss();
					// Rows beyond the current total-road list are ignored, so a list that shrank
					// since the adapter was built cannot cause an out-of-range read.
					if(arg2 < StaticDatas.realTimeData.getTotalRoadDatas().size()){
						ChannelData data = StaticDatas.realTimeData.getTotalRoadDatas().get(arg2);
						context.sendLeak(data);
					}
				}
			});
			dialog.setContentView(layout);
			
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // Both sides are scaled from the screen width, so the shape stays fixed: 720 gives
	        // 500x460 and 1080 gives 750x690.
	        int width = dm.widthPixels*500/720; 
	        int height = dm.widthPixels*460/720; 
			WindowManager.LayoutParams attrbutes = dialog.getWindow().getAttributes();
			attrbutes.width = width;
			attrbutes.height = height;
			dialog.getWindow().setAttributes(attrbutes);
			return dialog;
		}
	}
}
