/*
 * Binds WawabiDetailItemBean entries to list rows showing a time and an amount, reusing row views
 * through ViewHolder. Each bean goes through dealNull, the amount is colored by its sign, and the
 * divider is hidden under the last row. The activity hands its first-page list in through
 * resetData and appends further pages through setData, so the adapter and the activity share one
 * list object.
 */
package com.pelvelin.catchdoll.ui.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.ui.more.entry.WawabiDetailItemBean;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class WaWaBiItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so setData grows the caller's list and resetData points at the caller's
     * new one.
     */
    private List<WawabiDetailItemBean> mList;
    private Context mContext;

    public WaWaBiItemAdapter(Context context, List<WawabiDetailItemBean> list) {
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

        WawabiDetailItemBean bean = mList.get(position);

        bean.dealNull();
        // Reset first because a recycled row may have had its divider hidden when it was the last
        // row.
        holder.view_item_wawabi_detaol.setVisibility(View.VISIBLE);
        holder.tv_wawabi_time.setText(bean.ctime);
        // money is parsed with a fallback of 0: "5" gets the highlight color, while "0", "-3" or
        // text that does not parse as an int gets gray. The text is shown unchanged in every case.
        if (StringUtils.toInt(bean.money, 0) > 0) {
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.colorff4c72));
        } else {
            holder.tv_wawabi_num.setTextColor(mContext.getResources().getColor(R.color.book_gray));
        }
        holder.tv_wawabi_num.setText(bean.money);

        if (position == mList.size() - 1) {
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


    public void setData(List<WawabiDetailItemBean> listmore) {
        this.mList.addAll(listmore);
        notifyDataSetChanged();

    }

    /**
     * Swaps in the given list without copying; the activity passes its own mList here.
     */
    public void resetData(List<WawabiDetailItemBean> list) {
        this.mList = list;
        notifyDataSetChanged();

    }

}
