/*
 * Shows a list of SavingListItem rows, each with a selection icon, the room name and an
 * exchange-amount label, and lets the user toggle each row on or off. The selection state lives on
 * the items themselves in isSelect, so getView can redraw the right icon whenever a row is
 * recycled. Each toggle reports 1 for newly selected or 2 for deselected to the
 * OnMyChoseDollListener, which is left to keep any running total. setData appends to the same list
 * the adapter was built with and then refreshes.
 */
package com.pelvelin.catchdoll.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.ui.main.callback.OnMyChoseDollListener;
import com.pelvelin.catchdoll.ui.main.entry.SavingListItem;

import java.util.List;

public class AskForFaHuoChoseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference as passed in, so the list that setData appends to is also the caller's
     * list.
     */
    private List<SavingListItem> mList;
    private LayoutInflater inflater;
    private OnMyChoseDollListener mOnMyChoseDollListener;


    public AskForFaHuoChoseAdapter(Context mContext, List<SavingListItem> mList,OnMyChoseDollListener mOnMyChoseDollListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnMyChoseDollListener = mOnMyChoseDollListener;
        this.inflater = LayoutInflater.from(mContext);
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
        // A new row inflates its layout and looks up its four views once; a recycled row gets the
        // same holder back from the view tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_layout_ask_for_fahuo_list, null);
            holder.rela_item_ask_fa_huo_chose = (RelativeLayout) view.findViewById(R.id.rela_item_ask_fa_huo_chose);
            holder.iv_item_is_select_ask_for_fa_huo = (ImageView) view.findViewById(R.id.iv_item_is_select_ask_for_fa_huo);
            holder.tv_item_nick_ask_for_fa_huo = (TextView) view.findViewById(R.id.tv_item_nick_ask_for_fa_huo);
            holder.tv_item_num_ask_for_fa_huo = (TextView) view.findViewById(R.id.tv_item_num_ask_for_fa_huo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SavingListItem bean = mList.get(i);
        // Called on every bind, before any field of the item is read.
        bean.dealNull();

        // Both branches set an icon, so a recycled row never keeps the previous item's selection
        // icon.
        if(bean.isSelect){
            holder.iv_item_is_select_ask_for_fa_huo.setImageResource(R.mipmap.shensu_xuanzhong);
        }else{
            holder.iv_item_is_select_ask_for_fa_huo.setImageResource(R.mipmap.shensu_weixuan);
        }

        holder.tv_item_nick_ask_for_fa_huo.setText(bean.room_name);
        // The label wraps exchange_money in fixed text; for example, an exchange_money of 50 gives
        // "可兑换50币".
        holder.tv_item_num_ask_for_fa_huo.setText("可兑换" + bean.exchange_money + "币");

        // The click listener below needs a final reference to the holder, so this line copies it.
        final ViewHolder finalHolder = holder;
        // A new listener replaces the one from the row's previous item on every bind, so a click
        // always acts on the item now shown.
        holder.rela_item_ask_fa_huo_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first and then reported, and the icon is changed in place
                // without notifyDataSetChanged.
                if(bean.isSelect){
                    bean.isSelect = false;
                    //取消选中
                    mOnMyChoseDollListener.onChosedNumListener(2);
                    finalHolder.iv_item_is_select_ask_for_fa_huo.setImageResource(R.mipmap.shensu_weixuan);
                }else{
                    bean.isSelect = true;
                    //点击了选中
                    mOnMyChoseDollListener.onChosedNumListener(1);
                    finalHolder.iv_item_is_select_ask_for_fa_huo.setImageResource(R.mipmap.shensu_xuanzhong);
                }
            }
        });

        return view;

    }

    /**
     * 添加数据
     * @param gridList
     */
    public void setData(List<SavingListItem> gridList){
        // Appends rather than replaces, so passing the same items twice shows them twice.
        mList.addAll(gridList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public RelativeLayout rela_item_ask_fa_huo_chose;
        public ImageView iv_item_is_select_ask_for_fa_huo;
        public TextView tv_item_nick_ask_for_fa_huo, tv_item_num_ask_for_fa_huo;
    }
}
