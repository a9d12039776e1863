/*
 * Feeds a three-column grid of timer records taken from the hosting TimerActivity, followed by an
 * add cell unless the activity's edit button is selected. getCount refreshes datas from the
 * activity's timerData, and getView reads that cached list. Each record cell shows its channel
 * names, each coloured by its channel, plus a shortened time, a status label and a repeat label.
 * In edit mode a check mark appears for records whose autoid is in curSelectDatas. Item and delete
 * views are tagged with the cell position, and the add cell's item view with -1.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.activity.R;
import com.alvilix.activity.TimerActivity;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.ChannelData;
import com.alvilix.model.TimerRecData;

import java.util.List;

public class TimerAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private TimerActivity context;
	private List<TimerRecData> datas;
	
	/**
	 * The context must be a TimerActivity; the adapter reads its timerData, editButton and
	 * curSelectDatas and measures its window.
	 */
	public TimerAdapter(Context context){
		
		layoutInflater = LayoutInflater.from(context);
		this.context = (TimerActivity)context;
	}
	
	@Override
	public int getCount() {
		// With no timerData, one cell is counted, which getView draws as the add cell while datas
		// is unset.
		int count = 1;
		if(context.timerData!=null){
			
			datas = context.timerData.getDatas();
			count = datas.size();
			// an extra "add" cell is shown when not in edit mode
			if(!context.editButton.isSelected()){
				
				count = count+1;
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		
		ViewHolder holder;
		if(view==null){
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.timer_cell, null);
			holder.topView = view.findViewById(R.id.cell_top);
			holder.bottomView = view.findViewById(R.id.cell_bottom);
			holder.bgView = (LinearLayout)view.findViewById(R.id.timercell_bg);
			holder.itemView = (RelativeLayout)view.findViewById(R.id.timercell_item);
			holder.cellView = (LinearLayout)view.findViewById(R.id.timercell);
			holder.deleteButton = (Button)view.findViewById(R.id.timercell_delete);
			holder.nodeView = (TextView)view.findViewById(R.id.timercell_node);
			holder.timeView = (TextView)view.findViewById(R.id.timercell_time);
			holder.statusView = (TextView)view.findViewById(R.id.timercell_status);
			holder.typeView = (TextView)view.findViewById(R.id.timercell_type);
			holder.checkView = (ImageView)view.findViewById(R.id.check);
			DisplayMetrics dm = new DisplayMetrics();  
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Uses the same 480-pixel scale: at 480 pixels wide the item is 130 square, the
			// background is 130+17 = 147 tall and the node text is 110 wide. These sizes are set
			// only when a view is inflated.
			int padding = dm.widthPixels*15/480;
			int width = (dm.widthPixels-padding*6)/3;
			int height = width+dm.widthPixels*17/480;
			holder.bgView.getLayoutParams().height = height;
			holder.itemView.getLayoutParams().width = width;
			holder.itemView.getLayoutParams().height = width;
			holder.nodeView.getLayoutParams().width = width-dm.widthPixels*20/480;
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// Hidden first so that a recycled view does not keep another record's check mark; only the
		// edit-mode branch below shows it again.
		holder.checkView.setVisibility(View.GONE);
		
		if(datas!=null&&position<datas.size()){
			
			holder.itemView.setBackgroundResource(R.drawable.icon_dingshi);
			holder.cellView.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			TimerRecData data = datas.get(position);
			String channel = data.getChannel();
			SpannableStringBuilder _node = new SpannableStringBuilder("");
			if(channel!=null){
				// Channel ids are split on "|", or on "," when any comma is present, so both "3,7"
				// and "3|7" give the ids 3 and 7.
				String[] channels = channel.split("\\|");
				if(channel.contains(",")){
					channels = channel.split(",");
				}
				for(int i=0;i<channels.length;i++){
					
					String channel_id = channels[i];
					// Empty ids, ids missing from StaticDatas.channelDatas and channels without a
					// name are skipped. Each later name gets a leading space as a separator and is
					// coloured with one of two fixed colours, chosen by isOc.
					if(channel_id.length()>0){
						ChannelData channelData = StaticDatas.channelDatas.get(channel_id);
						if(channelData!=null&&channelData.getName()!=null&&channelData.getName().length()>0){
							String node = channelData.getName();
							boolean oc = channelData.isOc();
							SpannableString text;
							if(_node.length()==0){
								
								text = new SpannableString(node);
							}else{
								
								text = new SpannableString(" "+node);
							}
							if(oc){
								text.setSpan(new ForegroundColorSpan(0xFFE40000), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}else{
								text.setSpan(new ForegroundColorSpan(0xFF006A2D), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							_node.append(text);
						}
					}
				}
			}
			
			String type = data.getWeekday();
			
			// A null, empty or "-1" weekday gives the single-shot label, and more than six
			// characters give the every-day label. Otherwise each Chinese day numeral becomes a
			// digit, with 日 as 7, so "一三五" shows as "135".
			if(type!=null&&type.length()!=0&&!type.equals("-1")){
				if(type.length()>6){
					
					type = "每天";
				}else if(type.length()>0){
					
					type = type.replace("一", "1");
					type = type.replace("二", "2");
					type = type.replace("三", "3");
					type = type.replace("四", "4");
					type = type.replace("五", "5");
					type = type.replace("六", "6");
					type = type.replace("日", "7");
				}
			}else{
				
				type = "单次";
			}
			
			
			String time = data.getTime();
			// A time with seconds, such as "08:30:00", is cut to "08:30". Any space then becomes a
			// line break, so the text wraps there.
			String[] timeArray = time.split(":");
			if(timeArray.length==3){
				time = timeArray[0]+":"+timeArray[1];
			}
			time = time.replace(" ", "\n");
			// Only "true" and "false" map to the on and off labels; any other status text is shown
			// unchanged.
			String status = data.getStatus();
			if(status.equals("true")){
				status =  "开";
			}else if(status.equals("false")){
				status =  "关";
			}
			
			// The names' colours (their spans) count too: a channel switched on or off keeps its name.
			if(!_node.equals(holder.nodeView.getText())){
				
				holder.nodeView.setText(_node);
			}
			holder.timeView.setText(time);
			holder.typeView.setText(type);
			holder.statusView.setText(status);
			// The check shows only in edit mode, and only for records whose autoid is a key in the
			// activity's curSelectDatas.
			if(context.editButton.isSelected()){
				
				String autoid = data.getAutoid();
				if(autoid!=null&&context.curSelectDatas.containsKey(autoid)){
					
					holder.checkView.setVisibility(View.VISIBLE);
				}
			}
			// The tag is the record's index in datas.
			holder.itemView.setTag(position);
			holder.deleteButton.setTag(position);
		}else{
			
			// Positions past the records draw the add cell: the add icon, no details or delete
			// button, and -1 as the item tag instead of an index.
			holder.itemView.setBackgroundResource(R.drawable.icon_dingshi_tianjia);
			holder.cellView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.itemView.setTag(-1);
		}
		// Total counts the cells, with the add cell when it shows, and rows are ceil(total/3). Three
		// records give 4 cells and 2 rows, with position 3 in row 2 (3 cells and 1 row in edit mode).
		int total = getCount();
		int count = total%3==0?(total/3):(total/3+1);
		int current = position/3+1;
		
		// In rows of three, the first row shows only the top view and the last only the bottom
		// view. A lone row shows both, and middle rows show neither.
		if(current==1&&current==count){
			
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.VISIBLE);
		}else if(current==1){
			
			holder.topView.setVisibility(View.VISIBLE);
			holder.bottomView.setVisibility(View.GONE);
		}else if(current==count){
			
			holder.topView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.VISIBLE);
		}else{
			
			holder.topView.setVisibility(View.GONE);
			holder.bottomView.setVisibility(View.GONE);
		}

		return view;
	}
	class ViewHolder{

		private View topView;
		private View bottomView;
		private LinearLayout bgView;
		private RelativeLayout itemView;
		private LinearLayout cellView;
		private Button deleteButton;
		private TextView nodeView;
		private TextView timeView;
		private TextView statusView;
		private TextView typeView;
		private ImageView checkView;
	}
}
