/*
 * Runs the account page where a signed-in user edits avatar, nickname, gender, birthday and a
 * signature of at most 30 characters. Once the view is created, it wires up the views and asks the
 * passport module for the current profile, then fills the fields and keeps the loaded values as
 * baselines. Each edit is compared with its baseline and sets one of four modified flags, and the
 * activity's top-right save button is enabled while any flag is set. Saving checks the input and
 * uploads it; on a "success" reply it updates the locally held user data and leaves the page. On a
 * mainland IP outside Taiwan mode, a nickname save or avatar change first needs verification state
 * 1.
 */
package org.velreren.android.video.ui.account.editinfo;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import java.util.Calendar;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.RegisterSuccessDialog;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Doubles as the click listener for its own layout, the sex popup buttons and the import rows, and
 * as the IEditInfoUI callback target of EditNameIconViewHolder.
 */
public class PhoneEditPersonalInfoUI extends A_BaseUIPage implements View.OnClickListener, IEditInfoUI {
	private static final String TAG = "PhoneEditPersonalInfoUI";
	private TextView tv_sex;
	private TextView tv_birth;
	private EditText et_sign;
	/**
	 * Last accepted signature text; the watcher restores it when an edit goes over 30 characters.
	 */
	private String sSign;// 用于保存个性签名的主编辑框中的内容

	private LinearLayout signLayout;// 个性签名布局

	private InputMethodManager imm;
	private View includeView = null;

	private UserInfo.LoginResponse personalInfo;
	private SexModifyPopupMenu sexPopupMenu;
	private DatePickerPopWindow datePickerPopWindow;
	private Calendar calendar;

	/**
	 * One flag per editable field, each true only while that field differs from its loaded
	 * baseline; together they decide whether the save button is enabled.
	 */
	private boolean isModifyNickname, isModifySex, isModifyBirthday, isModifySign;
	/**
	 * Baselines taken in refreshUI from the displayed text; while they are null, no edit counts as
	 * a modification.
	 */
	private String mNickname, mSex, mBirthday, mPersonalSign;

	private EditNameIconViewHolder viewHolder;
	/** 是否从基线注册过来 */
	private boolean isBaseLine;
	/**
	 * Values captured by the last save attempt, which updateVipInfo copies into the local user
	 * data after the server reports success.
	 */
	private String globalNickname, globalSex, globalBirth, globalSign;
	/** 远程开关是否关闭*/
	private boolean mRemoteSwitchOff = false;

	/**
	 * Posted to the view's queue so the keyboard is hidden after the current event finishes;
	 * includeView must already be set by onViewCreated.
	 */
	private void hideSoftInput() {
		includeView.post(new Runnable() {
			@Override
			public void run() {
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(includeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * Needs et_sign from findViews; the watcher it attaches enforces the 30-character limit and
	 * tracks isModifySign.
	 */
	private void editSign() {
		PersonalSignChangeLister lister = new PersonalSignChangeLister();
		et_sign.addTextChangedListener(lister);
		// 将光标放置在EditText的尾部
		et_sign.setSelection(et_sign.getText().length());
	}

	/**
	 * The calendar stays fixed at page creation and seeds the date picker whenever the shown
	 * birthday cannot be parsed. Registration-flow pages hide the signature row and show a success
	 * dialog.
	 */
	private void initData() {
		calendar = Calendar.getInstance();
		if (isBaseLine) {
			signLayout.setVisibility(View.GONE);
		}
		if (isBaseLine) {
			RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog(mActivity);
			registerSuccessDialog.show();
			PassportPingback.show(getRpage());
		} else {
			PassportPingback.show4Paopao(getRpage());
		}
	}

	/**
	 * Shows a loading bar that refreshUI dismisses. On failure, and only if the fragment is still
	 * added, the network-error layout replaces the form; tapping it calls this method again.
	 */
	private void requestPersonalInfo() {
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_phone_loading_data_waiting));
		ICommunication callback = ModuleManager.getInstance().getPassportModule();
		PassportExBean passportExBean = PassportExBean.obtain(204);
		callback.sendDataToModule(passportExBean, new Callback<UserInfo.LoginResponse>() {
			@Override
			public void onSuccess(UserInfo.LoginResponse response) {
				personalInfo = response;
				if (personalInfo != null)
					refreshUI(personalInfo);
			}

			@Override
			public void onFail(Object object) {
				if (isAdded()) {
					mActivity.dismissLoadingBar();
					showOrHideNetWorkFailView(true);
				}
			}
		});

	}

	/**
	 * Any exception is only logged, so the steps after the throwing one are skipped and no error
	 * view is shown.
	 */
	private void refreshUI(UserInfo.LoginResponse result) {
		try {
			showOrHideNetWorkFailView(false);
			mActivity.dismissLoadingBar();
			if (result != null) {
				viewHolder.setLoginBitmap(result.icon);
				// The nickname from the server is shown only when the stored preferences do not
				// ask for a new nickname.
				if (!PassportSpUtils.isNeedNickname()) {
					viewHolder.et_nickname.setText(result.uname);
					setTextClor(viewHolder.et_nickname, false);
				}
				// In the registration flow, gender and birthday keep their layout placeholder text
				// instead of the server values.
				if (!isBaseLine) {
					tv_sex.setText(EditInfoUtils.getSex(mActivity, result.gender));
					tv_birth.setText(EditInfoUtils.formatBirthday(mActivity, result.birthday));
					setTextClor(tv_birth, false);
				}
				// 如果从服务返回的内容过长，那么强制截断
				String selfIntro = result.self_intro;
				// For example, a 45-character intro from the server is cut to its first 30
				// characters, so it fits the limit the signature watcher enforces.
				if (selfIntro.length() > 30) {
					selfIntro = selfIntro.substring(0, 30);
				}
				et_sign.setText(selfIntro);
				setTextClor(et_sign, false);
				// 保存个性签名，用于对比用户是否对它做了修改
				sSign = selfIntro;
				mNickname = result.uname;
				// Baselines come from the displayed text, not the raw response, because showSex
				// and dateListener later compare against displayed strings.
				mSex = tv_sex.getText().toString();
				mBirthday = tv_birth.getText().toString();
				mPersonalSign = et_sign.getText().toString();
				// 修改头像和昵称
				ICommunication callback = ModuleManager.getInstance().getPassportModule();
				PassportExBean passportExBean = PassportExBean.obtain(302);
				// Writes the fresh name, icon and phone back into the current user so other
				// screens see them.
				UserInfo info = (UserInfo) callback.getDataFromModule(passportExBean);
				info.getLoginResponse().icon = result.icon;
				info.getLoginResponse().uname = result.uname;
				info.getLoginResponse().phone = result.phone;
				UserInfo.LoginResponse response = info.getLoginResponse();
				response.uname = result.uname;
				response.icon = result.icon;
				response.phone = result.phone;
				info.setLoginResponse(response);
				PL.setCurrentUser(info);
				// 设置生日
				refreshBirthday();
			}
		} catch (Exception ex) {
			PassportLog.d(TAG, ex.toString());
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.psdk_edit_personal_info;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a PhoneAccountActivity, or this cast throws.
		mActivity = (PhoneAccountActivity) context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		includeView = view;

		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// isBaseLine must be read here, before initData, getRpage and refreshUI rely on it.
		Object mTransformData = mActivity.getTransformData();
		if (mTransformData instanceof Bundle) {
			isBaseLine = ((Bundle) mTransformData).getBoolean("isBaseLine", false);
		}

		//添加viewholder与头像相关事件的代码集中到viewholder管理
		viewHolder = new EditNameIconViewHolder(mActivity, this, this, view, savedInstanceState);
		// The holder's avatar and nickname views are set before initView.
		viewHolder.iv_avatar = (PDraweeView) view.findViewById(R.id.iv_avatar);
		viewHolder.et_nickname = (EditText) view.findViewById(R.id.et_nickname);
		viewHolder.initView();

		// Order matters: findViews fills the view fields that setOnClickListener, initData and
		// refreshUI use, and the profile request runs last.
		findViews();
		setOnClickListener();
		initData();
		requestPersonalInfo();
		// Pan mode keeps the focused field visible without resizing the layout.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		configUI();
		PViewConfig.apply(mActivity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard directly, not through a post, because the view is being torn down.
		imm.hideSoftInputFromWindow(includeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		viewHolder.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//头像相关的onActivityResult现在由viewholder处理
		viewHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResultNotOK() {
		if (isBaseLine)
			PassportPingback.click("psprt_icon_cncl", getRpage());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//将关于临时用户拍照相关的bundle现在保存在viewholder中保存
		viewHolder.onSaveInstanceState(outState);
	}

	/**
	 * Relies on personalInfo having been loaded by requestPersonalInfo, since the unedited fields
	 * are sent back from it. Returns silently when there is no login response or the input is
	 * invalid.
	 */
	private void updatePersonalInfo() {
		ICommunication callback = ModuleManager.getInstance().getPassportModule();
		PassportExBean passportExBean = PassportExBean.obtain(101);
		UserInfo uInfo = (UserInfo) callback.getDataFromModule(passportExBean);
		UserInfo.LoginResponse info = uInfo.getLoginResponse();
		if (info == null) {
			return;
		}

		if (!checkInfoValid()) {
			return;
		}

		if (isModifyNickname && isBaseLine) {
			PassportPingback.click("psprt_nkname_ok", getRpage());
		}
		mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
		// An empty nickname is sent unless the nickname was changed.
		String nickname = "";
		if (isModifyNickname) {
			nickname = viewHolder.et_nickname.getText().toString();
		}
		globalNickname = viewHolder.et_nickname.getText().toString();
		String real_name = personalInfo.real_name;
		// The chained assignments also keep gender and birthday in the global fields for
		// updateVipInfo.
		String gender = globalSex = EditInfoUtils.getSexCode(tv_sex.getText().toString());
		String birthday = globalBirth = String.valueOf(EditInfoUtils.convertDateToTimestamp(tv_birth.getText()
				.toString()));
		String province = personalInfo.province;
		String city = personalInfo.city;
		String work = personalInfo.work;
		String education = personalInfo.edu;
		String industry = personalInfo.industry;
		String self_intro = et_sign.getText().toString();
		globalSign = self_intro;
		// An empty signature is sent as a single space; globalSign keeps the empty text.
		if ("".equals(self_intro))
			self_intro = " ";
		String email = personalInfo.email;

		uploadPersonInfo(nickname, real_name, gender, birthday, province, city, work, education, industry, self_intro,
				email);
	}

	/** 校验昵称长度和个性签名内容 */
	private boolean checkInfoValid() {
		// Counts bytes in the platform charset, UTF-8 on Android. For example, a two-character
		// Chinese name is 6 bytes and passes, while "abc" is 3 bytes and fails.
		int nicknameLength = viewHolder.et_nickname.getText().toString().getBytes().length;
		if (nicknameLength < 4 || nicknameLength > 30) {
			PassportPingback.click("psprt_nichengbixushisidaosanshiweizifu", getRpage());
			PToast.toast(mActivity, "昵称不合法，昵称必须是4~30位字符");
			return false;
		}
		String sign = et_sign.getText().toString();
		String reason;
		// "\r\n" is checked before "\n" only to log a more specific reason; any match blocks the
		// save.
		if (sign.contains("\r\n")) {
			reason = "contains r";
		} else if (sign.contains("\n")) {
			reason = "contains n";
		} else if (sign.contains("\t")) {
			reason = "contains t";
		} else if (sign.contains("\\s")) {
			reason = "contains s";
		} else {
			PassportLog.d(TAG, "contains null");
			return true;
		}
		PassportLog.d(TAG, reason);
		PToast.toast(mActivity, "个性签名不合法，不能含有回车符");
		PassportPingback.click("psprt_gexingqianmingbunenghanyouhuichefu", getRpage());
		return false;
	}

	// 确定V项目的localdata中的userinfo也同步更新
	private void updateVipInfo() {
		ICommunication module = ModuleManager.getInstance().getPassportModule();
		PassportExBean exBean = PassportExBean.obtain(302);
		UserInfo info = (UserInfo) module.getDataFromModule(exBean);
		if (info != null) {
			if (info.getLoginResponse() != null) {
				info.getLoginResponse().uname = globalNickname;
				info.getLoginResponse().self_intro = globalSign;
				info.getLoginResponse().birthday = globalBirth;
				info.getLoginResponse().gender = globalSex;
				info.getLoginResponse().icon = personalInfo.icon;
				//更新V项目utils.UserInfo中存的基本信息
				PassportExBean vipExbean = PassportExBean.obtain(300);
				vipExbean.userInfo = info;
				module.sendDataToModule(vipExbean);
			}
		}
	}

	/** 上传个人信息 */
	private void uploadPersonInfo(final String nickname, final String real_name, final String gender,
			final String birthday, final String province, final String city, final String work, final String education,
			final String industry, final String self_intro, final String email) {
		// The reply string picks one of three outcomes: "success" finishes the save, a reply
		// starting with P00181 shows a server message, and anything else is shown as an error
		// text. Every branch checks isAdded first.
		PassportExtraApi.updatePersonalInfo(nickname, real_name, gender, birthday, province, city, work, education,
				industry, self_intro, email, new ICallback<String>() {
					@Override
					public void onSuccess(String data) {
						if (isAdded()) {
							if (!TextUtils.isEmpty(data) && data.equals("success")) {
								// The page is left only after the loading animation reports it has
								// finished with state 2; registration-flow pages go to the
								// under-login page.
								mActivity.dismissLoadingBar(true, mActivity.getString(R.string.psdk_half_info_save_success),
										new ProgressLoadingDrawable.LoadListener() {
									@Override
									public void onLoad(int current, int state, boolean isFinish) {
										if (isFinish && state == 2) {
											if (isBaseLine) {
												jumpToUnderLoginUI();
											} else {
												jumpToPreviousUI(1);
											}
										}
									}
								});
								// Clears the stored need flags only for the fields actually
								// changed.
								if (isModifyNickname) {
									PassportSpUtils.setNeedNickname(false);
								}
								if (isModifySex) {
									PassportSpUtils.setNeedGender(false);
								}
								if (isModifyBirthday) {
									PassportSpUtils.setNeedBirth(false);
								}
								updateVipInfo();
							} else if (data != null && data.startsWith("P00181")) {
								// The message shown is the text after the first '#'. If there is
								// no '#', indexOf returns -1 and substring(0) shows the whole
								// reply.
								int index = data.indexOf('#');
								mActivity.dismissLoadingBar();
								ConfirmDialog.showWhenRemoteSwiterOff(mActivity, data.substring(index + 1), null);
								// After this, showSaveDialog leaves the page without asking to
								// save.
								setRemoteSwitchOff(true);
							} else {
								mActivity.dismissLoadingBar(false, data, null);
							}
						}
					}

					@Override
					public void onFailed(Object error) {
						if (isAdded()) {
							PassportPingback.click("psprt_timeout", getRpage());
							// On transport failure the save button stays as it was, so the user
							// can retry.
							mActivity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
						}
					}
				});
	}

	/** 远程开关是否关闭 */
	private void setRemoteSwitchOff(boolean isRemoteSwitchOff) {
		this.mRemoteSwitchOff = isRemoteSwitchOff;
	}

	/**
     * 返回当前页面的rpage值
     */
    protected String getRpage() {
    	// Page name attached to every pingback sent from this page.
    	if (isBaseLine) {
    		return "set_pwd";
		} else {
			return "personaldata_modify";
		}
    }

	/**
	 * Always returns false.
	 */
	public boolean setOnClickListener() {
		// 编辑个性签名
		editSign();
		// 头像、性别、生日及加载失败页面的点击
		setOnClickListening(R.id.avatar_layout);
		setOnClickListening(R.id.sex_layout);
		setOnClickListening(R.id.birth_layout);
		setOnClickListening(R.id.phoneEmptyLayout);
		return false;
	}

	/**
	 * Ids missing from the layout are skipped without error.
	 */
	private void setOnClickListening(int id) {
		if (null != includeView && null != includeView.findViewById(id)) {
			includeView.findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Grey for hint text, dark for real values.
	 */
	private void setTextClor(TextView textView, boolean isHint) {
		if (textView != null) {
			textView.setTextColor(PsdkUtils.parseColor(isHint ? "#999999" : "#333333"));
		}
	}

	/** 显示或隐藏网络异常页面 */
	private void showOrHideNetWorkFailView(boolean show) {
		// Swaps the network-error layout and the scroll view with the form.
		if (show) {
			includeView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
			includeView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
		} else {
			includeView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
			includeView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
		}
	}

	private void findViews() {
		tv_sex = (TextView) includeView.findViewById(R.id.tv_sex);
		tv_birth = (TextView) includeView.findViewById(R.id.tv_birth);
		et_sign = (EditText) includeView.findViewById(R.id.et_sign);
		TextView tv_uid = (TextView) includeView.findViewById(R.id.tv_uid);
		signLayout = (LinearLayout) includeView.findViewById(R.id.sign_layout);
		// 将UID信息插进去设置给TextView
		tv_uid.setText(String.format(getString(R.string.psdk_edit_info_uid), PassportUtil.getUserId()));
		LinearLayout wx_ll = (LinearLayout) includeView.findViewById(R.id.psdk_info_from_wx_ll);
		buildBgForImport(wx_ll);
		wx_ll.setOnClickListener(this);
		LinearLayout qq_ll = (LinearLayout) includeView.findViewById(R.id.psdk_half_from_qq_ll);
		buildBgForImport(qq_ll);
		qq_ll.setOnClickListener(this);

		initTopRightButton();
		initTopLeftBackBtn();		
	}

	/**
	 * Like the back key, the title's back button asks whether to save.
	 */
	private void initTopLeftBackBtn() {
		TextView titleTextView = ((PhoneAccountActivity) mActivity).getTopLeftBackBtn();
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				showSaveDialog();
			}
		});
	}

	/** 添加顶部保存按钮 */
	private void initTopRightButton() {
		PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		activity.getTopRightButton().setVisibility(View.VISIBLE);
		activity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Starts disabled on first build, since no flag is set yet.
		if (isModifyNickname || isModifySex || isModifyBirthday || isModifySign) {
			activity.getTopRightButton().setEnabled(true);
		} else {
			activity.getTopRightButton().setEnabled(false);
		}
		activity.getTopRightButton().setText(R.string.psdk_phone_my_account_save);

		activity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				// On mainland IP outside Taiwan mode, only a nickname change goes through
				// phone-verification gating.
				if (PL.client().isMainlandIP() && !PL.client().isTaiwanMode()) {
					if (isModifyNickname) {
						requestModifyPersonalInfo(true);
					} else {
						updatePersonalInfo();
					}
				} else {
					updatePersonalInfo();
				}

			}
		});
	}

	/**
	 * Also receives the sex popup's cancel and OK buttons, which modifySex registers with this
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.avatar_layout) {
			hideSoftInput();
			if (isBaseLine)
				PassportPingback.click("psprt_icon", getRpage());
			// Avatar edits follow the same region check and verification gating as nickname saves.
			if (PL.client().isMainlandIP() && !PL.client().isTaiwanMode()) {
				requestModifyPersonalInfo(false);
			} else {
				viewHolder.onClickAvatar();
			}
		} else if (id == R.id.sex_layout) {
			if (isBaseLine)
				PassportPingback.click("register_profile_xzxb", "register_profile");

			hideSoftInput();
			modifySex();
		} else if (id == R.id.birth_layout) {
			if (isBaseLine)
				PassportPingback.click("register_profile_xzsr", "register_profile");

			hideSoftInput();
			refreshBirthday();
			// refreshBirthday is called first so the picker opens on the currently shown date.
			datePickerPopWindow.showAtLocation(includeView, Gravity.CENTER, 0, 0);
		} else if (id == R.id.tv_cancel) {
			if (sexPopupMenu != null) {
				sexPopupMenu.dismiss();
				// Only the registration flow resets gender to its hint and clears the flag on
				// cancel.
				if (isBaseLine) {
					tv_sex.setText(R.string.psdk_click_set_gender_hint);
					isModifySex = false;
					freezeSaveButton();
				}
			}
		} else if (id == R.id.tv_sexy_ok) {
			// A checked girl button maps to 0, anything else to 1, matching the cases in showSex.
			int sex = sexPopupMenu.getGirlButton().isChecked() ? 0 : 1;
			showSex(sex);
		} else if (id == R.id.phoneEmptyLayout) {
			requestPersonalInfo();
		} else if (id == R.id.et_nickname) {
			if (isBaseLine) {
				PassportPingback.click("psprt_nkname", getRpage());
			}
		} else if (id == R.id.psdk_info_from_wx_ll) { //微信导入
			viewHolder.onClickImportWX();
		} else if (id == R.id.psdk_half_from_qq_ll) { //qq导入
			viewHolder.onClickImportQQ();
		}

	}

	/**
	 * 替换生日
	 */
	private void refreshBirthday() {
		String birthday = tv_birth.getText().toString();
		if (!TextUtils.isEmpty(birthday)) {
			try {
				String[] datas = birthday.split("-");
				if (datas != null && datas.length == 3) {
					int year = Integer.parseInt(datas[0]);
					int month = Integer.parseInt(datas[1]);
					int day = Integer.parseInt(datas[2]);
					datePickerPopWindow = new DatePickerPopWindow(mActivity, dateListener, year, month - 1, day);
				} else {
					initDatePickerDialog();
				}
			} catch (Exception e) {
				initDatePickerDialog();
			}
		} else {
			initDatePickerDialog();
		}
	}

	private void initDatePickerDialog() {
		datePickerPopWindow = new DatePickerPopWindow(mActivity, dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	/**
	 * Rejects future dates by comparing year, then month, then day with today; a rejected date
	 * leaves the field unchanged.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar currentCalendar = Calendar.getInstance();
			if (year > currentCalendar.get(Calendar.YEAR)) {
				PToast.toast(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
				return;
			} else if (year == currentCalendar.get(Calendar.YEAR)) {
				if (monthOfYear > currentCalendar.get(Calendar.MONTH)) {
					PToast.toast(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
					return;
				} else if (monthOfYear == currentCalendar.get(Calendar.MONTH)) {
					if (dayOfMonth > currentCalendar.get(Calendar.DAY_OF_MONTH)) {
						PToast.toast(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
						return;
					}
				}
			}
			// monthOfYear is zero-based and is incremented inside the expression. For example,
			// 1990, 4, 7 gives "1990-05-07", and 1990, 10, 12 gives "1990-11-12".
			String selDate = year + "-" + (monthOfYear < 9 ? "0" + ++monthOfYear : ++monthOfYear) + "-"
					+ (dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth);
			tv_birth.setText(selDate);
			refreshBirthday();// 设置完时间以后需要重新设置datePicker
			// 如果改变了生日就允许保存个人资料
			if (mBirthday != null && !mBirthday.equals(selDate)) {
				isModifyBirthday = true;
				unfreezeSaveButton();
			} else {
				isModifyBirthday = false;
				freezeSaveButton();
			}

		}
	};

	/**
	 * The popup is created once and reused. Text equal to "男" preselects the boy button; any other
	 * non-empty text preselects the girl button.
	 */
	private void modifySex() {
		if (null == sexPopupMenu) {
			sexPopupMenu = new SexModifyPopupMenu(mActivity);
			RadioButton boyButton = sexPopupMenu.getBoyButton();
			RadioButton girlButton = sexPopupMenu.getGirlButton();
			boyButton.setOnClickListener(this);
			girlButton.setOnClickListener(this);
			sexPopupMenu.getTv_cancel().setOnClickListener(this);
			sexPopupMenu.getTv_sexy_ok().setOnClickListener(this);
		}
		// 初始化性别
		String sex = tv_sex.getText().toString();
		if (!TextUtils.isEmpty(sex)) {
			RadioButton button = null;
			if (sex.equals("男")) {
				button = sexPopupMenu.getBoyButton();
			} else {
				button = sexPopupMenu.getGirlButton();
			}
			button.setChecked(true);
		}
		sexPopupMenu.showAtLocation(includeView, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the topmost open popup first, in the order avatar popup, sex popup, date picker.
		// The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理返回键
			if (viewHolder != null && viewHolder.popWindow != null && viewHolder.popWindow.isShowing()) {
				viewHolder.popWindow.dismiss();
			} else if (sexPopupMenu != null && sexPopupMenu.isShowing()) {
				sexPopupMenu.dismiss();
			} else if (datePickerPopWindow != null && datePickerPopWindow.isShowing()) {
				datePickerPopWindow.dismiss();
			} else {
				showSaveDialog();
			}
			return true;
		}
		return false;
	}

	private void showSaveDialog() {
		if (!isAdded()) {
			return;
		}
		PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		// Leaves without asking when there is no save button, nothing is changed, or the remote
		// switch is off.
		if (activity.getTopRightButton() == null || !activity.getTopRightButton().isEnabled() || mRemoteSwitchOff) {
			jumpToPreviousUI(0);
		} else {
			ConfirmDialog.show(mActivity, getString(R.string.psdk_phone_my_account_is_save),
					getString(R.string.psdk_phone_my_account_not_save), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isModifyNickname && isBaseLine) {
								PassportPingback.click("psprt_nkname_cncl", getRpage());
							}
							jumpToPreviousUI(0);
						}

					}, getString(R.string.psdk_phone_my_account_save), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (PL.client().isMainlandIP() && !PL.client().isTaiwanMode()) {
								if (isModifyNickname) {
									requestModifyPersonalInfo(true);
								} else {
									updatePersonalInfo();
								}
							} else {
								updatePersonalInfo();
							}

						}
					});
		}
	}

	/**
	 * A flag of 0 reports RESULT_CANCELED and 1 reports RESULT_OK when the activity finishes. A
	 * login action of 0 opens the under-login page instead.
	 */
	private void jumpToPreviousUI(int flag) {
		if (!isAdded()) {
			return;
		}
		if (isBaseLine) {
			jumpToUnderLoginUI();
		} else {
			if (LoginFlow.get().getLoginAction() == 0) {
				mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
			} else {
				if (flag == 0) {
					mActivity.setResult(Activity.RESULT_CANCELED);
				} else if (flag == 1) {
					mActivity.setResult(Activity.RESULT_OK);
				}
				mActivity.finish();
			}

		}
	}

	/**
	 * Replaces this page rather than stacking another one when the login action is 0; otherwise it
	 * finishes the activity.
	 */
	private void jumpToUnderLoginUI() {
		if (!isAdded()) {
			return;
		}
		if (LoginFlow.get().getLoginAction() == 0) {
			mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
		} else {
			mActivity.finish();
		}
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initTopRightButton();
		}
	}

	@Override
	public void showLoading() {
		mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
	}

	@Override
	public void dismissLoading() {
		mActivity.dismissLoadingBar();
	}

	/**
	 * The nickname counts as modified only if it differs from the baseline and passes
	 * EditInfoUtils.validName.
	 */
	@Override
	public void onTextChanged(String nickname) {
		// 昵称改变且合法时允许保存个人资料
		if (mNickname != null && !mNickname.equals(nickname) && EditInfoUtils.validName(nickname)) {
			isModifyNickname = true;
			unfreezeSaveButton();
		} else {
			isModifyNickname = false;
			freezeSaveButton();
		}
	}

	@Override
	public void onUploadSuccess(String imgUrl) {
		if (isBaseLine)
			PassportPingback.click("psprt_icon_ok", getRpage());
		if (personalInfo != null) {
			personalInfo.icon = imgUrl;
		}
		PassportSpUtils.setNeedIcon(false);
	}

	@Override
	public void unfreezeSaveButton() {
		PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		if ((isModifyNickname || isModifySex || isModifyBirthday || isModifySign)
				&& activity.getTopRightButton() != null) {
			activity.getTopRightButton().setEnabled(true);
		}
	}

	//修改性别
	private void showSex(int sex) {
		int strResId;
		switch (sex) {
		case 0:
			strResId = R.string.psdk_edit_info_female;
			break;
		case 1:
			strResId = R.string.psdk_edit_info_male;
			break;
		default:
			strResId = R.string.psdk_please_choice;
			break;
		}
		String sexStr = getString(strResId);
		tv_sex.setText(sexStr);
		setTextClor(tv_sex, false);
		if (sexPopupMenu != null) {
			sexPopupMenu.dismiss();
		}

		// 如果改变性别就允许保存个人资料
		if (mSex != null && !mSex.equals(sexStr)) {
			isModifySex = true;
			unfreezeSaveButton();
		} else {
			isModifySex = false;
			freezeSaveButton();
		}
	}

	/**
	 * Disables the button only when all four flags are false; clearing one flag leaves it enabled
	 * if another edit remains.
	 */
	private void freezeSaveButton() {
		PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		if (!isModifyNickname && !isModifySex && !isModifyBirthday && !isModifySign) {
			activity.getTopRightButton().setEnabled(false);
		}
	}

	// 根据配置隐藏头像、昵称、性别、生日、个性签名
	private void configUI() {
		if (!PL.uiconfig().isShowEditAvatar()) {
			includeView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
			includeView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
		}
		if (!PL.uiconfig().isShowEditNickName()) {
			includeView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
			includeView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
		}
		if (!PL.uiconfig().isShowEditGender()) {
			includeView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
			includeView.findViewById(R.id.line_gender).setVisibility(View.GONE);
		}
		if (!PL.uiconfig().isShowEditBirthday()) {
			includeView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
			includeView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
		}
		if (!PL.uiconfig().isShowEditSign()) {
			includeView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
			includeView.findViewById(R.id.line_sign).setVisibility(View.GONE);
		}
	}

	/**
	 * Only onTextChanged does work; it keeps et_sign within 30 characters and updates
	 * isModifySign.
	 */
	class PersonalSignChangeLister implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 当个性签名改变的时候，自动将个性签名文本框中的内容同步到这个对象中
			String newSign = et_sign.getText().toString();
			// Restoring sSign fires this watcher again with the old text, which is within the
			// limit, so the recursion stops there.
			if (newSign.length() > 30) {
				PToast.toast(mActivity, "个性签名字符不能超过30");
				et_sign.setText(sSign);
				et_sign.setSelection(sSign.length());
				return;
			}
			if (mPersonalSign != null && !mPersonalSign.equals(newSign)) {
				isModifySign = true;
				unfreezeSaveButton();
			} else {
				isModifySign = false;
				freezeSaveButton();
			}
			// Updated only after the length check, so sSign always holds text of at most 30
			// characters.
			sSign = newSign;
		}
	}

	/**
	 * 将导入等控件背景设置为灰白框
	 * @param wx_ll
	 */
	private void buildBgForImport(View wx_ll) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setStroke(1, PsdkUtils.parseColor("#E5E5E5"));//线颜色
		gradientDrawable.setCornerRadius(PsdkUtils.dip2px(22f));//角度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wx_ll.setBackground(gradientDrawable);
		} else {
			wx_ll.setBackgroundDrawable(gradientDrawable);
		}
	}

/**
 * The parameter shadows the field and picks the action: true saves the profile, false opens the
 * avatar picker. State 1 goes ahead at once. Otherwise the state is queried: 1 then goes ahead, 0
 * prompts phone verification, and any other state does nothing.
 */
private void requestModifyPersonalInfo(final boolean isModifyNickname) {
	if (PassportUtil.getVerificationState() == 1) {
		if (isModifyNickname) {
			updatePersonalInfo();
		} else {
			viewHolder.onClickAvatar();
		}
		return;
	}
	mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
	LoginManager.getInstance().queryVerificationState(new RequestCallback() {
		@Override
		public void onSuccess() {
			if (!isAdded()) {
				return;
			}
			mActivity.dismissLoadingBar();
			int verificationState = PassportUtil.getVerificationState();
			if (verificationState == 1) {
				// 已手机实名、且是大陆ip
				if (isModifyNickname) {
					updatePersonalInfo();
				} else {
					viewHolder.onClickAvatar();
				}
			} else if (verificationState == 0) {
				// 弹窗提醒要手机号实名
				ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
						getString(R.string.psdk_verification_phone_entrance_title),
						getString(R.string.psdk_verify_phone_by_law),
						getString(R.string.psdk_phone_my_account_cancel),
						getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Marks the flow as passport-started before opening phone
								// verification.
								LoginFlow.get().setFromPassport(true, 2);
								LoginFlow.get().setThirdpartyLogin(false);
								LoginFlow.get().setPwdLogin(false);
								mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
							}
						}, true);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg) {
			if (!isAdded()) {
				return;
			}
			mActivity.dismissLoadingBar();
			PassportPingback.append(getRpage(), errCode);
			// A00101 shows a try-later dialog; every other error code shows the server message as
			// a toast.
			if ("A00101".equals(errCode)) {
				ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
						getString(R.string.psdk_frequent_operation_tip),
						getString(R.string.psdk_frequent_operation_try_later),
						getString(R.string.psdk_btn_OK), null, null, false);
				return;
			}
			PToast.toast(mActivity, errMsg);
		}

		@Override
		public void onNetworkError() {
			if (!isAdded()) {
				return;
			}
			mActivity.dismissLoadingBar();
			PassportPingback.click("psprt_timeout", getRpage());
			PToast.toast(mActivity, getString(R.string.psdk_net_err));
		}
	});
}
}
