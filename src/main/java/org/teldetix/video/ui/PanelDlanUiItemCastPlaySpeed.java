/*
 * Shows a fixed list of cast playback speeds and reports the chosen one through the panel
 * callback. showView builds the list and hands it to one reused adapter, which calls back
 * onPlaySpeedItemSelected. update only redraws the existing rows.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velreren.video.qidlan.R;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ui.portrait.DlnaPlaySpeedAdapter;
import org.teldetix.video.ui.portrait.PanelDlanUiItemAbs;

/**
 * 
 * 投屏播放倍速
 * 
 */
public class PanelDlanUiItemCastPlaySpeed extends PanelDlanUiItemAbs implements
		AbstractDlanController.IDlanPlaySpeedListListener {
	private final static String TAG = "PanelDlanUiItemCastPlaySpeed";
	private ListView mSpeedList;
	private DlnaPlaySpeedAdapter mSpeedAdapter;

	public PanelDlanUiItemCastPlaySpeed(Activity activity, int hashCode) {
		super(activity, hashCode);
	}

	@Override
	public void update(int action, Object... obj) {
		 // Acts only when the first argument is the Integer 5 and a Boolean follows; the Boolean's
		 // value is not used, the rows are just redrawn.
		 if (action == 277
	                && obj != null && obj.length > 0) {
			 if((obj[0] instanceof Integer)
					 && ((Integer) obj[0] == 5)//5倍速
					 && (obj.length > 1)
					 && (obj[1] instanceof Boolean)){
				 updateSelectedItem();
			 }
		 }
	}

	@Override
	public void onCreateView() {
		mViewContainer = View.inflate(mActivity,
				R.layout.player_portrait_dlan_speed_list, null);
		mSpeedList = (ListView) mViewContainer
				.findViewById(R.id.player_module_dlan_speed_list);
	}

	@Override
	public void onPlaySpeedItemSelected(Integer speed) {
		// Sends the chosen speed with code 261 and sub-code 5.
		panelNewUiRightAreaCallback.callbackBussiness(261, 5, speed);
	}

	@Override
	public void showView() {
		List<Integer> speeds = getPlaySpeeds();
		setDataAndShowView(speeds);

	}

	/**
	 * 获取播放倍速
	 */
	private List<Integer> getPlaySpeeds() {
		// A new list is built on every call, in ascending order.
		List<Integer> speedlist = new ArrayList<Integer>();
		speedlist.add(100);
		speedlist.add(125);
		speedlist.add(150);
		speedlist.add(200);
		return speedlist;

	}

	/**
	 * 展示播放倍速面板
	 */
	private void setDataAndShowView(List<Integer> speedList) {
		// Created once with this panel as listener; later calls only set new data.
		if (mSpeedAdapter == null) {
			mSpeedAdapter = new DlnaPlaySpeedAdapter(mActivity,
					this, hashCode);
		}
		mSpeedList.setVisibility(View.VISIBLE);
		mSpeedAdapter.setPlaySpeedAdapterData(speedList);
		mSpeedList.setAdapter(mSpeedAdapter);
		mSpeedAdapter.notifyDataSetChanged();
	}

	private void updateSelectedItem() {
		// Before the first showView there is no adapter, so nothing is redrawn.
		if (mSpeedAdapter != null) {
			mSpeedAdapter.notifyDataSetInvalidated();
		}
	}

}
