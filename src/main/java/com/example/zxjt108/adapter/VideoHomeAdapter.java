/*
 * Lists video staff members from a list of VideoStuffInfo, showing the name followed by an idle
 * marker when status is 0 and hiding the text otherwise. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.VideoStuffInfo;

import java.util.List;

public class VideoHomeAdapter extends BaseAdapter {

	private Context context;
	private List<VideoStuffInfo> data;
	
	/**
	 * One holder field is reused by every getView call; it is only meaningful during the call that
	 * set it.
	 */
	private ViewHolder holder = null;
	
	public VideoHomeAdapter(Context context,List<VideoStuffInfo> videoInfos){
		this.data = videoInfos;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.vediohome_abapter, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.name_tv = (TextView) convertView.findViewById(R.id.vedio_text);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		Object obj = data.get(position);
		if (obj instanceof VideoStuffInfo) {
			VideoStuffInfo vis = (VideoStuffInfo)obj;
			if (vis.getStatus() == 0) {
				// a recycled row may have been hidden before
				holder.name_tv.setVisibility(View.VISIBLE);
				holder.name_tv.setText(vis.getStaffName()+"（空闲）");
			}else {
				// Hides only the name text; the row view is still returned and keeps its place in
				// the list.
				holder.name_tv.setVisibility(View.GONE);
			}
		}else {
			holder.name_tv.setText(obj.toString());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name_tv;
	}
	

}
