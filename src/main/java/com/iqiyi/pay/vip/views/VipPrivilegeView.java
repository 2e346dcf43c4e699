/*
 * Shows a titled grid of up to eight privilege entries, with an optional link on the right of the
 * header. The constructors inflate nothing, so init must run before updateView. init inflates the
 * layout into this view and keeps both listeners. Each updateView call fills the header through
 * showMore and builds a new VipPriviledgeAdapter, which gets the stored item listener. A tap on
 * the right title goes to OnMoreClickListener with the same Location and title passed to
 * updateView.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipPrivilegeView extends LinearLayout{
    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so this
     * field ends up referring to this view itself.
     */
    private View rootView;
    private VipPriviledgeAdapter priviledgeAdapter;
    private GridView pGridView;
    private VipPriviledgeAdapter.OnPriviledgeItemClickListener mItemClickListener;
    private OnMoreClickListener mOnMoreClickListener;

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The left title always gets the text. The right title is shown only when a Location is given,
     * and a null Location hides it. Taps on it are wired only when the Location's url is
     * non-empty.
     */
    private void showMore(final String title, final Location location){
        TextView leftTitleView = (TextView) rootView.findViewById(R.id.left_title);
        leftTitleView.setText(title);
        final TextView rightTitleView = (TextView) rootView.findViewById(R.id.right_title);
        if(rightTitleView!=null && location!=null){
            rightTitleView.setText(location.text);
            rightTitleView.setVisibility(VISIBLE);
            if(!BaseCoreUtil.isEmpty(location.url)){
                rightTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the tap happens, not when it is bound, so it
                        // is the one init stored.
                        if(mOnMoreClickListener!=null) {
                            mOnMoreClickListener.onMoreClicked(location, title);
                        }
                    }
                });
            }
        }
        else if(rightTitleView != null){
            rightTitleView.setVisibility(GONE);
        }
    }

    /**
     * Must be called once before updateView, because updateView uses pGridView, which stays null
     * until this inflation runs.
     */
    public void init(VipPriviledgeAdapter.OnPriviledgeItemClickListener itemList, OnMoreClickListener onMoreClickListener){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege,this);
        pGridView = (GridView) rootView.findViewById(R.id.pGridView);
        mItemClickListener = itemList;
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Null or empty data hides the whole view. A later call with data makes it VISIBLE again.
     */
    public void updateView(String text, List<Location> data, Location more){
        if(data != null && data.size()>0){
            // subList returns a view backed by the caller's list, not a copy, so the adapter sees
            // the first eight elements of that same list.
            if(data.size()>8) {
                //最多只显示8个
                data = data.subList(0, 8);
            }
            setVisibility(VISIBLE);
            showMore(text,more);
            // Each call builds a new adapter and replaces the grid's previous one rather than
            // updating it, so the item listener must be set by init before this point.
            priviledgeAdapter = new VipPriviledgeAdapter(getContext());
            priviledgeAdapter.setOnPriviledgeItemClickListener(mItemClickListener);
            priviledgeAdapter.setData(text, data);
            pGridView.setAdapter(priviledgeAdapter);
        }
        else {
            setVisibility(GONE);
        }
    }

    /**
     * Receives the Location given as "more" to updateView, plus the header title shown beside it.
     */
    public interface OnMoreClickListener{
        void onMoreClicked(Location moreLocation, String title);
    }
}
