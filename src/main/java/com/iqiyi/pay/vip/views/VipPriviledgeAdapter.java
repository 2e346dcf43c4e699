/*
 * Adapts a list of privilege Locations to rows with an icon and a title. setData stores the list
 * and a shared title, and getView reads them each time a row is drawn, so after setData the caller
 * must notify the adapter for an attached list to redraw. A row with a url opens it on tap. The
 * tap goes to the registered listener if there is one, or else to a web page titled with the
 * shared title.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipPriviledgeAdapter extends BaseAdapter {

    private Context mContext;
    private String mPrivilegeTitle;
    private List<Location> mPrivilegeList;
    private OnPriviledgeItemClickListener mListener;

    public VipPriviledgeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (mPrivilegeList == null) {
            return 0;
        }
        return mPrivilegeList.size();
    }

    @Override
    public Location getItem(int position) {
        // Positions past the end give null, and getView then returns the view without binding it.
        if (mPrivilegeList != null && position < mPrivilegeList.size()) {
            return mPrivilegeList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        
        // A recycled row is reused when one is given, so the icon, the title and the click
        // listener below are set again each time.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.p_vip_privilege_unit, null);
        }else {
            view = convertView;
        }

        final Location item = getItem(position);
        if (item == null) {
            return view;
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.picon);
        TextView titleView = (TextView) view.findViewById(R.id.ptitle);

        iconView.setTag(item.icon);
        ImageLoader.loadImage(iconView);

        titleView.setText(item.text);

        // Rows without a url get a null listener, so a recycled row doesn't keep an earlier row's
        // tap.
        if (!BaseCoreUtil.isEmpty(item.url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClicked(item, position);
                    }else {
                        QYPayWebviewBean bean = new QYPayWebviewBean.Builder()
                                .setUrl(item.url)
                                .setTitle(mPrivilegeTitle)
                                .build();
                        PayBaseInfoUtils.toWebview(mContext, bean);
                    }
                }
            });
        } else {
            view.setOnClickListener(null);
        }

        return view;
    }
    
    public void setData(String title, List<Location> locationList) {
        mPrivilegeTitle = title;
        mPrivilegeList = locationList;
    }

    public void setOnPriviledgeItemClickListener(OnPriviledgeItemClickListener listener){
        mListener = listener;
    }

    public interface OnPriviledgeItemClickListener{
        void onItemClicked(Location location, int position);
    }
}
