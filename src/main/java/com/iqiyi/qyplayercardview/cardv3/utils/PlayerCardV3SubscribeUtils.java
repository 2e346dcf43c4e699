/*
 * Subscribes to or unsubscribes from users on player cards, and reads the subscribe state and
 * reward info from the buttons of a Block84Model. addSubscribe and cancelSubscribe choose a path
 * by login state. When logged out, the work goes to CardV3SubscribeAdapterUtils; when logged in, a
 * handleFriends URL is built from a HandleFriendshipRequestParamWarp and sent by sendRequest. When
 * a listener is given, each path reports through ISubscribeListener.onResult with the uids string
 * and a success flag. addSubscribeAnimationInView swaps a button for an animated SubscribeButton
 * overlay, and getSubscribeAs and getSubscribeMct read the default button of a block's button
 * groups.
 */
package com.iqiyi.qyplayercardview.cardv3.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.blockmodel.Block84Model;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.List;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.HandleFriendshipRequestParamWarp;
import org.velreren.android.card.v3.CardV3SubscribeAdapterUtils;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PlayerCardV3SubscribeUtils implements IPlayerRequest {

	
	/**
	 * uid is the same uids string the caller passed in, and isDone is true only on a reported
	 * success.
	 */
	public interface ISubscribeListener {
		void onResult(String uid, boolean isDone);
	}
	
	/**
	 * Logged-out users go through the device-level adapter; logged-in users get a handleFriends
	 * request with op add. The listener may be null, in which case the result is dropped.
	 */
	public static void addSubscribe(Context context, final EventData eventData, final String uids, final ISubscribeListener listener) {
		if (!PlayerPassportUtils.isLogin()) {
			addSubscribeWithoutLogin(context, eventData, uids, listener);
		} else {
			addSubscribeWithLogin(context, eventData, uids, listener);
		}
	}
	
	/**
	 * Logged-out users go through the adapter's cancel call; logged-in users get a handleFriends
	 * request with op del.
	 */
	public static void cancelSubscribe(Context context, final EventData eventData, final String uids,
			final ISubscribeListener listener){
		if (!PlayerPassportUtils.isLogin()) {
			cancelSubscribeWithoutLogin(eventData, uids, listener);
		} else {
			cancelSubscribeWithLogin(context, eventData, uids, listener);
		}
	}
	
	/**
	 * On failure the listener is told first. Then, for code A00103 only, the user is sent to the
	 * login screen with the click event's rseat, or with an empty string when the event or its
	 * statistics are missing.
	 */
	private static void addSubscribeWithoutLogin(final Context context, final EventData eventData, final String uids, 
			final ISubscribeListener listener) {
		CardV3SubscribeAdapterUtils.addSubscribe(uids, new CardV3SubscribeAdapterUtils.OnRequestResult() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(uids, true);
                }
            }

            @Override
            public void onFailed(String code) {
				if (listener != null) {
					listener.onResult(uids, false);
				}
				if ("A00103".equals(code)) {
					String rseat = "";
					Event event = eventData.getEvent();
					if (event != null && event.eventStatistics != null) {
						rseat = event.eventStatistics.rseat;
					}
					PlayerPassportUtils.toLoginActivity(context, "", "", rseat, false);
					if (CardContext.isDebug())
						ToastUtils.defaultToast(context, "调试： 设备订阅超过上限 登录先~");
				} else {
					if (CardContext.isDebug())
						ToastUtils.defaultToast(context, "调试： 订阅失败~");
				}
			}
        });
	}


	/**
	 * The anchor needs a FrameLayout parent, because the overlay reuses the anchor's layout params
	 * as FrameLayout.LayoutParams. This places the overlay over the anchor at the same width and
	 * height.
	 */
	public static void addSubscribeAnimationInView(final View ancherView, final SubscribeButton.AnimationListener listener) {
		if (ancherView == null || ancherView.getParent() == null || !(ancherView.getParent() instanceof FrameLayout)) {
			// 此View 没有父节点，或者父节点不为FrameLayout ，停止动画
			return;
		}
		FrameLayout parentView = (FrameLayout) ancherView.getParent();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ancherView.getLayoutParams();
		final SubscribeButton subscribeButton = new SubscribeButton(ancherView.getContext());
		subscribeButton.setBtnWh(ancherView.getWidth(), ancherView.getHeight());
		subscribeButton.setToAnima(true);
		parentView.addView(subscribeButton, lp);
		// The anchor stays hidden while the overlay animates, and onAnimationEnd shows it again.
		ancherView.setVisibility(View.INVISIBLE);
		subscribeButton.setToAnima(true);
		subscribeButton.setSubscribeAnimationListen(new SubscribeButton.AnimationListener(){

			@Override
			public void onSelectedStateShown(View btnView, TextView textView) {
				super.onSelectedStateShown(btnView, textView);
				// The selected state is drawn unselected, with light text sized 26 in pixel units
				// after scaling by ScreenUtils.pxToPx.
				btnView.setSelected(false);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.pxToPx(26));
				textView.setTextColor(Color.parseColor("#f6f6f6"));
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The overlay is hidden rather than removed. If the anchor is a ButtonView with a
				// text view, it takes over showing the done text. The caller's listener receives
				// null instead of the real Animator.
				subscribeButton.setVisibility(View.GONE);
				if (ancherView instanceof ButtonView) {
					ButtonView btnView = (ButtonView) ancherView;
					TextView tv = btnView.getTextView();
					if (tv != null) {
						tv.setText(R.string.subscribe_txt_done);
					}
				}
				ancherView.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onAnimationEnd(null);
				}
			}
		});
		// setSubscribeState(true) runs later from the anchor's message queue, after this method
		// has returned and the overlay has been added.
		ancherView.post(new Runnable(){

			@Override
			public void run() {
				subscribeButton.setSubscribeState(true);

			}
		});
	}

	/**
	 * The card comes from the event data, which is either a Block or an Element whose item is a
	 * Block. Any other data leaves card null and pos empty.
	 */
	private static void addSubscribeWithLogin(Context context, EventData eventData ,final String uids, final ISubscribeListener listener) {
		Card card = null;
		if (eventData.getData() instanceof Element) {
			Element itemElement = (Element) eventData.getData();
			if (itemElement.item instanceof Block) {
				Block block = (Block) itemElement.item;
				card = block.card;
			}
		} else if (eventData.getData() instanceof Block) {
			Block block = (Block) eventData.getData();
			card = block.card;
		}
		// pos joins page_t and page_st with an underscore: page_t "a" and page_st "b" give "a_b",
		// page_st alone gives "_b", and page_t alone gives "a".
		String pageRseat = "";
		if (card != null && card.page != null && card.page.pageBase != null) {
			if (!TextUtils.isEmpty(card.page.pageBase.page_t)) {
				pageRseat = card.page.pageBase.page_t;
			}
			if (!TextUtils.isEmpty(card.page.pageBase.page_st)) {
				pageRseat += ("_" + card.page.pageBase.page_st);
			}
		}
		// For op add, the URL builder also writes p from pos, t from show_type (100) and st from
		// sub_showtype (5). dsc_tp is set only on this path.
		HandleFriendshipRequestParamWarp warpParam = new HandleFriendshipRequestParamWarp();
		warpParam.myuid = PlayerPassportUtils.getUserId();
		warpParam.uids = uids;
		warpParam.op = "add";
		warpParam.types = "1";
		warpParam.dsc_tp = "1";
		warpParam.show_type = 100;
		warpParam.sub_showtype = 5;
		warpParam.pos = pageRseat;
		// The wrapper is non-null, so the URL is never empty here and sendRequest always sends it.
		String cancelUrl = getCancelUrlWithoutLogin(warpParam);
		
		sendRequest(cancelUrl, uids, listener);
	}
	
	/**
	 * Uses the same card and pos lookup as addSubscribeWithLogin, but with op del. The URL
	 * therefore carries no p, t or st even though pos and the show types are set, and it has no
	 * dsc_tp.
	 */
	private static void cancelSubscribeWithLogin(Context context, EventData eventData, final String uids, final ISubscribeListener listener) {
		Card card = null;
		if (eventData.getData() instanceof Element) {
			Element itemElement = (Element) eventData.getData();
			if (itemElement.item instanceof Block) {
				Block block = (Block) itemElement.item;
				card = block.card;
			}
		} else if (eventData.getData() instanceof Block) {
			Block block = (Block) eventData.getData();
			card = block.card;
		}
		String pageRseat = "";
		if (card != null && card.page != null && card.page.pageBase != null) {
			if (!TextUtils.isEmpty(card.page.pageBase.page_t)) {
				pageRseat = card.page.pageBase.page_t;
			}
			if (!TextUtils.isEmpty(card.page.pageBase.page_st)) {
				pageRseat += ("_" + card.page.pageBase.page_st);
			}
		}
		
		HandleFriendshipRequestParamWarp warpParam = new HandleFriendshipRequestParamWarp();
		warpParam.myuid = PlayerPassportUtils.getUserId();
		warpParam.uids = uids;
		warpParam.op = "del";
		warpParam.types = "1";
		warpParam.pos = pageRseat;
		warpParam.show_type = 100;
		warpParam.sub_showtype = 5;
		String cancelUrl = getCancelUrlWithoutLogin(warpParam);
		
		sendRequest(cancelUrl, uids, listener);
	}
	
	/**
	 * Unlike the logged-out add path, a failure is only reported to the listener, with no login
	 * redirect.
	 */
	private static void cancelSubscribeWithoutLogin(EventData eventData, final String uids, final ISubscribeListener listener) {
		CardV3SubscribeAdapterUtils.cancelSubscribe(uids, new CardV3SubscribeAdapterUtils.OnRequestResult() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onResult(uids, true);
                }
            }

            @Override
            public void onFailed(String code) {
				if (listener != null) {
					listener.onResult(uids, false);
				}
			}
        });
	}
	
	/**
	 * An empty or null URL returns without calling the listener. Success means the raw reply
	 * contains the text A00000 anywhere. An empty reply, a reply without that text, or a network
	 * error all report false.
	 */
	private static void sendRequest(String url, final String uid, final ISubscribeListener listener){
		if (TextUtils.isEmpty(url)) {
			return ;
		}
		Request<String> request = new Request.Builder<String>()
				.url(url)
				.method(Request.Method.GET)
				.build(String.class);
		request.sendRequest(new IHttpCallback<String>() {
			@Override
			public void onErrorResponse(HttpException e) {
				if (listener != null) {
					listener.onResult(uid, false);
				}
			}

			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response) || !response.contains("A00000")) {
					if (listener != null) {
						listener.onResult(uid, false);
					}
					return;
				}
				if (listener != null) {
					listener.onResult(uid, true);
				}
			}
		});
	}
	
	/**
	 * Fixed device and client parameters come first. Then each wrapper field that is non-empty is
	 * added, in a fixed order. A null wrapper returns null after the base part has been built.
	 */
	private static String getCancelUrlWithoutLogin(HandleFriendshipRequestParamWarp paramWrapper) {
		StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI());
        sb.append("handleFriends");
        sb.append('?');
        sb.append('&');
        sb.append("key");
        sb.append('=');
        sb.append(AppConstants.param_mkey_phone);
        sb.append('&');
        sb.append("version");
        sb.append('=');
        sb.append(QyContext.getClientVersion(QyContext.sAppContext));
        sb.append('&');
        sb.append("id");
        sb.append('=');
        sb.append(StringUtils.encoding(QyContext.getIMEI(QyContext.sAppContext)));
        sb.append('&');
        sb.append("os");
        sb.append('=');
        sb.append(DeviceUtil.getOSVersionInfo());
        sb.append('&');
        sb.append("ua");
        sb.append('=');
        sb.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append('&');
        sb.append("type");
        sb.append('=');
        sb.append("json");
        sb.append('&');
        sb.append("timeline_type");
        sb.append('=');
        sb.append("ugc");
        sb.append('&');
        sb.append("cookie");
        sb.append('=');
        sb.append(PlayerPassportUtils.getAuthCookie());
        sb.append('&');
        sb.append("qyid");
        sb.append('=');
        sb.append(QyContext.getQiyiId(QyContext.sAppContext));
		if (null == paramWrapper) {
			return null;
		}
        // Optional fields are left out when they are null or empty. For example, a wrapper with
        // only myuid "7", uids "9" and op "del" adds &myuid=7&uids=9&op=del.
        if (paramWrapper.openudid != null && !StringUtils.isEmptyStr(paramWrapper.openudid)) {
            sb.append('&');
            sb.append("openudid");
            sb.append('=');
            sb.append(paramWrapper.openudid);
        }
        if (paramWrapper.myuid != null && !StringUtils.isEmptyStr(paramWrapper.myuid)) {
            sb.append('&');
            sb.append("myuid");
            sb.append('=');
            sb.append(paramWrapper.myuid);
        }
        if (paramWrapper.uids != null && !StringUtils.isEmptyStr(paramWrapper.uids)) {
            sb.append('&');
            sb.append("uids");
            sb.append('=');
            sb.append(paramWrapper.uids);
        }
        if (paramWrapper.types != null && !StringUtils.isEmptyStr(paramWrapper.types)) {
            sb.append('&');
            sb.append("types");
            sb.append('=');
            sb.append(paramWrapper.types);
        }
        if (paramWrapper.ftype != null && !StringUtils.isEmptyStr(paramWrapper.ftype)) {
            sb.append('&');
            sb.append("ftype");
            sb.append('=');
            sb.append(paramWrapper.ftype);
        }
        if (paramWrapper.source != null && !StringUtils.isEmptyStr(paramWrapper.source)) {
            sb.append('&');
            sb.append("source");
            sb.append('=');
            sb.append(paramWrapper.source);
        }
        if (paramWrapper.op != null && !StringUtils.isEmptyStr(paramWrapper.op)) {
            sb.append('&');
            sb.append("op");
            sb.append('=');
            sb.append(paramWrapper.op);
            // p, t and st are written only for add. An empty pos gives p with no value, and a null
            // pos is appended as the text null.
            if (paramWrapper.op.equals("add")) {
                sb.append('&');
                sb.append("p");// 默认为空
                sb.append('=');
                sb.append(paramWrapper.pos);

                sb.append('&');
                sb.append("t");
                sb.append('=');
                sb.append(paramWrapper.show_type);

                sb.append('&');
                sb.append("st");
                sb.append('=');
                sb.append(paramWrapper.sub_showtype);
            }
        }
        // Only addSubscribeWithLogin sets dsc_tp, so delete requests built here leave it out.
        if (!StringUtils.isEmpty(paramWrapper.dsc_tp)) {
            sb.append('&');
            sb.append("dsc_tp");
            sb.append('=');
            sb.append(paramWrapper.dsc_tp);
        }
		// URL 中带有登录 cookie，日志里只输出操作类型
		DebugLog.log("IfaceHandleFriendsTask","dbg","dbg==", paramWrapper.op);
		return sb.toString();
    }
	
	/**
	 * Reads the default button of button group "0" on a Block84Model. Action types 305 or 319 give
	 * 0, and 306 or 311 give 1. Anything else gives -1, including a different model type or
	 * missing buttons or click event.
	 */
	public static int getSubscribeAs(EventData _data) {
		if (_data == null || _data.getModel() == null 
				|| !(_data.getModel() instanceof Block84Model)) {
			return -1;
		}
		Block84Model model = (Block84Model) _data.getModel();
		Block block = model.getBlock();
		if (block.buttonItemMap == null || block.buttonItemMap.size() <= 0) {
			return -1;
		}
		List<Button> list = block.buttonItemMap.get("0");
		Button defBtn = getDefaultButton(list);
		if (defBtn == null || defBtn.getClickEvent() == null) {
			return -1;
		}
		if (defBtn.getClickEvent().action_type == 305
				|| defBtn.getClickEvent().action_type == 319) {
			return 0;// 未订阅
		} if (defBtn.getClickEvent().action_type == 306
				|| defBtn.getClickEvent().action_type == 311) {
			return 1;// 已订阅
		} else {
			return -1;
		}
	}
	
	/**
	 * 根据 "1" 组默认按钮的打赏信息拼接 mct 参数
	 * @param _data
	 */
	public static String getSubscribeMct(EventData _data) {
		// For example, reward_text "12" gives "rwd12", and an empty reward_text with reward_total
		// 30 gives "rwd30". The result stays empty when the model, button group "1", its default
		// button or its click event data is missing.
		String subscribeMct = "";
		if (_data == null || _data.getModel() == null 
				|| !(_data.getModel() instanceof Block84Model)) {
			return subscribeMct;
		}
		Block84Model model = (Block84Model) _data.getModel();
		Block block = model.getBlock();
		if (block.buttonItemMap == null || block.buttonItemMap.size() <= 0) {
			return subscribeMct;
		}
		List<Button> list = block.buttonItemMap.get("1");
		Button defBtn = getDefaultButton(list);
		if (defBtn == null || defBtn.getClickEvent() == null || defBtn.getClickEvent().data == null) {
			return subscribeMct;
		}
		String votes = defBtn.getClickEvent().data.reward_text;
		if (!TextUtils.isEmpty(votes)) {
			subscribeMct = "rwd" + votes;
		} else {
			subscribeMct = "rwd" + defBtn.getClickEvent().data.reward_total;
		}
		return subscribeMct;
	}
	
	/**
	 * Returns the first button marked as default, or the first button if none is. For example, [A,
	 * B default, C default] gives B, and [A, B] gives A. A null or empty list gives null.
	 */
	private static Button getDefaultButton(List<Button> buttons) {
		if (CollectionUtils.isNullOrEmpty(buttons)) {
			return null;
		}
		Button defBtn = buttons.get(0);
		for (Button btn : buttons) {
			if (btn.isDefault()) {
				defBtn = btn;
				break;
			}
		}
		return defBtn;
	}

}
