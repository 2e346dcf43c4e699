/*
 * Shows station cards in a horizontal RecyclerView, with two buttons that page it left and right.
 * It acts as the click listener for both buttons and for every row of its adapter, telling them
 * apart by view id. A row click passes the card from the view's tag to the presenter, then rebinds
 * the whole list so the highlight follows the new current station. setPresenter must be called
 * before clicks can reach a presenter.
 */
package com.iqiyi.videoview.radiostation.stationlist;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.R;

import java.util.List;

import org.velreren.basecore.card.model.item._B;

public class RadioStationListView implements View.OnClickListener, IRadioStationListContract.IView {

    private Activity mActivity;
    private ViewGroup mContainer;
    private RecyclerView mListView;
    private IRadioStationListContract.IPresenter mPresenter;
    private RadioStationListAdapter mAdapter;

    public RadioStationListView(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        initView();
    }

    private void initView() {
        mListView = (RecyclerView) mContainer.findViewById(R.id.album_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(layoutManager);
        mAdapter = new RadioStationListAdapter(this);
        mListView.setAdapter(mAdapter);
        mContainer.findViewById(R.id.next_button).setOnClickListener(this);
        mContainer.findViewById(R.id.preview_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int width = mListView.getWidth();
        // Each button scrolls by the list's current width, so one press moves about one screen of
        // cards. A width of 0 before layout means no movement.
        if (v.getId() == R.id.next_button) {
            mListView.smoothScrollBy(width, 0);
        } else if (v.getId() == R.id.preview_button) {
            mListView.smoothScrollBy(-width, 0);
        } else if (v.getId() == R.id.blockLayout) {
            // Only row roots carry a card tag, and the adapter leaves the current card's row
            // without a listener.
            if (v.getTag() != null && v.getTag() instanceof _B) {
                onPlayVideoChanged((_B) v.getTag());
            }
        }
    }


    @Override
    public void updateList(List<_B> episodes) {
        if (mAdapter == null) {
            return;
        }
        // setItems does not notify, so this full refresh is what makes new cards appear.
        mAdapter.setItems(episodes);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(IRadioStationListContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    private void onPlayVideoChanged(_B card) {
        // A click with no presenter yet is ignored, and the list is not rebound.
        if (mPresenter != null && mAdapter != null) {
            mPresenter.onItemClickEvent(card);
            mAdapter.notifyDataSetChanged();
        }
    }
}
