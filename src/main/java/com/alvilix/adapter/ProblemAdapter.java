/*
 * Lists question-and-answer pairs from the ProblemsActivity's problemDatas and answerDatas lists,
 * one cell per question. Both lists are read at the same position, so answerDatas needs at least
 * as many entries as problemDatas, which alone sets the count. Answer text is made into clickable
 * links where it contains web addresses, email addresses, phone numbers or map addresses.
 */
package com.alvilix.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvilix.activity.ProblemsActivity;
import com.alvilix.activity.R;

public class ProblemAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private ProblemsActivity context;
	
	public ProblemAdapter(Context context){
		layoutInflater = LayoutInflater.from(context);
		// The cast means the context must be a ProblemsActivity; any other context throws
		// ClassCastException here.
		this.context = (ProblemsActivity) context;
	}

	@Override
	public int getCount() {
		// The count comes from problemDatas only, so answerDatas is not checked here.
		return context.problemDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return context.problemDatas.get(position);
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
			convertView = layoutInflater.inflate(R.layout.problem_cell, null);
			holder.problemView = (TextView) convertView.findViewById(R.id.problem);
			holder.answerView = (TextView) convertView.findViewById(R.id.answer);
			// Linkify.ALL (web, email, phone, map) is set before setText so links are found, and
			// LinkMovementMethod makes them clickable.
			holder.answerView.setAutoLinkMask(Linkify.ALL);
			holder.answerView.setMovementMethod(LinkMovementMethod.getInstance());
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String problem = context.problemDatas.get(position);
		// The answer is taken at the same index as its question.
		String answer = context.answerDatas.get(position);
		holder.problemView.setText(problem);
		holder.answerView.setText(answer);
		return convertView;
	}

	class ViewHolder{
		private TextView problemView;
		private TextView answerView;
	}
}
