/*
 * Supplies the grid cells for the channel list held in StaticDatas.realTimeData, one cell per
 * ChannelData. getCount refreshes the cached datas list from that shared object, and getView and
 * getItem then read whatever list the last getCount call stored. Each cell's background, name
 * color and state text follow the channel's on flag and deadline flag. The cell whose infoId
 * matches the activity's current channelData is marked selected, and spacer views above and below
 * a cell are shown only on the first and last row of three.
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

import com.alvilix.activity.BaseActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class LimitAdapter extends BaseAdapter{
	private BaseActivity activity;
	private LayoutInflater layoutInflater;
   
   private List<ChannelData> datas;
   
   public LimitAdapter(Context context){
	   this.layoutInflater = LayoutInflater.from(context);
	   // The cast means the context must be a BaseActivity; any other context throws
	   // ClassCastException here.
	   this.activity = (BaseActivity) context;
   }
   
	@Override
	public int getCount() {
		// When realTimeData is null the count is 0 and datas keeps whatever list it held before.
		int number = 0;
		if(StaticDatas.realTimeData!=null){
			datas = StaticDatas.realTimeData.getDatas();
			number = datas.size();
		}
		return number;
	}

	@Override
	public Object getItem(int position) {
		// Returns null until a getCount call has loaded datas; position is not range-checked.
		return datas==null?null:datas.get(position);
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
			convertView = layoutInflater.inflate(R.layout.limit_cell, null);
			holder.topView = convertView.findViewById(R.id.cell_top);
			holder.bottomView = convertView.findViewById(R.id.cell_bottom);
			
			holder.bgView = (LinearLayout) convertView.findViewById(R.id.limitcell_bg);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.limitcell_item);
			holder.nameView = (TextView) convertView.findViewById(R.id.limitcell_item_name);
			holder.stateView = (TextView) convertView.findViewById(R.id.limitcell_item_state);
			holder.iconView = (ImageView) convertView.findViewById(R.id.limitcell_item_icon);
			
			//设置宽度
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Sizes scale from a 480-pixel-wide reference: at width 480, space is 15, cell width
			// is (480-90)/3 = 130 and height is 130+17 = 147. They are set only when a cell is
			// first inflated, and reused cells keep them.
			int space =  (15*dm.widthPixels)/480;
			int width = (dm.widthPixels-(2*space*3))/3;
			int heigth = width + ((17*dm.widthPixels)/480);
			
			holder.bgView.getLayoutParams().height = heigth;
			holder.itemView.getLayoutParams().width = width;
			holder.itemView.getLayoutParams().height = width;
			// The name width is cell width minus 20 scaled pixels (130-20 = 110 at 480), and the
			// square icon is 10/27 of the cell width (1300/27 = 48).
			space = (20*dm.widthPixels)/480;
			holder.nameView.getLayoutParams().width = width - space;
			holder.iconView.getLayoutParams().width = (width*10)/27;
			holder.iconView.getLayoutParams().height = (width*10)/27;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The bounds check skips binding when the position is beyond the list that getCount last
		// loaded.
		if(datas!=null && position < datas.size()){
			ChannelData data = datas.get(position);
			
			boolean oc = data.isOc();
			boolean deadlines = data.isDeadLine();
			boolean selected =  false;
			
			// The channel that is already active in the activity is matched by infoId and drawn in
			// the selected state.
			if(activity.channelData != null && data.getInfoId().equals(activity.channelData.getInfoId())){
				selected = true;
			}
			
			String name = data.getName();
			
			// The on flag and the deadline flag pick one of four backgrounds, for example on with
			// a deadline gives limit_deadline_on_bg.
			int itemBG = oc?(deadlines?R.drawable.limit_deadline_on_bg:R.drawable.limit_on_bg):(deadlines?R.drawable.limit_deadline_off_bg:R.drawable.limit_off_bg);
			holder.itemView.setTag(data);
			holder.itemView.setBackgroundResource(itemBG);
			holder.itemView.setSelected(selected);
			
			// The name is set only when it differs from the text already shown on a reused cell.
			String oldName = holder.nameView.getText().toString();
			if(oldName == null || name == null || !oldName.equals(name)){
				holder.nameView.setText(name);
			}
			int nameColor = oc?activity.getResources().getColor(R.color.switch_on):activity.getResources().getColor(R.color.switch_off);
			holder.nameView.setTextColor(nameColor);
			// The state label is the 'connected' text when the channel is on and the
			// 'disconnected' text otherwise.
			String state = oc?"已通":"已断";
			holder.stateView.setText(state);
			int iconId = Tooles.getChannelIcon(name);
			holder.iconView.setImageResource(iconId);
			
			int total = datas.size();
			// Rows hold three cells: with 7 channels pageCount is 3, so position 0 shows only the
			// top spacer, position 6 only the bottom one, and a list of up to three cells shows
			// both.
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
		private TextView stateView;
		private ImageView iconView;
	}
	
}
