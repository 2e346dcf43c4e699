/*
 * Shows a full-screen popup holding a help page in a WebView, with a skip text that dismisses it.
 * The constructor inflates the layout and configures the popup. showHelpPagePopuWindow loads the
 * page and then shows the popup at the bottom of the given parent. A WebViewClient keeps every
 * link inside the same WebView.
 */
package org.teldetix.video.ui.portrait;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 第一次进入播放器时显示的帮助页面
 */
public class PortraitDlanHelpPagePopuWindow {
	private final String TAG = "PortraitDlanHelpPagePopuWindow";
	
	private Activity mActivity;
    
    /**帮助页面*/
    private View mlayout;
    /**帮助页面*/
	private  PopupWindow mFirstHelpPagePopuWindow;
	/**跳过文字，点击后关闭帮助页面*/
	private TextView mSkipTextView;
	
	/**帮助页面*/
	private WebView mHelpPageWebView;
	
	/**
	 * findView must run before init, because init uses the inflated layout and the skip text view.
	 */
	public PortraitDlanHelpPagePopuWindow(Activity activity){
		mActivity = activity;
		findView();
		init();
	}
	private void findView(){
	
		mlayout = View.inflate(mActivity, R.layout.portrait_dlan_play_first_help, null);
		mSkipTextView = (TextView) mlayout.findViewById(R.id.close_help);
		mHelpPageWebView = (WebView) mlayout.findViewById(R.id.first_help);
	}
	
	private void init(){
		  mFirstHelpPagePopuWindow = new PopupWindow(mActivity);
		  mFirstHelpPagePopuWindow.setContentView(mlayout);         //设置主view
		  mFirstHelpPagePopuWindow.setOutsideTouchable(true);        // 触摸背景可以dismiss
		  mFirstHelpPagePopuWindow.setFocusable(true);                // 获取焦点   		
		  mFirstHelpPagePopuWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));     // 设置背景
		                    // 设置本窗口的大小
		  mFirstHelpPagePopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);     		
          mFirstHelpPagePopuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
           //   点击跳过文字关闭
           mSkipTextView.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
                   
             dissMissPopuWindow();			
		}
    	   
    	   
       });
    }
	
	/**
	 * The page is reloaded on every call to showHelpPagePopuWindow. The client is installed after
	 * the load starts.
	 */
	private    void showFirstHelpPage(){
		mHelpPageWebView.loadUrl("http://help.example/common/pushvideo.html");
		mHelpPageWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DebugLog.d(TAG, "showFirstHelpPage shouldOverrideUrlLoading");
				// Each requested URL is loaded into this same view, and returning true stops the
				// WebView from handling it again.
				view.loadUrl(url);
				return true;
			}
		});

	}
	
	public void dissMissPopuWindow (){
		if(mFirstHelpPagePopuWindow!=null){
			mFirstHelpPagePopuWindow.dismiss();
		}
	}
	
	
	/**
	 * 显示帮助页面
	 * 
	 * @param parent  popuWindow显示时依附的父view
	 */
	public void showHelpPagePopuWindow(View parent){
		// The popup is created in the constructor, so this check passes unless that failed. It is
		// anchored at the bottom with no offset.
		if(mFirstHelpPagePopuWindow!=null){
			showFirstHelpPage();
			mFirstHelpPagePopuWindow.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
		}
	}
}
