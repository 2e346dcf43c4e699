/*
 * Builds and shows the radio station episode list inside an anchor view group given by the
 * presenter. initView inflates the layout into the anchor, wires a vertical RecyclerView and loads
 * the episodes from RadioStationDataController, and hideView removes everything and drops those
 * references. Row clicks arrive here with the _B model in the view tag. They are sent to the
 * presenter, then the list is rebound and the panel hidden.
 */
package com.iqiyi.videoview.radiostation.rightlist;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.panelservice.IRightPanelCommonView;
import com.iqiyi.videoview.radiostation.RadioStationDataController;

import java.util.List;

import org.velreren.basecore.card.model.item._B;

public class RadioStationRightListView implements View.OnClickListener, IRightPanelCommonView<IRadioStationRightListContract.IPresenter> {
    private Activity mActivity;
    private View mViewContainer;
    private ViewGroup mAnchorView;
    private RecyclerView mListView;
    private RadioStationRightListAdapter mListAdapter;
    private IRadioStationRightListContract.IPresenter mPresenter;

    public RadioStationRightListView(Activity activity, ViewGroup container) {
        mActivity = activity;
        mAnchorView = container;
    }

    @Override
    public void onClick(View v) {
        // Only rows that are not playing carry this listener, and the instanceof check already
        // rejects a null tag.
        if (v.getTag() != null && v.getTag() instanceof _B) {
            _B cardItemModel = (_B) v.getTag();
            onPlayVideoChanged(cardItemModel);
        }
    }

    private void onPlayVideoChanged(_B cardItemModel) {
        // After hideView the adapter is null, so clicks are ignored. Otherwise the item is played
        // first, so the rebind highlights the new current item, and then the panel is hidden.
        if (mPresenter != null && mListAdapter != null) {
            mPresenter.onItemClickEvent(cardItemModel);
            mListAdapter.notifyDataSetChanged();
            mPresenter.hidePanel();
        }
    }

    @Override
    public void hideView() {
        if (null != mAnchorView) {
            // Removes the inflated list from the anchor and nulls the references, so updateView
            // does nothing until initView runs again.
            mAnchorView.removeAllViews();
        }

        mViewContainer = null;
        mListAdapter = null;
        mListView = null;
    }

    @Override
    public void initView() {
        // With a non-null root, inflate attaches the layout to the anchor and returns the anchor
        // itself, so the list is looked up inside the anchor.
        mViewContainer = View.inflate(mActivity, R.layout.radio_station_right_list_view, mAnchorView);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView = (RecyclerView) mViewContainer.findViewById(R.id.list);
        mListView.setLayoutManager(manager);
        mListAdapter = new RadioStationRightListAdapter();
        mListAdapter.setClickListener(this);
        mListView.setAdapter(mListAdapter);

        // Loads the current episodes right away so the list is filled when first shown.
        updateView();
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void setPresenter(IRadioStationRightListContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView() {
        if (mListAdapter == null) {
            return;
        }
        // Replaces the adapter's items with the controller's episode list and rebinds every row.
        List<_B> datas = RadioStationDataController.getInstance().getEpisodes();
        mListAdapter.setItems(datas);
        mListAdapter.notifyDataSetChanged();
    }
}
