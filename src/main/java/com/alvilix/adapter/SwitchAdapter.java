/*
 * Supplies grid cells for the SwitchActivity's datas list of channels, each cell showing the
 * channel's name, icon and power in watts. getCount re-reads activity.datas, so a replaced list is
 * picked up on the next redraw, and getView binds from that cached list. Background and name color
 * follow the on and deadline flags, and the cell whose infoId matches the activity's channelData
 * is selected. Spacers show only on the first and last row of three, and cell sizes scale from a
 * 480-pixel-wide screen.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.activity.SwitchActivity;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class SwitchAdapter extends BaseAdapter{
	private SwitchActivity activity;
	private LayoutInflater layoutInflater;
	
	private List<ChannelData> datas;
	
	public SwitchAdapter(Context context){
		// The cast means the context must be a SwitchActivity; any other context throws
		// ClassCastException here.
		activity = (SwitchActivity) context;
		layoutInflater = LayoutInflater.from(context);
		datas = activity.datas;
	}
	
	@Override
	public int getCount() {
		datas = activity.datas;
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; each cell instead carries its ChannelData as the tag of its item
		// view.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.switch_cell, null);
			holder.topView = convertView.findViewById(R.id.switchcell_top);
			holder.bottomView = convertView.findViewById(R.id.switchcell_bottom);
			
			holder.bgView = (LinearLayout) convertView.findViewById(R.id.switchcell_bg);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.switchcell_item);
			holder.nameView = (TextView) convertView.findViewById(R.id.switchcell_name);
			holder.powerView = (TextView) convertView.findViewById(R.id.switchcell_power);
			holder.iconView = (ImageView) convertView.findViewById(R.id.switchcell_icon);
			
			//设置宽度
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// At a 720-pixel-wide screen: space is 22, cell width is (720-132)/3 = 196 and height
			// is 196+25 = 221. These sizes are set only on first inflation.
			int space =  (15*dm.widthPixels)/480;
			int width = (dm.widthPixels-(2*space*3))/3;
			int heigth = width + ((17*dm.widthPixels)/480);
			
			holder.bgView.getLayoutParams().height = heigth;
			holder.itemView.getLayoutParams().width = width;
			holder.itemView.getLayoutParams().height = width;
			space = (20*dm.widthPixels)/480;
			holder.nameView.getLayoutParams().width = width - space;
			// The name and power labels share the same width, cell width minus 20 scaled pixels.
			holder.powerView.getLayoutParams().width = width - space;
			holder.iconView.getLayoutParams().width = (width*10)/27;
			holder.iconView.getLayoutParams().height = (width*10)/27;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(datas!=null && position < datas.size()){
			ChannelData data = datas.get(position);
			
			String name = data.getName();
			
			String power = data.getA_p();
			// The power string is parsed as a float and truncated toward zero, so "123.9" is shown
			// as 123 followed by the watt character.
			int powerInt = (int)(Float.parseFloat(power));
			power = powerInt + "瓦";
			boolean oc = data.isOc();
			boolean deadlines = data.isDeadLine();
			
			boolean selected =  false;
			// The channel already chosen in the activity is matched by infoId and drawn in the
			// selected state.
			if(activity.channelData != null && data.getInfoId().equals(activity.channelData.getInfoId())){
				selected = true;
			}
			
			// The on flag and the deadline flag pick one of four backgrounds, the same ones the
			// limit grid uses.
			int itemBG = oc?(deadlines?R.drawable.limit_deadline_on_bg:R.drawable.limit_on_bg):(deadlines?R.drawable.limit_deadline_off_bg:R.drawable.limit_off_bg);
			holder.itemView.setTag(data);
			holder.itemView.setBackgroundResource(itemBG);
			holder.itemView.setSelected(selected);
			
			String oldName = holder.nameView.getText().toString();
			if(oldName == null || name == null || !oldName.equals(name)){
				holder.nameView.setText(name);
			}
			int nameColor = oc?activity.getResources().getColor(R.color.switch_on):activity.getResources().getColor(R.color.switch_off);
			holder.nameView.setTextColor(nameColor);
			
			holder.powerView.setText(power);
			
			int iconId = Tooles.getChannelIcon(name);
			holder.iconView.setImageResource(iconId);
			
			int total = datas.size();
			// Rows hold three cells: with 5 channels there are 2 rows, so positions 0 to 2 show
			// only the top spacer and positions 3 and 4 only the bottom one.
			int pageCount = (total%3==0)?total/3:(total/3+1);
			int curPage = (position/3+1);
			
			if(curPage==1 && curPage==pageCount){
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.VISIBLE);
			}else if(curPage==1){
				holder.topView.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.GONE);
			}else if(curPage==pageCount){
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.VISIBLE);
			}else{
				holder.topView.setVisibility(View.GONE);
				holder.bottomView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Cached on the cell's tag so that a reused cell skips findViewById.
	 */
	class ViewHolder{
		
		private View topView;
		private View bottomView;
		private LinearLayout bgView;
		private LinearLayout itemView;
		private TextView nameView;
		private TextView powerView;
		private ImageView iconView;
	}

}
