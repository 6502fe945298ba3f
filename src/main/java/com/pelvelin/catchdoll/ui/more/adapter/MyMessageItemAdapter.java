/*
 * Binds MyMessageDetailItemBean entries to list rows showing content, time and a count field,
 * reusing row views through ViewHolder. Each bean goes through dealNull before its fields are
 * read, and the divider is hidden under the last row. setData appends more entries to the held
 * list and refreshes.
 */
package com.pelvelin.catchdoll.ui.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.ui.more.entry.MyMessageDetailItemBean;

import java.util.List;

public class MyMessageItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyMessageDetailItemBean> mList;
	private Context mContext;
	public MyMessageItemAdapter(Context context, List<MyMessageDetailItemBean> list) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Same row layout as the other adapters; here the num field shows itemNum.
			convertView = inflater.inflate(R.layout.layout_item_wawabi_detail, null);
			holder.tv_name_wawabi_detail = (TextView) convertView
					.findViewById(R.id.tv_name_wawabi_detail);
			holder.tv_wawabi_time = (TextView) convertView
					.findViewById(R.id.tv_wawabi_time);
			holder.tv_wawabi_num = (TextView) convertView
					.findViewById(R.id.tv_wawabi_num);
			holder.view_item_wawabi_detaol = convertView.findViewById(R.id.view_item_wawabi_detaol);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyMessageDetailItemBean bean = mList.get(position);

		bean.dealNull();
		holder.tv_name_wawabi_detail.setText(bean.content);
		holder.tv_wawabi_time.setText(bean.ctime);
		holder.tv_wawabi_num.setText(bean.itemNum);
		// Only "1" and "0" change the count field's visibility: "1" shows it, "0" hides it, and a
		// value such as "2" keeps whatever visibility the recycled row had.
		if (bean.itemNum.equals("1")) {
			holder.tv_wawabi_num.setVisibility(View.VISIBLE);
		} else if (bean.itemNum.equals("0")) {
			holder.tv_wawabi_num.setVisibility(View.GONE);
		}

		// The divider is hidden on the last row only, so a recycled row gets it back first.
		holder.view_item_wawabi_detaol.setVisibility(View.VISIBLE);
		if (position == mList.size() -1) {
			holder.view_item_wawabi_detaol.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name_wawabi_detail;
		public TextView tv_wawabi_time;
		public TextView tv_wawabi_num;
		public View view_item_wawabi_detaol;
	}
	

	/**
	 * Adds into the list object given to the constructor, so the caller sees the new entries too.
	 * This adapter has no method to replace the list.
	 */
	public void setData(List<MyMessageDetailItemBean> listmore) {
		this.mList.addAll(listmore);
		notifyDataSetChanged();
		
	}


}
