/*
 * Shows the channels in StaticDatas.realTimeData as a three-column grid of square cells sized from
 * the screen width. Each cell's background depends on the channel's on/off and deadline flags, and
 * its selected state comes from the activity's curSelectDatas, keyed by channel id. Spacer views
 * are shown above the first row and below the last. getCount reloads the list from the shared
 * static data, and getItem and getView read the list from the most recent getCount call.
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

import com.alvilix.activity.AddTimerActivity;
import com.alvilix.activity.R;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.toole.Tooles;

import java.util.List;

public class AddTimerAdapter extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	private AddTimerActivity activity;
	
	private List<ChannelData> datas;
	
	public AddTimerAdapter(Context context)
	{
		layoutInflater = LayoutInflater.from(context);
		// The context is cast to AddTimerActivity for the display metrics, resources and current
		// selection.
		activity = (AddTimerActivity) context;
	}
	
	@Override
	public int getCount() 
	{
		// When realTimeData is null the count is 0 and the previous datas list is left as it was.
		int count = 0;
		
		if(StaticDatas.realTimeData != null)
		{
			datas = StaticDatas.realTimeData.getDatas();
			count = datas.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns null if getCount has never found data.
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
        if(convertView == null)
        {
           holder = new ViewHolder();
           convertView = layoutInflater.inflate(R.layout.limit_cell, null);
           
           holder.topView = convertView.findViewById(R.id.cell_top);
           holder.bottomView = convertView.findViewById(R.id.cell_bottom);
           holder.bgView = (LinearLayout) convertView.findViewById(R.id.limitcell_bg);
           holder.itemView = (LinearLayout) convertView.findViewById(R.id.limitcell_item);
           holder.nameView = (TextView) convertView.findViewById(R.id.limitcell_item_name);
           holder.stateView = (TextView) convertView.findViewById(R.id.limitcell_item_state);
           holder.iconView = (ImageView) convertView.findViewById(R.id.limitcell_item_icon);
           
           DisplayMetrics dm = new DisplayMetrics();  
           activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
           // Sizes scale from a 480 px reference width and are set only when a cell is first
           // inflated. At 480 px: space = 15, item = (480 - 90) / 3 = 130, background height = 130
           // + 17 = 147, name width = 130 - 20 = 110, icon = 1300 / 27 = 48.
           int space = 15 * dm.widthPixels / 480;
           int itemwidth = (dm.widthPixels - 6 * space) / 3;
           space = 17 * dm.widthPixels / 480;
           holder.bgView.getLayoutParams().height = itemwidth + space;
           holder.itemView.getLayoutParams().width = itemwidth;
           holder.itemView.getLayoutParams().height = itemwidth;
           space = 20 * dm.widthPixels / 480;
           holder.nameView.getLayoutParams().width = itemwidth - space;
           holder.iconView.getLayoutParams().width = 10 * itemwidth / 27;
           holder.iconView.getLayoutParams().height = 10 * itemwidth / 27;
           
           convertView.setTag(holder);
        }
        else
        {
           holder = (ViewHolder) convertView.getTag();
        }
        
        // Guards against a position beyond the list, for example when the data has shrunk since
        // getCount.
        if(datas != null && position < datas.size())
        {
        	ChannelData data = datas.get(position);
        	boolean isOn = data.isOc();
        	boolean deadline = data.isDeadLine();
        	boolean isSelect = false;
        	String channelId = data.getInfoId();
            // A channel counts as selected when curSelectDatas returns a non-null entry for its
            // id.
            if(activity.curSelectDatas != null && channelId != null && activity.curSelectDatas.get(channelId) != null)
            {
            	isSelect = true;
            }
        	String name = data.getName();
        	
        	// Off without a deadline keeps limit_off_bg. On chooses between the on and deadline-on
        	// backgrounds, and off with a deadline uses the deadline-off background.
        	int bgId = R.drawable.limit_off_bg;
        	if(isOn)
        	{
        		if(deadline)
        		{
        			bgId = R.drawable.limit_deadline_on_bg;
        		}
        		else
        		{	
        			bgId = R.drawable.limit_on_bg;
        		}
        	}
        	else
        	{
        		if(deadline)
        		{
        			bgId = R.drawable.limit_deadline_off_bg;
        		}
        	}
        	
        	// The ChannelData is stored on the item view so code handling the cell can get it
        	// back.
        	holder.itemView.setTag(data);
        	holder.itemView.setBackgroundResource(bgId);
        	holder.itemView.setSelected(isSelect);
        	
        	//name
        	String oldName = holder.nameView.getText().toString();
        	// The name is set only when it differs, so a recycled cell showing the same channel
        	// keeps its text.
        	if(oldName == null || name == null || !oldName.equals(name))
        	{
        		holder.nameView.setText(name);
        	}
        	int nameColor = isOn ? activity.getResources().getColor(R.color.switch_on) : activity.getResources().getColor(R.color.switch_off);
        	holder.nameView.setTextColor(nameColor);
        	
        	//state
        	String state = isOn ? "已通" : "已断";
        	holder.stateView.setText(state);
        	
        	//icon
        	int icon = Tooles.getChannelIcon(name);
        	holder.iconView.setImageResource(icon);
        	
        	//top and bottom
        	int count = datas.size();
        	// Rows = count / 3 rounded up, for example 7 channels give 3 rows. Position 6 is on
        	// row 3, the last row, so only its bottom spacer shows; with a single row both spacers
        	// show.
        	int line_count = count % 3 == 0 ? count / 3 : count / 3 + 1;
        	int line = position / 3 + 1;
        	if(line == 1 && line == line_count)
        	{
        		holder.topView.setVisibility(View.VISIBLE);
        		holder.bottomView.setVisibility(View.VISIBLE);
        	}
        	else if(line == 1)
        	{
        		holder.topView.setVisibility(View.VISIBLE);
        		holder.bottomView.setVisibility(View.GONE);
        	}
        	else if(line == line_count)
        	{
        		holder.topView.setVisibility(View.GONE);
        		holder.bottomView.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		holder.topView.setVisibility(View.GONE);
        		holder.bottomView.setVisibility(View.GONE);
        	}
        }
        
		return convertView;
	}

	class ViewHolder
	{
		private View topView;
		private View bottomView;
		private LinearLayout bgView;
		private LinearLayout itemView;
		private TextView nameView;
		private TextView stateView;
		private ImageView iconView;
	}
}
