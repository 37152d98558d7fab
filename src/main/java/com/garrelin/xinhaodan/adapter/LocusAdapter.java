/*
 * Binds a list of LocusRecord rows to the locus_item row layout, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView fills the title, start address and start time, and
 * shows either the end address or an in-progress label. It then attaches a LocusClickListener that
 * opens the track for that row. The list is held by reference, not copied.
 */
package com.garrelin.xinhaodan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrelin.xinhaodan.R;
import com.garrelin.xinhaodan.model.LocusRecord;

import java.util.List;

public class LocusAdapter extends BaseAdapter {
	
	Context context;
	private LayoutInflater inflater;
	/**
	 * Read directly by getCount, getItem and getView, so it must not be null once the adapter is
	 * attached.
	 */
	public List<LocusRecord> locusList;

	public LocusAdapter(Context context,List<LocusRecord> locusList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.locusList = locusList;
	}
	
	@Override
	public int getCount() {
		return locusList.size();
	}

	@Override
	public Object getItem(int position) {
		return locusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when records are inserted or removed.
		return position;
	}

	/**
	 * Holds the four TextViews of a row so findViewById runs only when a row is first inflated.
	 */
	final class ViewHolder{
		TextView timeText;
		TextView startText;
		TextView endText;
		TextView titleText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocusRecord locus = locusList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.locus_item, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.startText = (TextView) convertView.findViewById(R.id.start_text);
			holder.endText = (TextView) convertView.findViewById(R.id.end_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set by setTag when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText("轨迹名称："+locus.title);
		holder.startText.setText("起点："+locus.startAddress);
		// no end address yet means the track is still being recorded
		if(locus.endAddress == null||locus.endAddress.equals("")){
			holder.endText.setText("正在进行...");
		}else{
			holder.endText.setText("终点："+locus.endAddress);
		}
		holder.timeText.setText("记录时间："+locus.startTime);
		// A new listener is set on every bind, so a recycled row opens the record it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new LocusClickListener(this,locus));
		
		return convertView;
	}


}
