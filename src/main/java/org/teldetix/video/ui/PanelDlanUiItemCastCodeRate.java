/*
 * Shows the list of cast playback rates in a panel and forwards the user's pick to the panel
 * callback. On each showView the rates are rebuilt from the shared DlanPlayDataCenter. They come
 * from its rate objects or from its plain integer list, depending on the protocol value.
 * Collecting them also sets the VIP flag that decides whether the dongle ad row is shown. The
 * rates are then split into normal and Dolby lists, and one of them goes to the adapter.
 * onCreateView must run before showView, since showView uses the list and ad views it inflates.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.qidlan.R;

import landario.DlanDataManager;
import landario.utils.DlanPassportUtils;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.ui.portrait.DlnaRateAdapter;
import org.teldetix.video.ui.portrait.PanelDlanUiItemAbs;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Receives selections back from DlnaRateAdapter, which is built with this panel as its listener.
 */
public class PanelDlanUiItemCastCodeRate extends PanelDlanUiItemAbs implements
		AbstractDlanController.IDlanRateListListener {

	private final static String TAG = "PanelDlanUiItemCastCodeRate";
	private ListView mRateList;
	private DlnaRateAdapter mRateAdapter;
	private TextView mDongleAdTxt;
	private RelativeLayout mDongleAdLayout;
	/**
	 * Title passed along with the ad URL when the ad text is tapped; filled from a string resource
	 * in onCreateView.
	 */
	private String mAdH5Title = "";
	/**
	 * Set while collecting rates when any non-null rate reports isVipRate, and read by
	 * updateDongleAdLayoutUi, so getFreshRates has to run first.
	 */
	private boolean mDlanCurrentRateHasVipRate = false;

	public PanelDlanUiItemCastCodeRate(Activity activity, int hashCode) {
		super(activity, hashCode);
	}

	/**
	 * Ignores every action; the list is refreshed only through showView.
	 */
	@Override
	public void update(int action, Object... obj) {

	}

	@Override
	public void onCreateView() {
		mViewContainer = View.inflate(mActivity,
				R.layout.player_portrait_dlan_rate_list, null);
		mRateList = (ListView) mViewContainer
				.findViewById(R.id.player_module_dlan_rate_list);
		mDongleAdTxt = (TextView) mViewContainer
				.findViewById(R.id.rate_list_dongle_ad_txt);
		mDongleAdLayout = (RelativeLayout) mViewContainer
				.findViewById(R.id.rate_list_ad_layout);
		mAdH5Title = mActivity
				.getString(R.string.player_cast_buy_tv_guo_title);
		mDongleAdTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read from shared preferences on each tap, so a value stored later is
				// picked up; with no stored value no page opens, but the click pingback below is
				// still sent.
				String castNeedAdUrl = SharedPreferencesFactory.get(
						QyContext.sAppContext,
						"cast_stream", "");
				if(!TextUtils.isEmpty(castNeedAdUrl)){
					DlanPlayerUtils.jumpToAdActivity(mActivity, hashCode,
							castNeedAdUrl, mAdH5Title);
				}
				DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
						DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_ml_dl", "cast_mldl");		
			}
		});

	}

	@Override
	public void onRateItemSelected(Integer rate) {
		// Forwards the chosen rate with code 261 and sub-code 1; the sibling panels use sub-codes
		// 2, 3 and 5 under the same code.
		panelNewUiRightAreaCallback.callbackBussiness(261, 1, rate);

	}

	@Override
	public void showView() {
		List<Integer> rates = getFreshRates();
		// Runs after getFreshRates because it reads the VIP flag that call sets.
		updateDongleAdLayoutUi();
		List<Integer> normalRates = DlanPlayDataCenter.getInstance()
				.getNormalRateList(rates);
		List<Integer> doblyRates = DlanPlayDataCenter.getInstance()
				.getDoblyRateList(rates);
		setDataAndShowView(normalRates, doblyRates);
		DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null,
				DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_ml_list", null);		
	}

	/**
	 * 获取刷新后的码率/码率列表
	 */
	private List<Integer> getFreshRates() {
		List<Integer> rates = new ArrayList<Integer>();
		// A protocol value other than 0 takes the rate objects and keeps their vd values; 0 takes
		// the ready integer list and clears the VIP flag, which keeps the ad row hidden.
		if (DlanPlayDataCenter.getInstance().isWhichProtocal() != 0) {
			List<DlanPlayDataCenter.DlanVideoRate> dlanRates = DlanPlayDataCenter.getInstance()
					.getDlanVideoRates();
			for (DlanPlayDataCenter.DlanVideoRate rate : dlanRates) {
				// Null entries are skipped, so the result can be shorter than the source list.
				if (rate != null) {
					rates.add(rate.vd);
					if (rate.isVipRate()) {
						mDlanCurrentRateHasVipRate = true;
					}
				}
			}

		} else {
			rates = DlanPlayDataCenter.getInstance().getmQimoRateList();
			mDlanCurrentRateHasVipRate = false;
		}
		return rates;

	}

	private void setDataAndShowView(List<Integer> normalList,
			List<Integer> doblyList) {
		// Created once and reused; later calls only replace its data.
		if (mRateAdapter == null) {
			mRateAdapter = new DlnaRateAdapter(mActivity, this, false);
		}
		List<Integer> tmpList = new ArrayList<Integer>();
		// With no Dolby rates, or a protocol value other than 0, only the normal list is shown.
		if (StringUtils.isEmptyList(doblyList)
				|| DlanPlayDataCenter.getInstance().isWhichProtocal() != 0) {
			tmpList.addAll(normalList);
		} else {
			// Resolution of the current video, or 0 when there is none.
			int currRate ;
			if(DlanPlayDataCenter.getInstance().getCurrentDlanVideo()!=null){
				currRate = DlanPlayDataCenter.getInstance()
						.getCurrentDlanVideo().getResolution();
			}else{
				currRate = 0;
			}
			int currentNotDoblyRate = DlanPlayDataCenter.getInstance()
					.getNotDoblyRate(currRate);
			int currentDoblyRate = DlanPlayDataCenter.getInstance()
					.getDoblyRate(currRate);

			// The current rate picks the list: equal to its non-Dolby counterpart gives the normal
			// list, equal to its Dolby counterpart gives the Dolby list, each only when the other
			// counterpart is above or below 0. For example, currRate 4 with getNotDoblyRate 4 and
			// getDoblyRate 8 gives the normal list.
			if (currRate == currentNotDoblyRate && currentDoblyRate > 0) {
				tmpList.addAll(normalList);
			} else if (currRate == currentNotDoblyRate
					&& currentDoblyRate < 0) {
				tmpList.addAll(normalList);
			} else if (currRate == currentDoblyRate
					&& currentNotDoblyRate > 0) {
				tmpList.addAll(doblyList);
			} else if (currRate == currentDoblyRate
					&& currentNotDoblyRate < 0) {
				tmpList.addAll(doblyList);
			}
		}
		// One 4K pingback is sent per entry that judge4KRate accepts, so two such entries send
		// two.
		for (int index = 0; index < tmpList.size(); index++) {
			if (DlanPlayDataCenter.getInstance().judge4KRate(tmpList.get(index))) {
				DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null,
						DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_4K_block", null);
			}
		}
		mRateList.setVisibility(View.VISIBLE);
		mRateAdapter.setRateAdapterData(tmpList);
		mRateList.setAdapter(mRateAdapter);
		mRateAdapter.notifyDataSetChanged();
	}


	/**
	 * 广告入口显示逻辑:
	 * 1.当前码率列表含VIP码率
	 * 2.非VIP会员
	 * 3.没有奇摩设备
	 */
	private void updateDongleAdLayoutUi() {
		// Does nothing before onCreateView has set the layout.
		if (mDongleAdLayout != null) {
			boolean isShowDongleLayout = false;
			// Without a player controller the row stays hidden.
			if(DlanDataManager.getInstance().getPlayerDlanController()!=null){
				if( mDlanCurrentRateHasVipRate && !DlanPassportUtils.isVip()
						&& !DlanDataManager.getInstance().getPlayerDlanController().hasCastDevice() ){
					isShowDongleLayout = true;
				}
			}
			if(isShowDongleLayout){
				mDongleAdLayout.setVisibility(View.VISIBLE);
				DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, null,
						DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", "cast_ml_dl", null);		
			}else{
				mDongleAdLayout.setVisibility(View.GONE);
			}
		}
		
	}
}
