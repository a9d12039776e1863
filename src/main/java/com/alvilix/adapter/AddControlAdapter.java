/*
 * Lists four fixed control types, each cell showing an icon and a name taken from two parallel
 * arrays at the same index. Each cell is tagged with the integer 9 + position for use elsewhere.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.activity.R;

public class AddControlAdapter extends BaseAdapter 
{
	private LayoutInflater layoutInflater;
	
	/**
	 * Parallel to names: the count comes from icons, so names needs at least as many entries.
	 */
	private int[] icons = { R.drawable.control_icon1,
							R.drawable.control_icon2,
							R.drawable.control_icon3,
							R.drawable.control_icon4 };
	private String[] names ={ "保护开关",
							"空调遥控",
							"开关",
							"插座" };
	
	public AddControlAdapter(Context context)
	{
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
		return icons.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return icons[position];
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
        // Cells are inflated once and then reused through the ViewHolder stored in the view's tag.
        if(convertView == null)
        {
           holder = new ViewHolder();
           convertView = layoutInflater.inflate(R.layout.mainmenu_cell, null);
           
           holder.itemView = (LinearLayout) convertView.findViewById(R.id.menu_cell);
           holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
           holder.nameView = (TextView) convertView.findViewById(R.id.menu_name);
           
           convertView.setTag(holder);
        }
        else
        {
           holder = (ViewHolder) convertView.getTag();
        }
        
        holder.iconView.setImageResource(icons[position]);
        holder.nameView.setText(names[position]);
        // Cells are tagged 9 to 12 for positions 0 to 3.
        holder.itemView.setTag(9 + position);
		
		return convertView;
	}

	class ViewHolder
	{
		private LinearLayout itemView;
		private ImageView iconView;
		private TextView nameView;
	}
}
