/*
 * Shows a play-count pie chart with an optional source label in a full-width popup. The
 * constructor chooses the layout by scene, builds the PopupWindow and fills the chart from the
 * event's data. Both show methods log a show statistic and set the showing flag. hide and the
 * dismiss listener clear it, and a click on the content hides the popup and logs a click
 * statistic.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.view.PortraitVVPicView;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.player.CurrentVideoUIStats;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.teldetix.video.tools.PlayTools;
import org.velreren.basecard.v3.data.event.Event;

public class VideoDetailVVPopWindow {
    
    public PortraitVVPicView playPie;
    public TextView playSrc;
    private Context mContext;
    private View mView;
    private boolean mIsShowing;
    private PopupWindow mPopupWindow;
    private int mHashCode;
    /**
     * Must be assigned before initView runs, because the layout choice reads it; the constructor
     * does so.
     */
    private int scene = 0;


    public VideoDetailVVPopWindow(Context context, Event event,int scene,int hashCode) {
        mContext = context;
        this.scene = scene;
        mHashCode = hashCode;
        initView();
        initVVData(event);

    }

    private void initVVData (Event event) {
        // A null event or null data leaves the chart and the label as the layout inflated them.
        if (event != null && event.data != null) {
            int pc = event.data.vv_p;
            int mobile = event.data.vv_m;
            String totalNum = event.data.vv;
            String piesource = event.data.vv_t;
            playPie.setPcNum(pc);
            playPie.setMobileNum(mobile);
            playPie.setTotalPlayNum(totalNum);
            // init runs only after the PC, mobile and total counts are set.
            playPie.init();
            // A null or empty source hides the label entirely.
            if (TextUtils.isEmpty(piesource)) {
                playSrc.setVisibility(View.GONE);
            } else {
                playSrc.setText(piesource);
                playSrc.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        if (scene == 1) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_vv_graph_float, null);
        }else{
            mView = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_vv_graph, null);
        }
        
        mView.setOnClickListener(mClickListener);
        playPie = mView.findViewById(R.id.piegraph);
        playSrc = mView.findViewById(R.id.playSourceText);



        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The true argument makes the
        // popup focusable.
        mPopupWindow = new PopupWindow(mView, -1, -2, true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowing = false;

            }
        });
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background is what lets outside touches dismiss the popup on older Android
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }


    public void hide() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The flag is cleared even when there is no window.
        mIsShowing = false;
    }



    public boolean isShowing() {
        return mIsShowing;
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mView) {
                hide();
                CardViewPingbackTool.onStatisticsClickPoatraitPlayNum(CurrentVideoUIStats.getInstance(mHashCode).isScreenLandscape(),mHashCode);
            }
        }
    };


    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null && anchor != null) {
            // Offsets the popup 3 dp right and 3 dp below the anchor.
            mPopupWindow.showAsDropDown(anchor, UIUtils.dip2px(mContext, 3), UIUtils.dip2px(mContext, 3));
        }
        // The statistic and the flag are updated whether or not a window was actually shown.
        StatisticsAnchorTool.onStatisticShowVVGraph(mHashCode);
        mIsShowing = true;
    }

    public void showAsDropUp(View anchor) {
        int[] mView_xy = new int[2];
        if (mPopupWindow != null && anchor != null) {
            anchor.getLocationOnScreen(mView_xy);
            // The y position is the anchor's screen top minus the popup's height value minus 200
            // dp. For example, with an anchor at 1500 px and a density of 3, this gives 1500 −
            // height − 600.
            mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, mView_xy[0],
                    mView_xy[1] - mPopupWindow.getHeight() - PlayTools.dpTopx(200));
        }
        StatisticsAnchorTool.onStatisticShowVVGraph(mHashCode);
        mIsShowing = true;
    }

}
