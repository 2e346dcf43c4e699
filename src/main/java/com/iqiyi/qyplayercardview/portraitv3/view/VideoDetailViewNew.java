/*
 * Shows the detail adapter in a vertical list that cannot pull to refresh or load more. The list
 * is placed in a content view that the host adds to its layout. The object registers itself on the
 * card event bus when built and unregisters in release. updateDetailView swaps the adapter on the
 * UI thread, and onExternalEvent can hide the play-count popup.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;

import org.teldetix.video.tools.PlayTools;
import org.velreren.basecard.v3.event.AbsCardEventListener;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class VideoDetailViewNew implements View.OnClickListener {

    private Activity mActivity;

    private PortraitV3DetailPanelRecyclerAdapter mDetailAdapter;
    private PtrSimpleRecyclerView mDetailRecycler;

    private View contentView;

    private LinearLayoutManager mLinearLayoutManager;

    private VideoDetailVVPopWindow vvPop;

    private CardEventBusRegister mEventBusRegister;

    public VideoDetailViewNew(Activity activity, PortraitV3DetailPanelRecyclerAdapter adapter) {
        mActivity = activity;
        mDetailAdapter = adapter;
        // initView uses mActivity for inflation, so it must be assigned first.
        initView();

        mEventBusRegister = new CardEventBusRegister(null, mActivity);
        mEventBusRegister.register(this);
    }

    public void release() {
        // Call at most once, because the register reference is nulled right after use.
        mEventBusRegister.unRegister(this);
        mEventBusRegister = null;

        mActivity = null;

        vvPop = null;
    }

    private void initView() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_video_detail_view_new, null);
        mDetailRecycler = contentView.findViewById(R.id.detail_recycler);

        mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mDetailRecycler.setLayoutManager(mLinearLayoutManager);
        mDetailRecycler.setAdapter(mDetailAdapter);
        // Leaves 50 dp of empty space above the first item.
        mDetailRecycler.setPadding(0, PlayTools.dpTopx(50), 0, 0);
        // Both pull gestures are disabled, so the list only scrolls.
        mDetailRecycler.setPullRefreshEnable(false);
        mDetailRecycler.setPullLoadEnable(false);
    }

    public AbsCardEventListener getEventListener() {
        return null;
    }

    public void updateDetailView(final PortraitV3DetailPanelRecyclerAdapter adapter) {
        // mActivity is checked when the task is posted. Once release has nulled it, updates are
        // dropped.
        if (adapter != null && mActivity != null) {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && mDetailRecycler != null) {
                                mDetailAdapter = adapter;
                                // The adapter is swapped and then told to refresh, so the list
                                // rebinds from the new data.
                                mDetailRecycler.setAdapter(mDetailAdapter);
                                mDetailAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    public View getContentView() {
        return this.contentView;
    }


    @Override
    public void onClick(View v) {
    }

    public boolean onExternalEvent(int event, Object o) {
        // Returns true only when a popup existed for event 5 and was hidden.
        boolean result = false;
        if (5 == event) {
            /*
             * 事件5时关闭正在显示的VVpopWindow
             */
            if (vvPop != null) {
                vvPop.hide();
                result = true;
            }
        }

        return result;
    }
}
