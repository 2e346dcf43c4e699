/*
 * Serves as the base activity for account screens. onCreate reads launch extras, picks a theme for
 * the shared ThemeManager, and builds the multi-account view and login callback from the
 * lite-account holder. Subclasses then use shared helpers: one reusable loading dialog, a
 * single-permission request whose outcome is routed through IPermissionCallBack, and jump methods
 * that turn page ids into account pages, several of which finish this activity after launching the
 * next. onRequestPermissionsResult depends on checkPermission having stored the callback, the
 * requested permission and the earlier rationale flag. Hooks such as initUiBean, isLitePage and
 * the empty jump methods can be overridden to change behavior.
 */
package org.velreren.android.video.ui.account.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.login.sms.BaseLoginFragment;
import app.resources.AnimRes;
import app.resources.StringRes;
import app.theme.DarkTheme;
import app.theme.NightTheme;
import app.theme.ThemeColors;
import app.theme.ThemeManager;
import account.litecallback.LiteAccountCallback;
import account.litecallback.LiteAccountCallbackHolder;
import passport.api.PassportSdk;
import login.LoginSession;
import passport.settings.ErrorLogger;
import passport.settings.PassportUtils;
import passport.settings.SwitchLoginHelper;
import passport3.LoginCallback;
import passport3.MultiAccountView;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import ui.dialog.LoadingDialog;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.context.utils.QyContextUtils;

/**
 * Psdk账号相关界面的基类，包含写界面心细节的设置（横竖屏等），还有针对各个界面使用中的公共方法定义。
 * 
 */
public class PBActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback 
{
	private final static String TAG = "PBActivity--->";
	/**
	 * Created in onCreate and set to null in onDestroy, so it is null before onCreate and after
	 * onDestroy. doLogicAfterLoginSuccess finishes directly when it is null.
	 */
	protected LoginCallback mMultiAccountPresenter;
	/**加载中框*/
	private LoadingDialog mLoadingBar;
	/**记录业务中上一次申请的敏感权限*/
	private String mPermissionLastRequested;
	/**标记是否在申请权限前展示过授权说明*/
	private boolean mShouldShowBeforeRequest;
	/**权限申请结果回调*/
	private IPermissionCallBack mCallback;
	/**多账号视图*/
	protected MultiAccountView mMutiAccoutView;
	/**当前展示的轻量级弹窗*/
	private BaseLoginFragment mCurentLiteDialog;
	/**
	 * Set by the LiteBaseFragment overload of setCurentLiteDialog. finishShowingDialog dismisses
	 * it and clears it.
	 */
	private LiteBaseFragment mCurentLiteDialogFragment;
    /**
     * Stays -1 when the launch intent lacks KEY_CHANGE_UI_DARK_LIGHT. A value of 0 or 1 selects
     * initCustomUiConfig, where 1 takes the dark branch and 0 the light one. Any other value falls
     * through to initScreenConfig.
     */
    private int customUi = -1;
    /**
     * Takes priority over customUi in both onCreate and onResume. When it is true,
     * initTransUiConfig runs and customUi is not consulted.
     */
    private boolean transUi = false;
    /**
     * Defaults to -1 when the extra is absent. It is only exposed through getTransPageBg.
     */
    private int transPageBg = -1;

    /**
     * Must run before any theme setup in onCreate, because the three theme initializers are chosen
     * from the fields it fills.
     */
    private void getTransferData() {
        Intent intent = getIntent();
        this.customUi = PassportUtils.getIntExtra(intent, "KEY_CHANGE_UI_DARK_LIGHT", -1);
        this.transUi = PassportUtils.getBooleanExtra(intent, "KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
        this.transPageBg = PassportUtils.getIntExtra(intent, "KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
    }

	/**
	 * Check that the given permission has been granted.
	 */
	public static boolean hasSelfPermission(Context context, String permission) 
	{
		// An exception from checkPermission is logged and reported as not granted. Callers
		// therefore get true only when the check succeeds and matches PERMISSION_GRANTED.
		try 
		{
			// Checks the permission against this process's own pid and uid.
			return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) 
		{
			ErrorLogger.logError(e);
		}
		
		return false;
	}
	
	/**
	 * Receives the outcome of checkPermission. onRequestPermissionsResult fires when the
	 * permission was already granted, is granted now, or is denied while a rationale can still be
	 * shown. onNeverAskAgainChecked fires when it is denied and no rationale would be shown.
	 */
	public static interface IPermissionCallBack 
	{
		/**不提示的情况回调*/
		void onNeverAskAgainChecked(boolean isShowBefore, boolean isShow);
		
		/**
		 * 在{@link PBActivity#onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)}
		 * 中收到回调后进行分发除了不再询问的情况
		 * 
		 * @param permission 当前授权的权限
		 * @param flag 是否授权
		 * @param isShow 是否展示授权框
		 */
		void onRequestPermissionsResult(String permission, boolean flag, boolean isShow);
	}
	
	private boolean isActivityAvailable() 
	{
		return PassportUtils.isActivityAlive(this);
	}
	
	
	/**
	 * Called only when customUi is 0 or 1. For 1, the session-info theme is used, or DarkTheme
	 * when that is null. For 0, the account-info theme is used, or a default ThemeColors. Nothing
	 * changes when initUiBean returns false.
	 */
	private void initCustomUiConfig() 
	{
	    if (!initUiBean()) {
	        return;
	    }
	    if (this.customUi == 1) {
	        // 设置为自定义深色
	        ThemeColors darkTheme = PassportSdk.getAccountApi().getLoginApi().getSessionInfo();
	        if (darkTheme == null) {
	            darkTheme = new DarkTheme();
            }
            ThemeManager.getInstance().setTheme(darkTheme);
        } else {
            ThemeColors lightTheme = PassportSdk.getAccountApi().getLoginApi().getAccountInfo();
            if (lightTheme == null) {
                lightTheme = new ThemeColors();
            }
            ThemeManager.getInstance().setTheme(lightTheme);
        }
    }

    /**
     * The default path when neither transUi nor a valid customUi was given. A non-null local-info
     * theme wins. Otherwise tablets get DarkTheme and other devices the default ThemeColors.
     */
    private void initScreenConfig()
    {
        if (!initUiBean()) {
            return;
        }
        ThemeColors theme = PassportSdk.getAccountApi().getLoginApi().getLocalInfo();
        if (theme != null) {
            ThemeManager.getInstance().setTheme(theme);
            return;
        }
        if (QyContextUtils.isTablet()) {
            theme = new DarkTheme();
        } else {
            theme = new ThemeColors();
        }
        ThemeManager.getInstance().setTheme(theme);
    }

    /**
     * Uses the device-info theme for the transparent guide-login page, falling back to NightTheme
     * when none is returned.
     */
    private void initTransUiConfig()
    {
        if (!initUiBean()) {
            return;
        }
        ThemeColors theme = PassportSdk.getAccountApi().getLoginApi().getDeviceInfo();
        if (theme == null) {
            theme = new NightTheme();
        }
        ThemeManager.getInstance().setTheme(theme);
    }

    public boolean isTransUi() {
        return this.transUi;
    }

    public int getTransPageBg() {
        return transPageBg;
    }

    /**
     * Gate for all three theme initializers. An override returning false leaves ThemeManager's
     * current theme unchanged.
     */
    protected boolean initUiBean() {
        return true;
    }

	/** 授权派发回调 */
	public void checkPermission(String permission, int requestCode, IPermissionCallBack callback)
	{
		// Only the latest callback is kept, so a second call before the system answers replaces
		// the first. The callback is used immediately in the granted branch, so it must be
		// non-null.
		mCallback = callback;
		//需要授权的敏感权限
		String[] permissions = new String[] { permission };
		// When the permission is already granted, the callback hears granted=true and isShow=false
		// at once, and no system dialog is requested.
		if (hasSelfPermission(this, permission))
		{
			//之前已经授权成功的情况
			mCallback.onRequestPermissionsResult(permission, true, false);
		} else
		{
			// Remembered so that onRequestPermissionsResult can query the rationale for this same
			// permission after the user answers.
			mPermissionLastRequested = permission;
			//记录申请框展示之前是否需要展示授权说明
			mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			// The answer arrives in onRequestPermissionsResult. That method does not compare
			// requestCode.
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		}
	}

	/**
	 * Dismisses only a dialog that is currently showing on a live activity. The field is then
	 * cleared, so the next showLoadingBar builds a new dialog.
	 */
	public void dismissLoadingBar()
	{
		if (!isActivityAvailable() || mLoadingBar == null || !mLoadingBar.isShowing())
		{
			return;
		}
		mLoadingBar.dismiss();
		mLoadingBar = null;
	}
	
	/**
	 * Ends the showing loading bar with a result: its spinner turns to success or failure with msg,
	 * then the bar closes and listener (may be null) hears the end. Nothing showing: nothing to do.
	 */
	public void dismissLoadingBar(boolean success, String msg, ProgressLoadingDrawable.LoadListener listener)
	{
		if (!isActivityAvailable() || mLoadingBar == null || !mLoadingBar.isShowing())
		{
			return;
		}
		mLoadingBar.finishWith(success, msg, listener);
		// The bar closes itself; the next showLoadingBar builds a fresh one.
		mLoadingBar = null;
	}

	/**
	 * On a degraded login response, or when the switch record is enabled, the page closes at once.
	 * Otherwise, if a presenter exists, a cancelable loading bar with the default text is shown
	 * and the presenter's onLoginCancel is called. With no presenter, the page finishes.
	 */
	public void doLogicAfterLoginSuccess() 
	{
		if (isDegrade() || SwitchLoginHelper.SwitchRecordStore.isSwitchEnabled()) { //isDegrade降级,直接走旧的逻辑
			finish();
			return;
		}
		
		LoginCallback presenter = getMultiAccountPresenter();
		if (presenter != null)
		{
			showLoginLoadingBar(getString(StringRes.loading));
			presenter.onLoginCancel();
		} else
		{
			finish();			
		}
	}
	
	@Override 
    public void finish() 
	{
        super.finish();
        // Every plain finish plays the AnimRes enter/exit transition. finish(int, int) lets a
        // caller choose other animations.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
	
	/**
	 * 关闭当前的轻量级弹窗
	 */
	public void finishShowingDialog()
	{
		// The BaseLoginFragment dialog is dismissed but its field is kept. The LiteBaseFragment
		// dialog is dismissed and its field is set to null.
		BaseLoginFragment curentDialog = getCurentLiteDialog();
		if (curentDialog != null)
		{
			curentDialog.dismiss();
		}
		if (mCurentLiteDialogFragment != null)
		{
			mCurentLiteDialogFragment.dismiss();
			mCurentLiteDialogFragment = null;
		}
	}
	
	public BaseLoginFragment getCurentLiteDialog() 
	{
		return mCurentLiteDialog;
	}
	
	public LoginCallback getMultiAccountPresenter()
	{
		return mMultiAccountPresenter;
	}
	
	public String getRpage()
	{
		return "";
	}
	
	/**
	 * Reads the degrade flag from the current user's stored login response on every call.
	 */
	public boolean isDegrade() 
	{
		return PassportSdk.getCurrentUserInfo().getLoginResponse().isDegrade;
	}

	/**
	 * 是否为横屏模式，子类可重写
	 * 
	 * @return
	 */
	public boolean isLandscapeMode()
	{
		return false;
	}
	
	/**
	 * 界面是否为轻量级页面，子类可重写
	 * 
	 * @return
	 */
	protected boolean isLitePage() 
	{
		return false;
	}
	
	/**
	 * 跳转信息完善页
	 */
	public void jumpToEditInfoPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args) 
	{
		PBUIHelper.toAccountActivity(this, 2, args);
	}
	
	/**
	 * 跳转长辈模式登录页
	 */
	public void jumpToElderLoginPage(Context context, boolean kbDismiss, Bundle args)
	{
		PBUIHelper.toAccountActivity(context, 65, args);
	}
	
	/**
	 * 跳转轻量级登录页
	 */
	public void jumpToLiteSmsLoginPage()
	{
		// Opens the lite account activity with action 10 and closes this one, so pressing back
		// does not return here.
		LiteAccountActivity.show(this, 10);
		finish();
	}
	
	public void jumpToLiteSmsLoginPageSimple(Bundle args) 
	{
		LiteAccountActivity.show(this, 60, args);
		finish();
	}
	
	/**
	 * 风控菜单页
	 */
	public void jumpToLoginSecVerifyPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		PBUIHelper.toAccountActivity(this, 61, args);
	}
	
	/**
	 * 跳转新设备详情界面
	 */
	public void jumpToNewDevicePage(int pageAction, boolean isFinishCallback, boolean statusBarDismiss, Bundle args)
	{
		// A null args is replaced by a new Bundle so the flag can always be written. A caller's
		// bundle is modified in place with isSetPrimaryDevice=false.
		if (args == null)
		{
			args = new Bundle();
		}
		args.putBoolean("isSetPrimaryDevice", false);
		PBUIHelper.toAccountActivity(this, 9, args);
		finish();
	}
	
	public void jumpToNewDevicePageH5(boolean isFinishCallback, boolean statusBarDismiss, Bundle args)
	{
		if (args == null)
		{
			args = new Bundle();
		}
		// Same flag handling as jumpToNewDevicePage, but the page is opened with action 29.
		args.putBoolean("isSetPrimaryDevice", false);
		PBUIHelper.toAccountActivity(this, 29, args);
		finish();
	}
	
	/**
	 * Maps a page id to its jump method, and ids not listed do nothing. For example, 6001 reaches
	 * jumpToNewDevicePage, which launches the new-device page and finishes this activity. 6003,
	 * 6005, 6008 and 6009 reach methods whose bodies are empty here unless overridden.
	 */
	public void jumpToPageId(int pageId, boolean isFinishCallback, boolean statusBarDismiss, Bundle args) 
	{
		switch (pageId)
		{
			case 6007: 
				/*跳转未登录页*/
				jumpToUnderLoginPage(isFinishCallback, statusBarDismiss, args);
            	break;
			
            case 6003: 
				/*跳转风控询问普通框*/
				jumpToSmsVerifyUIPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6001: 
				/*跳转新设备框*/
				jumpToNewDevicePage(pageId, isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6000: 
				/*跳换绑界面*/
				jumpToVerifyPhonePage(pageId, isFinishCallback, statusBarDismiss, args);        
            	break;
            	
            case 6103: 
				/*跳短信上行界面*/
				jumpToUpSmsPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6009: 
				/*跳设置设备为常用设备的页*/
				jumpToPrimaryDevicePage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6008:
				/*跳全面检查页*/
				jumpToSaftyInspectPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6006: 
            	/*跳转信息完善页*/
				jumpToEditInfoPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6005: 
            	/*跳转设置密码页*/
				jumpToSetPwdPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6101:
				/*跳转H5新设备*/
				jumpToNewDevicePageH5(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6106:
				/*跳转扫码授权确认页*/
				jumpToQrLoginPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6100:
				/*跳转扫码验证页*/
				jumpToQrVerifyPage(isFinishCallback, statusBarDismiss, args);
            	break;
            	
            case 6102:
				/*跳转轻量级登录页*/
				jumpToLiteSmsLoginPage();
            	break;
            	
            case 6105: {
                jumpToLoginSecVerifyPage(isFinishCallback, statusBarDismiss, args);
				break;
			}
			case 6104: {
                jumpToLiteSmsLoginPageSimple(args);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 跳转设置密码页面，由子类实现
	 */
	public void jumpToSetPwdPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args) {}
	
	/**
	 * 扫码登录确认页
	 */
	public void jumpToQrLoginPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		PBUIHelper.toAccountActivity(this, 41, args);
	}
	
	/**
	 * 扫码验证页
	 */
	public void jumpToQrVerifyPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		// Only a newly created bundle gets security=true. A caller-supplied bundle is passed on
		// unchanged.
		if (args == null)
		{
			args = new Bundle();
			args.putBoolean("security", true);
		}
		PBUIHelper.toAccountActivity(this, 44, args);
	}
	
	public void jumpToSaftyInspectPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args){}  //for psdk to override
	public void jumpToPrimaryDevicePage(boolean kbDismiss, boolean statusBarDismiss, Bundle args){} // for psdk to override
	/**
	 * 跳上行普通短信页
	 * @param args
	 */
	public void jumpToUpSmsPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		PBUIHelper.toAccountActivity(this, 26, args);
	}
	
	/**
	 * 跳上行普通短信页
	 * @param phone
	 * @param areaCode
	 * @param passportVcode 
	 */
	public void jumpToUpSmsPageReal(boolean kbDismiss, String phone, String areaCode, int passportVcode) 
	{
		// Delegates with fromSecondInspect and isMdeviceChangePhone both false and an empty
		// security phone.
		jumpToUpSmsPageReal(kbDismiss, false, false, "", phone, areaCode, passportVcode);
	}

	/**
	 * 跳上行透明短信页
	 * @param phone
	 * @param areaCode
	 * @param passportVcode
	 */
	public void jumpToUpSmsPageTransparent(boolean kbDismiss, String phone, String areaCode, int passportVcode)
	{
		jumpToUpSmsPageTransparent(kbDismiss, false, false, "", phone, areaCode, passportVcode);
	}

	/**
	 * Builds the same bundle as jumpToUpSmsPageReal, including kbDismiss stored as
	 * KEY_INSPECT_FLAG. It opens the bundle through toUpSmsSelfActivity rather than
	 * jumpToUpSmsPage.
	 */
	public void jumpToUpSmsPageTransparent(boolean kbDismiss, boolean fromSecondInspect, boolean isMdeviceChangePhone, String securityPhone, String phone, String areaCode, int passportVcode)
	{
		Bundle args = new Bundle();
		args.putString("phoneNumber", phone);
		args.putString("areaCode", areaCode);
		args.putInt("page_action_vcode", passportVcode);
		args.putBoolean("KEY_INSPECT_FLAG", kbDismiss);
		args.putString("securityphone", securityPhone);
		args.putBoolean("from_second_inspect", fromSecondInspect);
		args.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
		PBUIHelper.toUpSmsSelfActivity(this, args);
	}

	public void jumpToUpSmsPageReal(boolean kbDismiss, boolean fromSecondInspect, boolean isMdeviceChangePhone, String securityPhone, String phone, String areaCode, int passportVcode)
	{
		Bundle args = new Bundle();
		args.putString("phoneNumber", phone);
		args.putString("areaCode", areaCode);
		args.putInt("page_action_vcode", passportVcode);
		args.putBoolean("KEY_INSPECT_FLAG", kbDismiss);
		args.putString("securityphone", securityPhone);
		args.putBoolean("from_second_inspect", fromSecondInspect);
		args.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
		// Goes through jumpToUpSmsPage, so an override of that method receives this bundle as
		// well.
		jumpToUpSmsPage(false, false, args);
	}
	
	/**
	 * 跳短信验证页
	 */
	public void jumpToSmsVerifyPage(Context context, int pageAction, boolean kbDismiss, Bundle args) 
	{
		PBUIHelper.toAccountActivity(context, 36, args);
	}
	
	/**
	 * 跳转短信验证界面，由子类实现
	 */
	public void jumpToSmsVerifyUIPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args){}  //for psdk to override
	
	/**
	 * 跳转未登录页
	 */
	public void jumpToUnderLoginPage(boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		PBUIHelper.toAccountActivity(this, -2, args);
	}
	
	/**
	 * 跳手机号验证页
	 */
	public void jumpToVerifyPhonePage(int pageAction, boolean kbDismiss, boolean statusBarDismiss, Bundle args)
	{
		// Sets the session flags before the launch. The page is opened without the caller's args,
		// and this activity then finishes.
		LoginSession.getInstance().setFlagF(true);
		LoginSession.getInstance().setPermission(false);
		
		PBUIHelper.toAccountActivity(this, 16, false, -1);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the lite-account holder after the base activity has handled it.
		LiteAccountCallbackHolder.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Non-portrait builds lock the activity to landscape before any theme or view setup.
		if (!BuildConfigUtils.isPortrait())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getTransferData();
        // Theme precedence: transparent page first, then an explicit 0/1 dark or light value, then
        // the screen default.
        if (transUi) {
            initTransUiConfig();
        } else if (customUi == 0 || customUi == 1) {
            initCustomUiConfig();
        } else {
            initScreenConfig();
        }
        LiteAccountCallback care = LiteAccountCallbackHolder.getInstance();
        // The view is created first because the login callback is built around it.
        mMutiAccoutView = care.createAccountView(this);
        mMultiAccountPresenter = care.createLoginCallback(mMutiAccoutView);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		mMutiAccoutView = null;
		// After this, getMultiAccountPresenter returns null.
		mMultiAccountPresenter = null;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first permission and first result are examined, which matches the
		// single-element request built by checkPermission.
		if (mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0)
        {
			boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			// The rationale is checked again after the answer. If granted, the callback gets
			// (permission, true, true). If denied with a rationale still available, it gets
			// (permission, false, true). If denied with no rationale, onNeverAskAgainChecked gets
			// the pre-request flag and false.
			boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
			if (granted || isShow)//授权成功或展示授权说明
            {
				mCallback.onRequestPermissionsResult(permissions[0], granted, true);
            } else //永不再提示
			{
				mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, isShow);
			}
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Only lite pages re-apply the transparent or custom theme on resume, and the
        // screen-default theme is not re-applied here. ThemeManager is reached through
        // getInstance, so the theme is set again on each resume.
        if (isLitePage())
        {
            if (transUi) {
                initTransUiConfig();
            } else if (customUi == 0 || customUi == 1) {
                initCustomUiConfig();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void setCurentLiteDialog(BaseLoginFragment lightCustomerDiagFragment) 
	{
		mCurentLiteDialog = lightCustomerDiagFragment;
	}

	/** A lite page shown as a dialog: finishShowingDialog closes it as it closes a lite page. */
	public void setCurentLiteDialog(LiteBaseFragment liteDialogFragment)
	{
		mCurentLiteDialogFragment = liteDialogFragment;
	}
	
	/**
	 * Keeps one dialog per activity. A dialog that is already showing keeps its current message
	 * and cancelable state. An empty msg shows the default loading text. A touch outside never
	 * cancels it, and back cancels it only when isCancelable is true.
	 */
	public void showLoadingBar(String msg, boolean isCancelable) 
	{
		if (!isActivityAvailable())
		{
			return;
		}
		if (mLoadingBar == null)
		{
			mLoadingBar = new LoadingDialog(this);
		}		
		if (mLoadingBar.isShowing())
		{
			return;
		}
		final String showMessage = PassportUtils.isEmpty(msg) ? getString(StringRes.loading) : msg;
		

		if (mLoadingBar.getWindow() != null)
		{
			mLoadingBar.getWindow().setGravity(Gravity.CENTER);
		}
		mLoadingBar.setMessage(showMessage);
		mLoadingBar.setCancelable(isCancelable); 
		mLoadingBar.setCanceledOnTouchOutside(false);
		mLoadingBar.updateMessage(showMessage);
		mLoadingBar.show();
	}
	
	public void showLoginLoadingBar(String msg)
	{
		showLoadingBar(msg, true);
	}
	
	/**
	 * Calls super.finish directly, so the default AnimRes transition in finish() is replaced by
	 * the given in and out animations.
	 */
	public void finish(int in, int out)
	{
		super.finish();
		overridePendingTransition(in, out);
	}
	
	public void showLoadingBar(int msgId, boolean isCancelable)
	{
		// The alive check guards getString, and showLoadingBar(String, boolean) checks again.
		if (isActivityAvailable())
        {
			showLoadingBar(getString(msgId), isCancelable);
        }
	}
	
	public void showLoadingBar(int msgId)
	{
		showLoadingBar(msgId, true);
	}
	
	/**
	 * Returns true only for the listed values. For example, 9 gives true, 10 gives false and 130
	 * gives true.
	 */
	public boolean canVerifyUpSMS(int flag) 
	{
		boolean isContain = false;
		switch (flag) 
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
			case 12:
			case 13:
			case 18:
			case 19:
			case 20:
			case 21:
			case 130:
			case 131:
			case 132:
				isContain = true;
		}
		return isContain;
	}
}
