/*
 * Lists one row per channel from the activity's channelDatas, showing this month's, last month's
 * and this year's electricity figures. getCount stores that list in datas, so getView relies on
 * getCount having run while StaticDatas.realTimeData was non-null. Rows after the first with
 * wiring type 2 use the shunt layout and its connector lines; all other rows use the normal
 * layout. Each figure is read from the activity's electricityData map by channel info id and
 * normalised: negatives get a fallback, values are truncated to one decimal, and "0.0" is shown as
 * "0". Row 0 with info id "0" shows totals from setTotalEle, and row 0 always reports its year
 * figure to the activity's handler.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.ElectricityActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.db.WiringDB;
import com.alvilix.model.ChannelData;
import com.alvilix.model.ElectricityData;
import com.alvilix.model.ElectricityRecData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class ElectricityAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ElectricityActivity activity;
	/**
	 * Set only inside getCount and read by getView without a null check, so binding a row needs an
	 * earlier getCount with non-null realTimeData.
	 */
	private List<ChannelData> datas;
	/**
	 * Re-read from the activity before every lookup, so a data object the activity has since
	 * replaced is picked up.
	 */
	private ElectricityData electricityData;
	/**
	 * Month number 1 to 12, fixed when the adapter is built and used to skip the last-month check
	 * in January.
	 */
	private int month = 0;

	public ElectricityAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
		activity = (ElectricityActivity)context;
		electricityData = activity.electricityData;
		// Time.month counts from 0, so January gives 0 and is stored as 1.
		Time time = new Time("GMT+8");
		time.setToNow();
		month = time.month+1;
	}
	@Override
	public int getCount() {
		int count = 0;
		// The row count stays 0 while realTimeData is null, even if the activity already holds
		// channels.
		if(StaticDatas.realTimeData != null){
			datas = activity.channelDatas;
			count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows take their data straight from datas, so no item object is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ShuntViewHolder shuntViewHolder = null;
		ChannelData channelData = null;
		String name = "";
		/**线路类型（2：多路）*/
		int wlType = 3;
		// A position past the end of datas leaves channelData null and wlType at 3, so a normal
		// row is inflated but none of its texts are set.
		if(position < datas.size()){
			channelData = datas.get(position);
			name = channelData.getName();
			wlType = channelData.getWiringType();
		}
		TextView nodeView = null;
		TextView monthView = null;
		TextView lastMonthView = null;
		TextView yearView = null;
		ImageView iconView = null;
		/**如果是多路开关则显示多路开关布局*/
		if(position > 0 && wlType == 2){
			// getViewTypeCount is not overridden, so a recycled view may carry either layout; it
			// is reused only when its tag is a ShuntViewHolder.
			if(convertView != null && convertView.getTag() instanceof ShuntViewHolder){
				shuntViewHolder = (ShuntViewHolder)convertView.getTag();
			}
			else{
				shuntViewHolder = new ShuntViewHolder();
				convertView = layoutInflater.inflate(R.layout.electricity_shunt_cell, null);
				shuntViewHolder.itemView = (RelativeLayout)convertView.findViewById(R.id.electricity_item);
				shuntViewHolder.nodeView = (TextView)convertView.findViewById(R.id.eleitem_node);
				shuntViewHolder.monthView = (TextView)convertView.findViewById(R.id.eleitem_month);
				shuntViewHolder.lastMonthView = (TextView)convertView.findViewById(R.id.eleitem_lastmonth);
				shuntViewHolder.yearView = (TextView)convertView.findViewById(R.id.eleitem_year);
				shuntViewHolder.iconView = (ImageView)convertView.findViewById(R.id.eleitem_icon);
				shuntViewHolder.lineView = convertView.findViewById(R.id.eleitem_line);
				shuntViewHolder.wiringView = convertView.findViewById(R.id.eleitem_wl);
				convertView.setTag(shuntViewHolder);
			}
			/**多路开关是否到最后一路*/
			boolean isEnd = false;
			// A shunt row is the last of its group when the next entry has a different wiring type
			// or when it is the final row. Example: types [1,2,2,1] give isEnd false at position 1
			// and true at position 2. A null next entry leaves isEnd false.
			if(position+1 < datas.size()){
				ChannelData nextChannelData = datas.get(position+1);
				if(nextChannelData != null && nextChannelData.getWiringType() != 2){
					isEnd = true;
				}
			}
			else{
				isEnd = true;
			}
			// Both lines are reset first because a recycled view keeps the visibility from the row
			// it showed before.
			shuntViewHolder.lineView.setVisibility(View.GONE);
			shuntViewHolder.wiringView.setVisibility(View.VISIBLE);
			if(isEnd){
				shuntViewHolder.lineView.setVisibility(View.VISIBLE);
				shuntViewHolder.wiringView.setVisibility(View.INVISIBLE);
			}
			nodeView = shuntViewHolder.nodeView;
			monthView = shuntViewHolder.monthView;
			lastMonthView = shuntViewHolder.lastMonthView;
			yearView = shuntViewHolder.yearView;
			iconView = shuntViewHolder.iconView;
		}
		else{
			if(convertView != null && convertView.getTag() instanceof ViewHolder){
				holder = (ViewHolder)convertView.getTag();
			}
			else{
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.electricity_cell, null);
				holder.itemView = (RelativeLayout)convertView.findViewById(R.id.electricity_item);
				holder.nodeView = (TextView)convertView.findViewById(R.id.eleitem_node);
				holder.monthView = (TextView)convertView.findViewById(R.id.eleitem_month);
				holder.lastMonthView = (TextView)convertView.findViewById(R.id.eleitem_lastmonth);
				holder.yearView = (TextView)convertView.findViewById(R.id.eleitem_year);
				holder.iconView = (ImageView)convertView.findViewById(R.id.eleitem_icon);
				holder.bottomView = convertView.findViewById(R.id.eleitem_bottom);
				convertView.setTag(holder);
			}
			// Reset for recycled views; the bottom view is shown only on row 0 whose info id is
			// "0".
			holder.bottomView.setVisibility(View.GONE);
			if(position == 0 && channelData != null && channelData.getInfoId() != null && channelData.getInfoId().equals("0")){
				holder.bottomView.setVisibility(View.VISIBLE);
			}
			nodeView = holder.nodeView;
			monthView = holder.monthView;
			lastMonthView = holder.lastMonthView;
			yearView = holder.yearView;
			iconView = holder.iconView;
		}
		if(channelData != null){
			String oldName = nodeView.getText().toString();
			// The text is set only when it differs, so rebinding the same name leaves the view as
			// it is.
			if (oldName == null || name == null || !oldName.equals(name)) {
				nodeView.setText(name);
			}
			String channel = channelData.getInfoId();
			ElectricityRecData electricityRecData = null;
			electricityData = activity.electricityData;
			// The record is looked up by info id only when the map has entries; otherwise the
			// defaults below apply.
			if (channel != null && channel.length() > 0 && electricityData != null) {
				if(electricityData.getDatas().size() > 0){
					electricityRecData = electricityData.getDatas().get(channel);
				}
			}
			String power = channelData.getPower();

			// With a null or empty power string the three value views keep whatever text they had,
			// and no message is sent.
			if (power != null && power.length() > 0) {
				// Float.parseFloat throws NumberFormatException on text that is not a number.
				float pValue = Float.parseFloat(power);
				pValue = Math.abs(pValue);
				// Truncates toward zero to one decimal: -12.37 becomes 12.37, then
				// floor(123.7)=123, giving 12.3.
				pValue = (float) Math.floor(pValue*10)/10;
				power = pValue +"";
				if(power.equals("0.0")){
					power = "0";
				}
				// Without a record, this month and last month show "0" and the year shows the
				// normalised power.
				String monthEle = "0";
				String yearEle = power;
				String lastMonthEle = "0";
				if(electricityRecData != null){
					lastMonthEle = electricityRecData.getLast_electricity();
					monthEle = electricityRecData.getCurmonth_electricity();
					yearEle = electricityRecData.getCuryear_electricity();
					// A null last-month value becomes "0"; an empty one skips parsing and is shown
					// as empty.
					if(lastMonthEle == null){
						lastMonthEle ="0";
					}
					if(lastMonthEle != null && lastMonthEle.length()>0){
						float llValue = Float.parseFloat(lastMonthEle);
						// A negative last-month value is shown as "0"; otherwise it is truncated
						// to one decimal like power.
						if(llValue < 0){
							lastMonthEle ="0";
						}
						else{
						llValue = Math.abs(llValue);
						llValue = (float) Math.floor(llValue*10)/10;
						lastMonthEle = llValue +"";
						}
						if(lastMonthEle.equals("0.0")){
							lastMonthEle = "0";
						}
					}
					
					if(monthEle == null){
						monthEle = "0";
					}
					if(monthEle != null && monthEle.length()>0){
						float lValue = Float.parseFloat(monthEle);
						// A negative month value falls back to the normalised power.
						if(lValue < 0){
							monthEle =power;
						}
						else{
							lValue = Math.abs(lValue);
							lValue = (float) Math.floor(lValue*10)/10;
							monthEle = lValue + "";
						}
						if(monthEle.equals("0.0")){
							monthEle = "0";
						}
					}
					// A null year value falls back to power; a negative one below takes the
					// already normalised month value.
					if(yearEle == null){
						yearEle = power;
					}
					if(yearEle != null && yearEle.length()>0){
						float yValue = Float.parseFloat(yearEle);
						if(yValue < 0){
							yearEle =monthEle;
						}
						else{
							yValue = Math.abs(yValue);
							yValue = (float) Math.floor(yValue*10)/10;
							yearEle = yValue+"";
						}
						if(yearEle.equals("0.0")){
							yearEle = "0";
						}
					}
				}
				//1月份特殊处理，上月用电量不能大于年用电量
				if(month != 1){
					// Outside January, a last-month value above the year total is zeroed and the
					// month takes the year value. Example: last month 50 and year 30 give last
					// month "0" and month "30".
					if(lastMonthEle!=null && lastMonthEle.length()>0 && yearEle != null && yearEle.length()>0){
						float nv = Float.parseFloat(lastMonthEle);
						float yv = Float.parseFloat(yearEle);
						if(nv>yv){
							lastMonthEle = "0";
							monthEle = yearEle;
						}
					}
				}
				
				// The total row replaces its own figures with the sums; if setTotalEle returns
				// null because StaticDatas.channelDatas is empty, the row keeps its own values.
				if(position == 0 && channel != null && channel.equals("0")){
					String[] totalEleArray = setTotalEle(monthEle, lastMonthEle, yearEle);
					if(totalEleArray != null && totalEleArray.length == 3){
						monthEle = totalEleArray[0];
						lastMonthEle = totalEleArray[1];
						yearEle = totalEleArray[2];
					}
				}
				
				monthView.setText(monthEle);
				yearView.setText(yearEle);
				lastMonthView.setText(lastMonthEle);
				// Sent on every bind of row 0: message what 1 carrying the year figure under the
				// key "number".
				if(position == 0){
					Message message = new Message();
					message.what = 1;
					Bundle data = new Bundle();
					data.putString("number", yearEle);
					message.setData(data);
					activity.handler.sendMessage(message);
				}
			}
			// The channel and position are stored as view tags so code that reads these tags can
			// recover the row's data.
			nodeView.setTag(channelData);
			iconView.setTag(channelData);
			iconView.setTag(R.id.tag_position, position);
		}
		return convertView;
	}
	
	//计算总用电量
	private String[] setTotalEle(String t_totalMonthEle,String t_totalLastMonthEle, String t_totalYearEle){
		// Returns null when there are no channels, which makes getView keep row 0's own figures.
		if(StaticDatas.channelDatas == null || StaticDatas.channelDatas.size() == 0){
			return null;
		}
		float totalMonthEleNumber = 0;
		float totalLastMonthEleNumber = 0;
		float totalYearEleNumber = 0;
		// Channel ids come from WiringDB, which is opened and closed around this one read; each id
		// is then looked up in StaticDatas.channelDatas.
		WiringDB wiringDB = new WiringDB(activity);
		wiringDB.open();
		List<String> channelIdsArray = wiringDB.getDatas();
		wiringDB.close();
		for (String channelId : channelIdsArray) {
			ChannelData channelData = StaticDatas.channelDatas.get(channelId);
			// Ids with no matching channel are skipped and add nothing to the sums.
			if(channelData != null){
				String channel = channelData.getInfoId();
				ElectricityRecData electricityRecData = null;
				electricityData = activity.electricityData;
				if (channel != null && channel.length() > 0 && electricityData != null) {
					if(electricityData.getDatas().size() > 0){
						electricityRecData = electricityData.getDatas().get(channel);
					}
				}
				String power = channelData.getPower();
				// Each channel goes through the same normalisation and January rule as in getView;
				// a channel with empty power adds nothing.
				if (power != null && power.length() > 0) {
					float pValue = Float.parseFloat(power);
					pValue = Math.abs(pValue);
					pValue = (float)Math.floor(pValue*10)/10;
					power = pValue +"";
					if(power.equals("0.0")){
						power = "0";
					}
					String monthEle = "0";
					String yearEle = power;
					String lastMonthEle = "0";
					if(electricityRecData != null){
						lastMonthEle = electricityRecData.getLast_electricity();
						monthEle = electricityRecData.getCurmonth_electricity();
						yearEle = electricityRecData.getCuryear_electricity();
						if(lastMonthEle == null){
							lastMonthEle ="0";
						}
						if(lastMonthEle != null && lastMonthEle.length()>0){
							float llValue = Float.parseFloat(lastMonthEle);
							if(llValue < 0){
								lastMonthEle ="0";
							}
							else{
							llValue = Math.abs(llValue);
							llValue = (float) Math.floor(llValue*10)/10;
							lastMonthEle = llValue +"";
							}
							if(lastMonthEle.equals("0.0")){
								lastMonthEle = "0";
							}
						}
						
						if(monthEle == null){
							monthEle = "0";
						}
						if(monthEle != null && monthEle.length()>0){
							float lValue = Float.parseFloat(monthEle);
							if(lValue < 0){
								monthEle =power;
							}
							else{
								lValue = Math.abs(lValue);
								lValue = (float) Math.floor(lValue*10)/10;
								monthEle = lValue + "";
							}
							if(monthEle.equals("0.0")){
								monthEle = "0";
							}
						}
						if(yearEle == null){
							yearEle = power;
						}
						if(yearEle != null && yearEle.length()>0){
							float yValue = Float.parseFloat(yearEle);
							if(yValue < 0){
								yearEle =monthEle;
							}
							else{
								yValue = Math.abs(yValue);
								yValue = (float) Math.floor(yValue*10)/10;
								yearEle = yValue+"";
							}
							if(yearEle.equals("0.0")){
								yearEle = "0";
							}
						}
					}
					
					//1月份特殊处理，上月用电量不能大于年用电量
					if(month != 1){
						if(lastMonthEle!=null && lastMonthEle.length()>0 && yearEle != null && yearEle.length()>0){
							float nv = Float.parseFloat(lastMonthEle);
							float yv = Float.parseFloat(yearEle);
							if(nv>yv){
								lastMonthEle = "0";
								monthEle = yearEle;
							}
						}
					}
					
					// Only strings that Tooles.isNumber accepts are added, so an empty value from
					// the record is skipped.
					if(monthEle != null && Tooles.isNumber(monthEle)){
						totalMonthEleNumber += Float.parseFloat(monthEle);
					}
					if(lastMonthEle != null && Tooles.isNumber(lastMonthEle)){
						totalLastMonthEleNumber += Float.parseFloat(lastMonthEle);
					}
					if(yearEle != null && Tooles.isNumber(yearEle)){
						totalYearEleNumber += Float.parseFloat(yearEle);
					}
				}
			}
		}
		// Sums are truncated to one decimal again; unlike getView, a zero total stays "0.0".
		// Example: 12.3 + 4.5 may add to 16.800001 in float, and floor(168.00001)/10 gives 16.8.
		totalMonthEleNumber = (float)Math.floor(totalMonthEleNumber*10)/10;
		String totalMonthEle = totalMonthEleNumber+"";
		totalLastMonthEleNumber = (float)Math.floor(totalLastMonthEleNumber * 10)/10;
		String totalLastMonthEle = totalLastMonthEleNumber+"";
		totalYearEleNumber = (float)Math.floor(totalYearEleNumber*10)/10;
		String totalYearEle = totalYearEleNumber + "";
		// Order is month, last month, year, which matches the indices getView reads.
		return new String[]{totalMonthEle,totalLastMonthEle,totalYearEle};
	}

	/**
	 * Cached child views of the normal row layout; bottomView exists only in this layout.
	 */
	class ViewHolder{
		private RelativeLayout itemView;
		private TextView nodeView;
		private TextView monthView;
		private TextView lastMonthView;
		private TextView yearView;
		private ImageView iconView;
		private View bottomView;
	}
	
	/**
	 * Cached child views of the shunt row layout, which has the two connector lines in place of
	 * bottomView.
	 */
	class ShuntViewHolder{
		private RelativeLayout itemView;
		private TextView nodeView;
		private TextView monthView;
		private TextView lastMonthView;
		private TextView yearView;
		private ImageView iconView;
		/**多路开关子线路的右侧线 */
		private View lineView;
		/**多路开关连接父线路的线*/
		private View wiringView;
	}
}
