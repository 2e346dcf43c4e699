/*
 * Sends boost (hit-rank) and join requests for a circle to the PaoPao module and reacts to the
 * boost outcome on the card. hitTop shows a busy label on the button, then sends a PaoPaoExBean
 * whose Bundle holds the circle id, the prop id and a serializable callback. The callback restores
 * the label and branches on the result code: it opens a join dialog or a login dialog, or on
 * success either sends a follow-up failure bean or plays an animation and sends a score bean.
 * joinCircle sends a join request with no callback.
 */
package org.velreren.android.card.v3.paopao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.widget.StarHitRankAnim;
import org.velreren.video.card.R;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PPPropResult;
import org.velreren.video.module.paopao.exbean.PPSendPropEntity;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

public class CardV3PaopaoApi{
	private final static String TAG = "CardV3PaopaoApi";
	
	/**
	 * 直接调用接口，进行助力
	 */
	public static void hitTop(AbsViewHolder viewHolder, long circleId, long propId, EventData eventData, Activity mContext){
		PaoPaoExBean exBean = new PaoPaoExBean(204);
		Bundle bd = new Bundle();
		bd.putLong("circle_id", circleId);//泡泡圈id
        bd.putLong("prop_id", propId);//道具id
        exBean.obj1 = bd;
        exBean.mContext = mContext;
        exBean.iValue1 = 204;//模块调用过程参数辅助
        exBean.iValue2 = 805306400;
        // The label switches before the request is sent, and both branches of the callback set it
        // back to the hitrank text.
        final ButtonView button = (ButtonView) viewHolder.mRootView.findViewById(R.id.button1);
        button.setText(mContext.getString(com.velreren.qybasepage.R.string.hitrank_ing));
        final TextView rankToast = (TextView) viewHolder.mRootView.findViewById(R.id.t_rank_toast);
        final Activity activity = mContext;
        
        CardV3PaoPaoCircleUtils.PaoPaoApiGetDataCallbackImpl callback = new CardV3PaoPaoCircleUtils.PaoPaoApiGetDataCallbackImpl(){

			private boolean isSuccess(int result) {
				// Any positive result code counts as success; 0 and negative codes take the else
				// branch.
				return result > 0;
			}

			@Override
			public void onGetDataAsyncCallback(int type, int curResult, Object resultData) {
				if (isSuccess(curResult)) {
					button.setText(activity.getString(com.velreren.qybasepage.R.string.hitrank));
				    // A successful call with no data only resets the label.
				    if(resultData == null)
					    return;
				    // resultData must be a PPPropResult when the result code is positive; other types
				    // fail the cast.
				    PPPropResult result = (PPPropResult)resultData;
				    String code = result.getCode();
				    if ("W00004".equals(code)) {//动态道具数量不足,需要加入泡泡圈
				    	PaopaoCirleHelper.showJoinCircleDialog(activity,circleId);
					}else if ("A00004".equals(code)) {//未登录
						PaopaoCirleHelper.showLoginDialog(activity, eventData, circleId);
					}else if ("A00000".equals(code)) {//相应成功
						PPSendPropEntity data = result.getData();
						if (data == null) {
							return;
						}
						int sendStatus = data.getSendStatus();
						// sendStatus 0 sends the prop details to the module as a follow-up bean, 1
						// plays the animation and sends a score bean, and other values do nothing.
						if (sendStatus == 0) {
							String msg = activity.getString(com.velreren.qybasepage.R.string.send_prop_fail);
							PaoPaoExBean exBean = new PaoPaoExBean(205);
				        	Bundle propOK = new Bundle();
				            propOK.putLong("circle_id", circleId);//泡泡圈id
				            propOK.putInt("send_count", data.getSendCount());//此次赠送数量
				            propOK.putInt("remain_count", data.getRemainCount());//剩余量
				            propOK.putString("morePropH5Url", data.getMorePropRuleUrl());//更多规则h5地址
				            propOK.putString("from_where", "billboard");
				            propOK.putString("PropRuleDesc", data.getMorePropRuleDetailText());
				            propOK.putString("from_where", "billboard");
				            exBean.mExtras = propOK;
				            exBean.mContext = activity;
				            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
						}else if (sendStatus == 1) {
							final String msg = activity.getString(com.velreren.qybasepage.R.string.send_prop_success,data.getStarName(), data.getPropCnt(), data.getPropScore());
				        	if (viewHolder != null) {
				        		StarHitRankAnim animator = new StarHitRankAnim();
				        		int score = 0 ;
								// The score is count times per-prop score; for example 3 props
								// worth 10 each give 30.
								score = data.getPropCnt()*data.getPropScore();
				        		animator.startAnim(activity, viewHolder.mRootView, data.getPropCnt(), score,
				        				new StarHitRankAnim.IAnimationListener() {
											@Override
											public void onAnimationEnd() {
												// The success message appears only after the
												// animation ends.
												showToast(rankToast, msg);
											}
										});
				        	}
				        	PaoPaoExBean exBean = new PaoPaoExBean(206);
				        	Bundle propOK = new Bundle();
				        	propOK.putString("from_where", "billboard");
				        	propOK.putLong("circle_id", circleId);//泡泡圈id
				        	propOK.putLong("user_score", data.getUserCountributeScore());
				        	propOK.putString("circle_name", data.getStarName());
				        	propOK.putInt("score_type", data.getType());
				        	exBean.mExtras = propOK;
				        	exBean.mContext = activity;
					        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
						}
						
					
					}
				}else{
					button.setText(activity.getString(com.velreren.qybasepage.R.string.hitrank));
				}
			}
        
		};
		// The callback is stored in the same Bundle after it is built, since the module receives
		// it through mExtras.
		exBean.mExtras = bd;
		exBean.mExtras.putSerializable("callback", callback);
		ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
		
	}
	/**
	 * 加入泡泡圈
	 */
	public static void joinCircle(final long circleId,Activity mContext){
		// Sends the same join request as CardV3PaoPaoCircleUtils but adds from_where and no
		// callback, so the outcome is not observed.
		PaoPaoExBean exBean = new PaoPaoExBean(131);
        Bundle bd = new Bundle();
        bd.putString("from_where", "billboard");
        bd.putLong("circle_id", circleId);
        bd.putBoolean("is_join_circle",true);
        exBean.obj1 = bd;
        exBean.mContext = mContext;
        exBean.mExtras = bd;
        exBean.iValue1 = 131;
        exBean.iValue2 = 805306399;

        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
	}


	/**
	 * Shows msg in the card's own TextView and hides it again after 2000 ms; INVISIBLE keeps its
	 * layout space.
	 */
	private static void showToast(final TextView rankToast, final String msg) {
		rankToast.setText(msg);
		rankToast.setVisibility(View.VISIBLE);
		rankToast.postDelayed(new Runnable() {
			public void run() {
				rankToast.setVisibility(View.INVISIBLE);
			}
		}, 2000L);
	}
}
