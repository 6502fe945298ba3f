/*
 * RecyclerView adapter for a grid of MyPersonDetailRecyclerItemBean items. Each square cell shows
 * the room name, the ctime text, a status icon chosen by baby_status, and the image named by
 * babyImg. onCreateViewHolder inflates a cell, and its ViewHolder looks up the views once;
 * onBindViewHolder fills them on every bind. A click passes only the bound position to the
 * IconRecyclerItemClickListener. setData appends to the list given to the constructor and
 * refreshes.
 */
package com.pelvelin.catchdoll.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.core.KLApplication;
import com.pelvelin.catchdoll.ui.main.callback.IconRecyclerItemClickListener;
import com.pelvelin.catchdoll.ui.main.entry.MyPersonDetailRecyclerItemBean;

import java.util.List;

public class MyMainGridRecyclerAdaoter extends RecyclerView.Adapter<MyMainGridRecyclerAdaoter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference as passed in, so setData also grows the caller's list.
     */
    private List<MyPersonDetailRecyclerItemBean> mList;
    private IconRecyclerItemClickListener iconRecyclerItemClickListener;

    public MyMainGridRecyclerAdaoter(Context mContext, List<MyPersonDetailRecyclerItemBean> mList,
                                     IconRecyclerItemClickListener iconRecyclerItemClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.iconRecyclerItemClickListener = iconRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's parameters apply, while the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dolls_recycler_view,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MyPersonDetailRecyclerItemBean bean = mList.get(position);
        // 避免空指针 .
        bean.dealNull();

        ViewGroup.LayoutParams param = holder.rela_item_grid_view.getLayoutParams();
        // A 28dp margin is subtracted before halving. For example, on a 1080 px screen where
        // dp2px(28) returns 84, the width is (1080 - 84) / 2 = 498, and the height matches it.
        param.width = (int)(KLApplication.getWidth() - KLApplication.dp2px(28))/2;
        param.height = param.width;
        holder.rela_item_grid_view.setLayoutParams(param);

        holder.tv_item_name_doll.setText(bean.room_name);
        // The second text view shows ctime here, not a coin amount.
        holder.tv_item_num_jinbi.setText(bean.ctime);

        // Statuses 1 through 4 each select their own icon resource.
        if(bean.baby_status == 1){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.wodewawa_jicunzhong);
        }else if(bean.baby_status == 2){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.wodewawa_daishenhe);
        }else if(bean.baby_status == 3){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.wodewawa_yiduibi);
        }else if(bean.baby_status == 4){
            holder.iv_status_item_main_grid.setImageResource(R.mipmap.wodewawa_yifahuo);
        }

        KLApplication.doImgNormal(mContext.getApplicationContext(),bean.babyImg,holder.iv_item_src);

        holder.rela_item_grid_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the cell is bound and passed to the listener as
                // is.
                iconRecyclerItemClickListener.onIconRecyclerItemClickListener(position);
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 添加数据
     * @param gridList
     */
    public void setData(List<MyPersonDetailRecyclerItemBean> gridList){
        // Appends, then redraws every bound cell through notifyDataSetChanged.
        mList.addAll(gridList);
        notifyDataSetChanged();
    }

    /**
     * Fields are filled once in the constructor, so each bind reads them without calling
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rela_item_grid_view;
            public ImageView iv_item_src,iv_status_item_main_grid;
            public TextView tv_item_name_doll, tv_item_num_jinbi;

        public ViewHolder(View itemView) {
            super(itemView);
            rela_item_grid_view = (RelativeLayout) itemView.findViewById(R.id.rela_item_grid_view);
            iv_item_src = (ImageView) itemView.findViewById(R.id.iv_item_src);
            iv_status_item_main_grid = (ImageView) itemView.findViewById(R.id.iv_status_item_main_grid);
            tv_item_name_doll = (TextView) itemView.findViewById(R.id.tv_item_name_doll);
            tv_item_num_jinbi = (TextView) itemView.findViewById(R.id.tv_item_num_jinbi);
        }
    }
}
