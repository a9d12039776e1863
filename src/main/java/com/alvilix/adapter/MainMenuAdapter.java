/*
 * Fills a fixed nine-cell main menu grid, pairing each icon drawable with the name string at the
 * same index. Only the third cell (position 2) shows a counter. There the public electricity value
 * is drawn as one digit image per decimal digit inside the cell's number layout, and every other
 * cell hides that layout.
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

public class MainMenuAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * Read on every getView of position 2, so a changed value appears once the grid redraws that
	 * cell.
	 */
	public int electricity = 0;
	
	/**
	 * icons and names must keep the same length and order; getCount uses icons.length, and names
	 * is indexed by the same position.
	 */
	private int[] icons = {
		R.drawable.menu_icon1,R.drawable.menu_icon2,R.drawable.menu_icon3,
		R.drawable.menu_icon4,R.drawable.menu_icon5,R.drawable.menu_icon6,
		R.drawable.menu_icon7,R.drawable.menu_icon8,R.drawable.menu_icon9};
	
	private int[] names = {
		R.string.menu1,R.string.menu2,R.string.menu3,
		R.string.menu4,R.string.menu5,R.string.menu6,
		R.string.menu7,R.string.menu8,R.string.menu9};
	
	public MainMenuAdapter(Context context, int electricity){
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.electricity = electricity;
	}
	
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the icon's drawable resource id.
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.mainmenu_cell, null);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.menu_cell);
			holder.iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.menu_name);
			holder.numberView = (LinearLayout) convertView.findViewById(R.id.menu_number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iconView.setImageResource(icons[position]);
		holder.nameView.setText(names[position]);
		if(position == 2){
			holder.numberView.setVisibility(View.VISIBLE);
			setNumber(holder.numberView,electricity);
		}else{
			holder.numberView.setVisibility(View.GONE);
		}
		// The position is stored on the cell's view as its tag.
		holder.itemView.setTag(position);
		return convertView;
	}
	
	private void setNumber(LinearLayout layout,int number){
		// The old digit views are cleared first, so a redraw replaces the counter instead of
		// appending to it.
		layout.removeAllViews();
		// Only the last four digits are kept: 12345 becomes "2345", and 7 becomes a single digit
		// "7".
		String numberString = String.valueOf(number%10000);
		for(int i=0;i<numberString.length();i++){
			String str = String.valueOf(numberString.charAt(i));
			int digit = Integer.parseInt(str);
			
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(getNumberIcon(digit));
			layout.addView(imageView);
			// Each digit image takes the layout's height and a 32:47 width, so a height of 47
			// gives a width of 32.
			ViewGroup.LayoutParams para1 = layout.getLayoutParams();
			ViewGroup.LayoutParams para2 = imageView.getLayoutParams();
			
			para2.height =  para1.height;
			para2.width = (para1.height*32)/47;
			imageView.setLayoutParams(para2);
		}
	}
	
	/**
	 * Maps 0 to 8 to their own images; any other value falls through to number9.
	 */
	private int getNumberIcon(int number){
		
		int imageId = 
			(number == 0)?R.drawable.number0:
			(number == 1)?R.drawable.number1:
			(number == 2)?R.drawable.number2:
			(number == 3)?R.drawable.number3:
			(number == 4)?R.drawable.number4:
			(number == 5)?R.drawable.number5:
			(number == 6)?R.drawable.number6:
			(number == 7)?R.drawable.number7:
			(number == 8)?R.drawable.number8:
			R.drawable.number9;
		return imageId;
	}
	
	/**
	 * Cached on the cell's tag so that a reused cell skips findViewById.
	 */
	class ViewHolder{
		private LinearLayout itemView;
		private ImageView iconView;
		private TextView nameView;
		private LinearLayout numberView;
	}

}
