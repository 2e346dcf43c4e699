/*
 * Shows a half-screen dialog where the user types a nickname and sees or changes an avatar, saves
 * the nickname to the server, then moves on to the next step of the profile flow. onCreate
 * restores the avatar URL and the icon-saved flag. onCreateDialog inflates the layout, shares its
 * widgets with two view holders (nickname editing, and QQ/WeChat import) and attaches the click
 * handlers. The IEditInfoUI callbacks onTextChanged and onUploadSuccess feed unfreezeSaveButton's
 * rule for enabling save. A successful save updates the cached user and jumpToNextPage picks the
 * gender dialog, the birth dialog or finishing; cancelling either finishes or falls back to
 * LiteInfoDefaultUI.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.editinfo.EditNameIconViewHolder;
import org.velreren.android.video.ui.account.editinfo.IEditInfoUI;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.EditNicknameViewHolder;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class LiteEditInfoUINew extends LiteBaseFragment implements IEditInfoUI {
	public static final String TAG = "LiteEditInfoUINew";
	public static final String NAME_SAVED = "name_saved";
	public static final String ICON_SAVED = "icon_saved";

	private TextView mTitleTex;
	private ImageView mCloseImg;
	private PDraweeView mAvatarImg;
	protected View mSaveTex;

	private String mAvatarUrl;
	private boolean mIconSaved;
	
	protected View mContentView;
	private EditNicknameViewHolder viewHolder;
	private EditNameIconViewHolder mNickIconViewHolder;

	/**
	 * The URL is stored under "lite_key_url", the same key that onCreate and onSaveInstanceState
	 * use, so it survives the fragment being recreated.
	 */
	public static LiteEditInfoUINew newInstance(String avatarUrl) {
		Bundle args = new Bundle();
		args.putString("lite_key_url", avatarUrl);
		LiteEditInfoUINew fragment = new LiteEditInfoUINew();
		fragment.setArguments(args);
		return fragment;
	}

	public static void show(FragmentActivity activity, @Nullable String avatarUrl) {
		FragmentManager fragment = activity.getSupportFragmentManager();
		newInstance(avatarUrl).show(fragment, TAG);
	}
	
	//关闭loading并使保存按钮可操作
	@Override
	public void dismissLoading() {
		// Re-enables save without re-checking the icon/nickname rule in unfreezeSaveButton, so
		// after any finished request the button is clickable again.
		mSaveTex.setEnabled(true);
		mActivity.dismissLoadingBar();
	}

	protected View getContentView() {
		return View.inflate(mActivity, R.layout.psdk_half_info_name_and_avater, null);
	}
	
	protected Fragment getFragment() {
		return this;
	}
	
	/**
	 * Page id sent with every pingback in this class; it is protected so a subclass can report
	 * under another page.
	 */
	protected String getRpage() {
		return "psprt_embed_nkic";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onBackKeyEvent() {
		// The back key takes the same path as the close button, but without the close pingback.
		onCancelAction();
	}
	
	//保存按钮点击
	private View.OnClickListener btClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PassportPingback.clickL("psprt_nkic_ok", getRpage());
			//保存昵称
			final String nickname = viewHolder.mNicknameEdit.getText().toString();
			//昵称规则校验
			int length = nickname.getBytes().length;
			boolean valid = false;
			if (length < 4 || length > 30) {
				PToast.toast(mActivity, R.string.psdk_half_info_nickname_must_be_legal);
			} else {
				valid = true;
			}
			if (!valid) {
				return;
			}
			// showLoading disables save before the request, so a second tap cannot send a
			// duplicate update while this one is pending.
			showLoading();
			//保存用户信息
			PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", "", "", "", "", "",
					new ICallback<String>() {
				@Override
				public void onFailed(Object error) {
					// The callback can arrive after the dialog has been dismissed; without this
					// guard it would touch mActivity and views of a detached fragment.
					if (!isAdded()) {
						return;
					}
					dismissLoading();
					PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
				}

				@Override
				public void onSuccess(String result) {
					if (!isAdded()) {
						return;
					}
					dismissLoading();
					// Only the exact string "success" counts as saved.
					if (!PsdkUtils.isEmpty(result) && result.equals("success")) {//保存成功
						viewHolder.setNameSaved(true);
						// The nickname is written into the object from PL.cloneUserInfo, and that
						// object is installed with setCurrentUser, so the cached login data shows
						// the new name without another request.
						UserInfo temp = PL.cloneUserInfo();
						temp.getLoginResponse().uname = nickname;
						PL.setCurrentUser(temp);
						PToast.toast(mActivity, R.string.psdk_half_info_save_success);
						jumpToNextPage();
					} else if (result != null && result.startsWith("P00181")) {//远程开关已关闭，#后为提示文案
						// Text after the first '#' is shown; "P00181#msg" gives "msg". With no
						// '#', indexOf returns -1 and substring(0) shows the whole result.
						final int lastIndex = result.indexOf("#");

						ConfirmDialog.showWhenRemoteSwiterOff(mActivity, result.substring(lastIndex + 1),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										// Dismissing the remote-switch notice ends the whole
										// activity.
										finishActivity();
									}
								});
					} else if ("P00600".equals(result)) {//昵称被占用
						// The name-taken case shows the inline error under the field instead of a
						// toast.
						viewHolder.mErrorTex.setVisibility(View.VISIBLE);
					} else {
						// Any other reply is either a generic failure toast when empty, or the raw
						// server text shown as is.
						if (PsdkUtils.isEmpty(result)) {
							PToast.toast(mActivity, R.string.psdk_half_info_save_failed);
						} else {
							PToast.toast(mActivity, result);
						}
					}
				}
			});
		}
	};

	
	/**
	 * The need-nickname flag is cleared first, so later checks treat this step as done. The order
	 * of checks decides the next step: the Paopao guide ends with a callback, otherwise gender,
	 * then birth, otherwise the activity finishes. This dialog is dismissed before the next one is
	 * shown.
	 */
	private void jumpToNextPage() {
		PassportSpUtils.setNeedNickname(false);
		if (LoginFlow.get().isSelfInfoGuideFromPaopao()) {
			this.finishActivityAndCallback();
		} else if (PassportSpUtils.isNeedGender()) {
			this.dismiss();
			LiteGenderUI.show(mActivity);
		} else if (PassportSpUtils.isNeedBirth()) {
			this.dismiss();
			LiteBirthUI.show(mActivity);
		} else {
			this.finishActivity();
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start reads the arguments; a recreation reads saved state, which is the only
		// source of the icon-saved flag.
		if (savedInstanceState == null) {
			Bundle extra = getArguments();
			if (extra != null) {
				mAvatarUrl = extra.getString("lite_key_url");
			}
		} else {
			mAvatarUrl = savedInstanceState.getString("lite_key_url");
			mIconSaved = savedInstanceState.getBoolean("icon_saved");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mContentView = getContentView();
		//标题
		mTitleTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_title);
		// An intent extra "title" overrides the layout's title; an empty value keeps the default.
		String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");
		if (!TextUtils.isEmpty(title)) {
			mTitleTex.setText(title);
		}
		//关闭按钮
		mCloseImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_close);
		//头像
		mAvatarImg = (PDraweeView) mContentView.findViewById(R.id.psdk_half_info_avatar);
		//保存按钮
		mSaveTex = mContentView.findViewById(R.id.psdk_half_info_save);
		EditText et_nickname =  (EditText) mContentView.findViewById(R.id.psdk_half_info_edit_name);
		// INVISIBLE rather than GONE, so the view still takes its space in the layout.
		mContentView.findViewById(R.id.psdk_half_info_nickanme).setVisibility(View.INVISIBLE);
		
		//保存按钮点击事件
		mSaveTex.setOnClickListener(btClickListener);
		//保存按钮置灰
		mSaveTex.setEnabled(false);
		
		//昵称输入校验view holder
		viewHolder = new EditNicknameViewHolder(mActivity, this);
		//昵称和头像更新的view holder（QQ、微信头像导入用）
		mNickIconViewHolder = new EditNameIconViewHolder(mActivity, this, this, mContentView,savedInstanceState);
		// Points the import holder's avatar and nickname fields at this dialog's own widgets,
		// overriding whatever the constructor set.
		mNickIconViewHolder.iv_avatar = mAvatarImg;
		mNickIconViewHolder.et_nickname=et_nickname;
		//默认头像
		if (!TextUtils.isEmpty(mAvatarUrl)) {
			// A non-empty avatar URL counts as an icon already saved, which half-satisfies the
			// enable rule in unfreezeSaveButton.
			mIconSaved = true;
			mAvatarImg.setImageURI(Uri.parse(mAvatarUrl));
		} else {
			mAvatarImg.setImageResource(R.drawable.psdk_half_info_upload_img);
		}
		//头像点击事件（跳转图片选择页面）
		mAvatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This dialog is dismissed before photo selection opens with request code 1000.
				LiteEditInfoUINew.this.dismiss();
				LitePhotoSelectUI.show(mActivity, 1000);
			}
		});
		//昵称字数
		viewHolder.mNumCountTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_edit_count);
		//删除按钮
		viewHolder.mDelImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_edit_delete);
		//昵称编辑框校验文字
		viewHolder.mErrorTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_nickname_already_used);
		//昵称编辑框
		viewHolder.mNicknameEdit = et_nickname;
		//显示已输入的昵称
		if (!PsdkUtils.isEmpty(LoginFlow.get().getCurrentEnterNickName())) {
			// The nickname comes back from LoginFlow, which unfreezeSaveButton updates on each
			// change, so typed text survives leaving and reopening this dialog. The cursor is
			// placed at the end.
			viewHolder.mNicknameEdit.setText(LoginFlow.get().getCurrentEnterNickName());
			viewHolder.mNicknameEdit.setSelection(viewHolder.mNicknameEdit.length());
		}
		//初始化显示
		viewHolder.initView();
		//昵称编辑框点击事件
		viewHolder.mNicknameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.clickL("psprt_nkname", getRpage());
			}
		});
		//删除按钮点击事件
		viewHolder.mDelImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewHolder.mNicknameEdit.setText("");
				viewHolder.mDelImg.setVisibility(View.INVISIBLE);
				
				viewHolder.mNumCountTex.setVisibility(View.INVISIBLE);
			}
		});

		//关闭按钮点击事件
		mCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassportPingback.clickL("psprt_close", getRpage());
				onCancelAction();
			}
		});
		
		//QQ头像导入
		if (PL.client().sdkLogin().isQQSdkEnable(mActivity)) {
			mContentView.findViewById(R.id.psdk_half_qq).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PassportPingback.clickL("psprt_nkic_qq", getRpage());
					onClickImportQQ();
				}
			});
		} else {
			mContentView.findViewById(R.id.psdk_half_qq).setVisibility(View.GONE);
		}
		
		//微信头像导入
		boolean isWXDisable = false;
		boolean wxLoginEnable = PL.client().sdkLogin().isWxLoginEnable();
		String currentAppId = PL.client().sdkLogin().getWeixinAppid();
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, currentAppId, true);
		api.registerApp(currentAppId);
		// WeChat import is shown only when the WeChat app is installed and WeChat login is
		// enabled; the API is created and registered in every case.
		if (!api.isWXAppInstalled() || !wxLoginEnable) {
			isWXDisable = true;
		}
		if (isWXDisable) {
			mContentView.findViewById(R.id.psdk_half_wx).setVisibility(View.GONE);
		} else {
			mContentView.findViewById(R.id.psdk_half_wx).setVisibility(View.VISIBLE);
			mContentView.findViewById(R.id.psdk_half_wx).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickImportWX();
				}
			});
		}
		

		PViewConfig.apply(mContentView);
		onCreateDialogEx();
		// The show pingback is sent before the dialog is built around the inflated content.
		return createDialog(mContentView);
	}
	
	protected void onCreateDialogEx() {
		PassportPingback.showL(getRpage());
	}
	
	private void onCancelAction() {
		// Once the nickname is saved, closing ends the activity. Otherwise the flow returns to the
		// default info dialog with request code 200 and the current avatar URL.
		hideKeyboard(viewHolder.mNicknameEdit);
		if (viewHolder.isNameSaved()) {
			finishActivity();
		} else {
			this.dismiss();
			LiteInfoDefaultUI.show(mActivity, 200, mAvatarUrl);
		}
	}

	//onCreate、onDetroy之间调用
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The temporary image file at the import holder's static path is deleted every time the
		// view is destroyed.
		EditInfoUtils.clearTempFile(mActivity, EditNameIconViewHolder.tempImgNamePath);
		mNickIconViewHolder.onDestroyView();
	}
	// QQ头像导入
	private void onClickImportQQ() {
		// Save stays disabled during QQ import until a later dismissLoading or unfreezeSaveButton
		// call; WeChat import leaves it unchanged.
		mSaveTex.setEnabled(false);
		mNickIconViewHolder.onClickImportQQ();
	}
	// 微信头像导入
	private void onClickImportWX() {
		mNickIconViewHolder.onClickImportWX();
	}


	@Override
	public void onResultNotOK() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("lite_key_url", mAvatarUrl);
		savedInstanceState.putBoolean("icon_saved", mIconSaved);
	}

	@Override
	public void onTextChanged(String nickname) {
		unfreezeSaveButton();
	}

	@Override
	public void onUploadSuccess(String avatarUrl) {
		// The save button is not re-evaluated here; the new flag takes effect on the next
		// unfreezeSaveButton call.
		mIconSaved = true;
		PassportSpUtils.setNeedIcon(false);
	}

	//保存按钮置灰
	@Override
	public void showLoading() {
		mSaveTex.setEnabled(false);
		mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
	}

	@Override
	public void unfreezeSaveButton() {
		final String nickname = viewHolder.mNicknameEdit.getText().toString();
		LoginFlow.get().setCurrentEnterNickName(nickname);
		// The avatar URL is refreshed from the current user's icon, so a later cancel passes the
		// newest icon to the default dialog.
		mAvatarUrl = PassportUtil.getUserIcon();
		
		// Both conditions must hold. No saved icon with "abcd" stays disabled, and a saved icon
		// with an empty field stays disabled.
		mSaveTex.setEnabled((mIconSaved && !TextUtils.isEmpty(nickname)));
	}
}
