/*
 * Binds GameHistoryDetailItemBean entries to list rows showing a room name, a time and a status
 * label, and opens another screen when a row is tapped. getView reuses row views through
 * ViewHolder, calls dealNull on each bean before reading it, and sets a new click listener on
 * every bind so a tap uses the bean now shown in that row. setData appends to the held list and
 * resetData replaces it, each followed by notifyDataSetChanged.
 */
package com.pelvelin.catchdoll.ui.more.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaglexad.lib.core.utils.Ex;
import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.ui.main.activity.MyDollsStatusDetailActivity;
import com.pelvelin.catchdoll.ui.more.activity.ComplainActivity;
import com.pelvelin.catchdoll.ui.more.entry.GameHistoryDetailItemBean;

import java.util.List;

public class GameHistoryItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference: setData adds into the list object the caller passed, while resetData
     * points at a new one.
     */
    private List<GameHistoryDetailItemBean> mList;
    private Context mContext;

    public GameHistoryItemAdapter(Context context, List<GameHistoryDetailItemBean> list) {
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
            // Same row layout as the other adapters; here its num field carries the status label.
            convertView = inflater.inflate(R.layout.layout_item_wawabi_detail, null);
            holder.tv_name_wawabi_detail = (TextView) convertView.findViewById(R.id.tv_name_wawabi_detail);
            holder.rela_history_list_item = (RelativeLayout) convertView.findViewById(R.id.rela_history_list_item);
            holder.tv_wawabi_time = (TextView) convertView.findViewById(R.id.tv_wawabi_time);
            holder.tv_wawabi_num = (TextView) convertView.findViewById(R.id.tv_wawabi_num);
            holder.view_item_wawabi_detaol = convertView.findViewById(R.id.view_item_wawabi_detaol);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameHistoryDetailItemBean bean = mList.get(position);

        bean.dealNull();
        holder.tv_name_wawabi_detail.setText(bean.room_name);
        holder.tv_wawabi_time.setText(bean.ctime);
        holder.rela_history_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Status 1 opens MyDollsStatusDetailActivity with game_id as a string, so game_id
                // 42 is sent as "42". Any other status, such as 2 or 6, opens ComplainActivity
                // with the whole bean under the key "bundle".
                if (bean.status == 1) {
                    bundle.putString("game_id", "" + bean.game_id);
                    Ex.Activity(mContext).start(MyDollsStatusDetailActivity.class, bundle);
                } else {
                    bundle.putSerializable("bundle", bean);
                    Ex.Activity(mContext).start(ComplainActivity.class, bundle);
                }
            }
        });
        //	         1:抓取成功 2:抓取失败 3:审核中 4:审核成功 5:审核失败
        if (bean.status == 1) {
            holder.tv_wawabi_num.setText("抓取成功");
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.common_red));
        } else if (bean.status == 2) {
            holder.tv_wawabi_num.setText("抓取失败");
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.book_gray));
        } else if (bean.status == 3) {
            holder.tv_wawabi_num.setText("审核中");
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.book_gray));
        } else if (bean.status == 4) {
            holder.tv_wawabi_num.setText("审核成功");
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.book_gray));
        } else if (bean.status == 5) {
            holder.tv_wawabi_num.setText("审核失败");
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.book_gray));
        }

        // The divider is hidden on the last row only, so a recycled row gets it back first.
        holder.view_item_wawabi_detaol.setVisibility(View.VISIBLE);
        if (position == mList.size() - 1) {
            holder.view_item_wawabi_detaol.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tv_name_wawabi_detail;
        public RelativeLayout rela_history_list_item;
        public TextView tv_wawabi_time;
        public TextView tv_wawabi_num;
        public View view_item_wawabi_detaol;
    }

    /**
     * Adds into the held list, which is still the constructor's list unless resetData has replaced
     * it.
     */
    public void setData(List<GameHistoryDetailItemBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list without copying, so later changes to it show after the next notify.
     */
    public void resetData(List<GameHistoryDetailItemBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

}
