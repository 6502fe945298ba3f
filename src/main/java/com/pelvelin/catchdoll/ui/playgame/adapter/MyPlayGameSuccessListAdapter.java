/*
 * Feeds the room's list of recent catches to a list view, one recycled row per SuccessPlayerBean.
 * Each row shows the player's head through KLApplication.doImgHead, the nick name and the catch
 * time. The row layout also has rank views, and these are hidden on every bind.
 */
package com.pelvelin.catchdoll.ui.playgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.ui.playgame.entry.SuccessPlayerBean;

import java.util.List;

/**
 * 最近抓中记录: the head, the nick name and the catch time of each row; no rank.
 */
public class MyPlayGameSuccessListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SuccessPlayerBean> mList;

    /**
     * The list is kept by reference, so the caller can change it and call notifyDataSetChanged to
     * refresh the rows.
     */
    public MyPlayGameSuccessListAdapter(Context context, List<SuccessPlayerBean> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The room's reply may leave the list out.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row looks up its views once and keeps them in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_rank_layout_play_recent_list, null);
            holder.iv_head_img_play_game_item_list = (RoundedImageView) convertView.findViewById(R.id.iv_head_img_play_game_item_list);
            holder.tv_nick_play_game_item_list = (TextView) convertView.findViewById(R.id.tv_nick_play_game_item_list);
            holder.tv_time_play_game_item_list = (TextView) convertView.findViewById(R.id.tv_time_play_game_item_list);
            holder.tv_rank_num_after_3 = (TextView) convertView.findViewById(R.id.tv_rank_num_after_3);
            holder.iv_rank_num_list_first_three = (ImageView) convertView.findViewById(R.id.iv_rank_num_list_first_three);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuccessPlayerBean mData = mList.get(position);
        // Runs on every bind and alters the bean held in the list itself.
        mData.dealNull();

        // 抓中记录不显示名次
        holder.iv_rank_num_list_first_three.setVisibility(View.GONE);
        holder.tv_rank_num_after_3.setVisibility(View.GONE);

        // The application context ties the Glide request to the app rather than to the activity.
        KLApplication.doImgHead(mContext.getApplicationContext(), mData.headImg, holder.iv_head_img_play_game_item_list);
        holder.tv_nick_play_game_item_list.setText(mData.nick_name);
        holder.tv_time_play_game_item_list.setText(mData.catchTime);
        return convertView;
    }

    class ViewHolder {
        public RoundedImageView iv_head_img_play_game_item_list;
        public TextView tv_nick_play_game_item_list;
        public TextView tv_time_play_game_item_list;
        public TextView tv_rank_num_after_3;
        public ImageView iv_rank_num_list_first_three;
    }
}
