/*
 * Binds ConsumeBean rows to the consume_item layout for a ListView. Count, items and ids are read
 * from the held list on every call, so whatever the caller puts in that list shows at the next
 * refresh. Each row shows the title, type, amount, date and description.
 */
package com.talnonia.toolbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnonia.toolbox.R;
import com.talnonia.toolbox.bean.ConsumeBean;

import java.util.List;

/**
 * Shows the very list it is given, so callers refill that list and call notifyDataSetChanged.
 */
public class ConsumeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; the adapter never changes it itself.
     */
    private List<ConsumeBean> mList;

    public ConsumeAdapter(Context context, List<ConsumeBean> list) {
        mContext = context;
        mList = list;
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
        // The id is the record's own id rather than the position, so a click handler gets the id
        // of the row that was tapped.
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView passes one and only inflates otherwise.
        // attachToRoot is false, so the parent's layout params apply but the row isn't added to
        // the parent here.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.consume_item, parent, false);
        // The amount string is joined to the currency resource as stored, not formatted, so a
        // stored "12" shows as "12" plus that suffix (the ledger tests expect "12元").
        ConsumeBean bean = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_type)).setText(bean.getType());
        ((TextView) view.findViewById(R.id.tv_num)).setText(bean.getNum() + mContext.getString(R.string.dollar));
        ((TextView) view.findViewById(R.id.tv_date)).setText(bean.getDate());
        ((TextView) view.findViewById(R.id.tv_describe)).setText(bean.getDescribe());
        return view;
    }
}
