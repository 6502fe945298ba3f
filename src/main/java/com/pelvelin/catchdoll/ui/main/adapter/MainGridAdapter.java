/*
 * Fills a two-column grid with doll rooms from MainGridItemBean items. Each cell is a square sized
 * from the screen width and shows the room name, the cost, a machine-status icon and the room
 * image, which is loaded through KLApplication.doImgNormal. Tapping a cell shows a toast when
 * mac_status is 3. Otherwise it starts PlayRoomActivity with the room id, cost, name and status as
 * strings in a Bundle. Rows are recycled through a ViewHolder stored in the view tag, and setData
 * appends to the list given to the constructor before refreshing.
 */
package com.pelvelin.catchdoll.ui.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.utils.Ex;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.ui.main.entry.MainGridItemBean;
import com.pelvelin.catchdoll.ui.playgame.activity.PlayRoomActivity;
import com.pelvelin.catchdoll.util.ToastUtils;

import java.util.List;

/**
 *
 *
 * 首页抓娃娃的列表Adapter .
 */
public class MainGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference as passed in, so setData also grows the caller's list.
     */
    private List<MainGridItemBean> mList;
    private LayoutInflater inflater;

    public MainGridAdapter(Context mCotnext, List<MainGridItemBean> mList) {
        this.mContext = mCotnext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mCotnext);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new cell inflates and looks up its five views once; a recycled cell takes its holder
        // back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_mian_grid_view, null);
            holder.iv_item_src = (ImageView) view.findViewById(R.id.iv_item_src);
            holder.iv_status_item_main_grid = (ImageView) view.findViewById(R.id.iv_status_item_main_grid);
            holder.tv_item_name_doll = (TextView) view.findViewById(R.id.tv_item_name_doll);
            holder.tv_item_num_jinbi = (TextView) view.findViewById(R.id.tv_item_num_jinbi);
            holder.rela_item_grid_view = (RelativeLayout) view.findViewById(R.id.rela_item_grid_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MainGridItemBean bean = mList.get(i);
        // 避免空指针 .
        bean.dealNull();

        ViewGroup.LayoutParams param = holder.rela_item_grid_view.getLayoutParams();
        // The cast applies before the integer halving. For example, on a 1080 px screen where
        // dp2px(30) returns 90, the width is (1080 - 90) / 2 = 495, and the height copies it to
        // make the cell square.
        param.width = (int)(KLApplication.getWidth() - KLApplication.dp2px(30))/2;
        param.height = param.width;
        holder.rela_item_grid_view.setLayoutParams(param);

        holder.tv_item_name_doll.setText(bean.room_name);
        // The cost is shown with the suffix "币", so a cost_money of 10 reads "10币".
        holder.tv_item_num_jinbi.setText(bean.cost_money + "币");

        // mac_status 1, 2 and 3 each have an icon; any other value clears it, so a recycled cell
        // does not keep its previous icon.
        if(bean.mac_status == 1){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.shouye_youxizhong);
        }else if(bean.mac_status == 2){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.shouye_kongxianzhong);
        }else if(bean.mac_status == 3){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.shouye_weihuzhong);
        }else{
            holder.iv_status_item_main_grid.setImageDrawable(null);
        }

        KLApplication.doImgNormal(mContext.getApplicationContext(),bean.image,holder.iv_item_src);
        // The listener is replaced on every bind, so a recycled cell opens the room it now shows
        // rather than the previous one.
        holder.rela_item_grid_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 3 blocks entry; every other value, including unknown ones, opens the
                // room screen.
                if(bean.mac_status == 3){
                    //机器正在维护 .
                    ToastUtils.showToast("对不起，机器正在维护，请等待开放~");
                }else {

                    // Concatenating with "" turns each value into a String before it goes into the
                    // bundle, whatever the field's type.
                    Bundle mBundle = new Bundle();

                    mBundle.putString("play_room_key_room_id","" + bean.room_id);
                    mBundle.putString("play_room_key_cost_money","" + bean.cost_money);
                    mBundle.putString("play_room_key_nick_name","" + bean.room_name);
                    mBundle.putString("play_room_key_room_status","" + bean.mac_status);

                    Ex.Activity(mContext).start(PlayRoomActivity.class, mBundle);
                }
            }
        });

        return view;
    }

    /**
     * 添加数据
     * @param gridList
     */
    public void setData(List<MainGridItemBean> gridList){
        // Appends rather than replaces, so this can serve paging, where each call adds the next
        // batch.
        mList.addAll(gridList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public RelativeLayout rela_item_grid_view;
        public ImageView iv_item_src,iv_status_item_main_grid;
        public TextView tv_item_name_doll, tv_item_num_jinbi;
    }
}
