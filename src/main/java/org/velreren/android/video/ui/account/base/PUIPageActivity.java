/*
 * Hosts account pages as fragments in one activity through a PageNavigator that is created in
 * onCreate and cleared in onDestroy. Callers register page ids with classes, then open or replace
 * pages by id, optionally leaving an object in mTransformData for the next page. Key presses reach
 * the navigator first. After a process kill, the back stack is either cleared or restored
 * depending on getProcessStrategy. While started, four voice commands are registered under this
 * instance's hash code, each replacing the current page with a login or register page. Page
 * tracking is set on resume and cleared on pause.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.ui.page.BaseFragment;
import app.ui.page.FragmentPageNavigator;
import app.ui.page.PageFragment;
import app.ui.page.PageNavigator;

import org.velreren.android.video.ui.account.UiId;

import player.module.StartCallback;
import player.module.VoiceCommandRouter;
import app.stats2.PingbackCollector;

public class PUIPageActivity extends A_BaseUIPageActivity implements PageNavigator.StateListener
{
    /**
     * The page name given to the pingback collector in onResume and onPause.
     */
    private final static String PASSPORTPAGE = "PassportPage";
	public static final String SHARED_PHONE_NUMBER = "shared_phone_number";
    private PageNavigator mUIPageController = null;
    /**
     * Hand-off slot written by the data overloads of openUIPage and replaceUIPage and read through
     * getTransformData. It keeps the last value until overwritten, and a call with null data
     * overwrites it with null.
     */
    private Object mTransformData = null;

    //程序被杀后重新启动的处理策略，1：重走流程，2：恢复到上次停留的页面
    protected final int STRATEGY_KILL_PROCESS_CLEAR_STACK = 1;
    protected final int STRATEGY_KILL_PROCESS_SAVE_STACK = 2;
    
    @Override
    public void changeState(int state)
    {
    }
    
    public void clearBackStack()
    {
        if(mUIPageController != null)
        {
            mUIPageController.clearBackStack();
        }
    }
    
    /**
     * Runs only when onCreate receives saved state. Strategy 2 restores the navigator from the
     * bundle, while 1 or any other value clears the back stack.
     */
    private void executeKilledUIPage(Bundle savedInstanceState)
    {
        int strategy = getProcessStrategy();
        switch (strategy)
        {
            case STRATEGY_KILL_PROCESS_SAVE_STACK:
            {
                restoreStack(savedInstanceState);
                break;
            }
            case STRATEGY_KILL_PROCESS_CLEAR_STACK:
            default:
            {
                //重走流程时清空回退栈
                clearBackStack();
                break;
            }
        }
    }

    /**
     * Unlike the other accessors this has no null check, so it works only between onCreate and
     * onDestroy.
     */
    public PageFragment findUIPage(int uiPageId)
    {
        return mUIPageController.findPage(uiPageId);
    }
    
    
    public int getCurrentPageId()
    {
        // 0 is returned when there is no navigator.
        int activePageId = 0;
        if (mUIPageController != null)
        {
            activePageId = mUIPageController.getCurrentPageId();
        }
        return activePageId;
    }
    
    /**
     * Returns null when there is no navigator or the current page is not a BaseFragment.
     */
    public BaseFragment getCurrentUIPage() 
    {
        BaseFragment ui = null;
        if(mUIPageController != null) 
        {
            PageFragment page = mUIPageController.findPage(getCurrentPageId());
            if (page instanceof BaseFragment)
            {
                ui = (BaseFragment) page;
            }
        }
        return ui;
    }
    
    /**
     * Defaults to clearing the stack, and an override can return STRATEGY_KILL_PROCESS_SAVE_STACK
     * to keep it.
     */
    protected int getProcessStrategy() {
        return STRATEGY_KILL_PROCESS_CLEAR_STACK;
    }
    
    public Object getTransformData()
    {
        return mTransformData;
    }
    
    protected PageNavigator initIUIPageController()
    {
    	return FragmentPageNavigator.create(this);
    }
    
    private boolean isSaveStackStrategy()
    {
        int strategy = getProcessStrategy();
        return strategy == STRATEGY_KILL_PROCESS_SAVE_STACK;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The navigator handles the result before the base activity chain does.
    	mUIPageController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base setup runs first. Then the navigator is built, given this activity as state
        // listener, and the hook runs, so pages registered in onUIPageControllerCreate exist
        // before any saved-state restore.
        super.onCreate(savedInstanceState);
        VoiceCommandRouter.instance.registerInstance(this.hashCode());
        mUIPageController = initIUIPageController();
        mUIPageController.setStateListener(this);
        onUIPageControllerCreate();
        if(savedInstanceState != null)
        {
            executeKilledUIPage(savedInstanceState);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        VoiceCommandRouter.instance.unregisterInstance(this.hashCode());
        // Registered pages are cleared before base teardown. The field is set to null last, so the
        // null-guarded helpers do nothing afterwards.
        mUIPageController.clearRegisteredPages();
        super.onDestroy();
        mUIPageController = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// The navigator gets the key first, and the base activity handles it only when the
    	// navigator does not consume it.
    	return  (mUIPageController != null
        		?mUIPageController.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
                		: super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onUIPageControllerCreate() {}
    
    @Override
    protected void onPause()
    {
        PingbackCollector.clearPage(PASSPORTPAGE);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Tracking is set and registered before the base resume, and onPause clears it.
        PingbackCollector.setPageId(PASSPORTPAGE);
        PingbackCollector.registerPage(PASSPORTPAGE);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The navigator state is written to outState only under the save-stack strategy.
        if (isSaveStackStrategy())
        {
            if (mUIPageController != null)
            {
                mUIPageController.saveState(outState);
            }
            super.onSaveInstanceState(outState);
        }
    }
    
    @Override
    protected void onStart()
    {
        VoiceCommandRouter route = VoiceCommandRouter.instance;
        // Controllers are keyed by this activity's hash code plus a command name, and onStop
        // removes each one, so commands reach only a started activity.
        route.registerController(this.hashCode(), "regist_account", registeCallback);
        route.registerController(this.hashCode(), "pwd_login", pwdCallback);
        route.registerController(this.hashCode(), "qrcode_login", qrCallback);
        route.registerController(this.hashCode(), "sms_login", smsCallback);
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        VoiceCommandRouter.instance.unregisterController(this.hashCode(), "regist_account");
        VoiceCommandRouter.instance.unregisterController(this.hashCode(), "pwd_login");
        VoiceCommandRouter.instance.unregisterController(this.hashCode(), "qrcode_login");
        VoiceCommandRouter.instance.unregisterController(this.hashCode(), "sms_login");

        super.onStop();
    }
    
    public void openUIPage(int uiPageId)
    {
        if (mUIPageController != null)
        {
            mUIPageController.showPage(uiPageId);
        }
    }
    
    public void registerUIPage(int uiPageId, Class<? extends PageFragment> uiPage)
    {
        if(mUIPageController != null)
        {
            mUIPageController.registerPage(uiPageId, uiPage);
        }
    }
    
    public void replaceUIPage(int uiPageId, Object data)
    {
        // Switches without the replace flag and sets mTransformData to data.
        replaceUIPage(uiPageId, false, data);
    }
    
   public void restoreStack(Bundle savedInstanceState)
    {
        if (mUIPageController != null)
        {
            mUIPageController.restoreState(savedInstanceState);
        }
    }
    
    public void sendBackKey()
    {
        // Synthesizes a back key-down. If the navigator does not consume it, the activity
        // finishes. With no navigator, nothing happens.
        KeyEvent Event =  new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        
        if (mUIPageController != null && !mUIPageController.handleKeyDown(KeyEvent.KEYCODE_BACK, Event))
        {
            finish();
        }
    }    
    
    protected void setMainContainer(ViewGroup container)
    {
        if (mUIPageController != null)
        {
            mUIPageController.setContainer(container);
        }
    }
    
    public void setTransformData(Object data)
    {
        mTransformData = data;
    }
    
    public void replaceUIPage(int uiPageId, boolean replace, Object data)
    {
        if (mUIPageController != null)
        {
            // Data is stored before the switch, so it is already set when the navigator changes
            // pages.
            setTransformData(data);
            mUIPageController.switchPage(uiPageId, replace);
        }
    }
    
    public void openUIPage(int pageId, Object data)
    {
         if (mUIPageController != null)
        {
            setTransformData(data);
            mUIPageController.showPage(pageId);
        }
    }
    
    /**
     * Each voice callback replaces the current page, using the UiId ordinal as the page id and
     * passing null data.
     */
    StartCallback registeCallback = new StartCallback() {
		@Override
		public void begin(String command) {
			PUIPageActivity.this.replaceUIPage(UiId.REGISTER.ordinal(),null);
		}
	};
    
	StartCallback pwdCallback = new StartCallback() {
		@Override
		public void begin(String command) {
			PUIPageActivity.this.replaceUIPage(UiId.LOGIN_PHONE.ordinal(),null);
		}
	};
	
	StartCallback qrCallback = new StartCallback() {
		@Override
		public void begin(String command) {
			// The QR command also records the qr_login action on the login manager before
			// switching pages.
			com.iqiyi.passportsdk.login.LoginManager.getInstance().setLoginAction("qr_login");
			PUIPageActivity.this.replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(),null);
		}
	};

	StartCallback smsCallback = new StartCallback() {
		@Override
		public void begin(String command) {
			PUIPageActivity.this.replaceUIPage(UiId.LOGIN_SMS.ordinal(),null);
		}
	};
}
