/*
 * Feeds a list widget with a ranking of WinnerListBean entries, one row per element in list order.
 * getView reuses rows through a ViewHolder kept in the row's tag, cleans the entry with dealNull,
 * and then fills in the rank badge, avatar, nickname and catch count. The list is stored by
 * reference, not copied, and its size is read live.
 */
package com.pelvelin.catchdoll.ui.playgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.ui.playgame.entry.WinnerListBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyPlayGameWinnerListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<WinnerListBean> mList;
	public MyPlayGameWinnerListAdapter(Context context,
			List<WinnerListBean> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read here on
		// every call.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a new row is inflated and has its six child views looked up; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_rank_layout_play_recent_list,
					null);
			
			holder.iv_head_img_play_game_item_list = (RoundedImageView)convertView.findViewById(R.id.iv_head_img_play_game_item_list);
			holder.tv_nick_play_game_item_list = (TextView)convertView.findViewById(R.id.tv_nick_play_game_item_list);
			holder.tv_time_play_game_item_list = (TextView)convertView.findViewById(R.id.tv_time_play_game_item_list);
			holder.iv_right_img_item_play_game_list = (ImageView)convertView.findViewById(R.id.iv_right_img_item_play_game_list);
			holder.tv_rank_num_after_3 = (TextView)convertView.findViewById(R.id.tv_rank_num_after_3);
			holder.iv_rank_num_list_first_three = (ImageView)convertView.findViewById(R.id.iv_rank_num_list_first_three);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WinnerListBean mData = mList.get(position);
		// The entry is cleaned in place on every bind, before any of its fields are read.
		mData.dealNull();
		
		// 前三名显示奖牌图标，其余显示名次数字
		if(position<3){
			holder.iv_rank_num_list_first_three.setVisibility(View.VISIBLE);
			holder.tv_rank_num_after_3.setVisibility(View.GONE);
			if(position==0){
				holder.iv_rank_num_list_first_three.setImageResource(R.mipmap.zhuawawa_diyi);
			}else if(position==1){
				holder.iv_rank_num_list_first_three.setImageResource(R.mipmap.zhuawawa_dier);
			}else if(position==2){
				holder.iv_rank_num_list_first_three.setImageResource(R.mipmap.zhuawawa_disan);
			}
		}else{
			holder.iv_rank_num_list_first_three.setVisibility(View.GONE);
			holder.tv_rank_num_after_3.setVisibility(View.VISIBLE);
			// Concatenation turns the number into a CharSequence, because an int passed to setText
			// would be read as a resource id.
			holder.tv_rank_num_after_3.setText(""+(position+1));
		}
		
		KLApplication.doImgHead(mContext.getApplicationContext(), mData.headImg, holder.iv_head_img_play_game_item_list);
		
		holder.tv_nick_play_game_item_list.setText(mData.nick_name);
		// catchCount goes in the time view and is turned into text for the same reason.
		holder.tv_time_play_game_item_list.setText(mData.catchCount+"");
		
		
		holder.iv_right_img_item_play_game_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;

	}

	/**
	 * Caches one row's child views; it is stored as the row's tag and reused when the row is
	 * recycled.
	 */
	class ViewHolder {	
		public RoundedImageView iv_head_img_play_game_item_list;
		public TextView tv_nick_play_game_item_list;
		public TextView tv_time_play_game_item_list;
		public ImageView iv_right_img_item_play_game_list;
		public TextView tv_rank_num_after_3;
		public ImageView iv_rank_num_list_first_three;
	}
}
