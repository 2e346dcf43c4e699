/*
 * Shows an H5 payment page in a WebView and passes back its outcome. newInstance stores the pay
 * type and URL as arguments, onViewCreated reads them, and findViews configures and loads the
 * WebView, first adding a platform parameter, hiding the title bar and setting the auth cookie for
 * listed pay types on the Google channel. The WebViewClient toggles the loading overlay, shows a
 * failure text on errors and sends custom-scheme URLs to doSecurePay, which stores a result
 * through PayCenter.setReInvokeData and finishes the activity.
 */
package com.iqiyi.pay.paymethods;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.webview.PayWebViewUtils;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;

import org.velreren.android.video.pay.R;

public class H5PayFragment extends VipBaseFragment
{

	public static final String TAG = "H5PayFragment";

	private TextView mSNSLoadingTextView;
	private RelativeLayout loadingview = null;
	private WebView mH5PayWebview;
	private String data = null;
	private String payType;

	public static H5PayFragment newInstance( String payType, String data )
	{
		H5PayFragment fragment = new H5PayFragment();
		Bundle bundle = new Bundle();
		bundle.putString( "payType", payType );
		bundle.putString( "data", data );
		fragment.setArguments( bundle );
		return fragment;
	}

	@Override
	public boolean isSupportKeyBack()
	{
		return true;
	}

	@Override
	public void onSupportKeyBack()
	{
		// Back closes the whole host activity rather than popping the fragment; the null and
		// finishing checks avoid calling finish on a detached or already closing activity.
		if ( null != getActivity() && !getActivity().isFinishing() )
		{
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.p_vip_h5_fragment, container, false );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		PayWebViewUtils.checkAndSetAbiInfo(mActivity);
		super.onViewCreated( view, savedInstanceState );
		data = getArguments().getString( "data" );
		payType = getArguments().getString( "payType" );
		findViews();
	}

	private void findViews()
	{
		mSNSLoadingTextView = (TextView)getActivity().findViewById( R.id.text_loading );
		loadingview = (RelativeLayout)getActivity().findViewById( R.id.loadingview );

		// fixUrl runs before setCookie and loadUrl so the cookie is stored for, and the page
		// loaded from, the same URL with the platform parameter; setting the cookie before loadUrl
		// lets the first request carry it.
		if ( PayBaseInfoUtils.isGoogleChannel() && getTwSwitch() )
		{
			 this.data = fixUrl( data );
			 hideTopTitle();
			 setCookie( data );
		}

		mH5PayWebview = (WebView)getActivity().findViewById( R.id.webview_baifubao );
		mH5PayWebview.loadUrl( data );
		WebSettings webset = mH5PayWebview.getSettings();
		webset.setJavaScriptEnabled( true );
		webset.setAllowFileAccess( false );
		webset.setSavePassword( false );
		webset.setSaveFormData( false );
		webset.setLoadWithOverviewMode( true );
		mH5PayWebview.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY );
		mH5PayWebview.requestFocusFromTouch();
		setUserAgent();
		mH5PayWebview.setWebViewClient( new WebViewClient()
		{

			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
			{
				// A load error replaces the page with the network failure text: loading stops and
				// the WebView is hidden, leaving only the message.
				mSNSLoadingTextView.setText( getString( R.string.toast_account_vip_net_failure ) );
				mSNSLoadingTextView.setVisibility( View.VISIBLE );
				view.stopLoading();
				view.setVisibility( View.GONE );
				super.onReceivedError( view, errorCode, description, failingUrl );
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Certificate errors are handed with their handler to PayWebViewUtils; the default
				// handling is not called.
				PayWebViewUtils.processWebViewSslError(H5PayFragment.this.getActivity(), handler);
			}

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url )
			{
				// Always returns true, so the WebView never navigates on its own: ordinary URLs
				// are loaded explicitly into the same view, while URLs with the custom scheme go
				// to doSecurePay instead of being loaded.
				DbLog.i(TAG, "shouldOverrideUrlLoading = ", url);
                Uri   uri    = Uri.parse( url );
                if ("iqiyi-phone".equals(uri.getScheme()))
                {

                    doSecurePay(uri);
                }
                else
                {
                    view.loadUrl(url);
                }
				return true;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon )
			{
				super.onPageStarted( view, url, favicon );
				loadingview.setVisibility( View.VISIBLE );

			}

			@Override
			public void onPageFinished( WebView view, String url )
			{
				super.onPageFinished( view, url );
				loadingview.setVisibility( View.GONE );
			}
		} );
	}

	/**
	 * Parse the results and hand the payment result back
	 */
	private void doSecurePay(Uri uri)
	{
		if (uri == null || !"iqiyi-phone".equals(uri.getScheme())) {
			return;
		}
		// For pay type "302" the stored value is Boolean true with no query parsing. Otherwise,
		// for payresult "A00000" orderId wins over orderCode when present, and any other or
		// missing result yields an empty string. Example: payresult=A00000&orderId=123&orderCode=9
		// stores "123"; payresult=A00000&orderCode=9 stores "9"; payresult=FAIL stores "".
		Object orderCode;
		if ("302".equals(payType)) {
			orderCode = true;
		} else {
			String orderId = "";
			orderId = uri.getQueryParameter("orderId");
			String result = uri.getQueryParameter("payresult");
			orderCode = uri.getQueryParameter("orderCode");
			if ("A00000".equals(result)) {
				if (orderId != null) {
					orderCode = orderId;
				}
			} else {
				orderCode = "";
			}
		}
		// The result is stored before the host activity is finished, which ends the H5 flow.
		PayCenter.setReInvokeData( orderCode );
		if ( null != getActivity() && !getActivity().isFinishing() )
		{
			getActivity().finish();
		}
	}

	/**
	 * Whether the pay type is one handled by the Google channel H5 flow
	 */
	private boolean getTwSwitch() {
		// Codes are compared exactly; a null pay type matches none, so findViews then loads the
		// URL unchanged.
		if ("72".equals( payType ) || "94".equals( payType ) || "73".equals( payType )
				|| "93".equals( payType ) ||"310".equals( payType ) || "312".equals( payType )||"302".equals( payType )) {
			return true;
		}
		return false;
	}

	/**
	 * Append the platform parameter to the link
	 */
	private String fixUrl(String data)
	{
		// The parameter is appended with "&", so the URL is expected to already carry a query
		// string; null or empty input is returned as is.
		if ( !BaseCoreUtil.isEmpty( data ) )
		{
			data += "&platform=" + ZalriVelInfoUtils.getBossPlatform();
		}
		return data;
	}
	/**
	 * Hide Title bar
	 */
	private void hideTopTitle()
	{
		RelativeLayout layout = (RelativeLayout)getActivity().findViewById( R.id.phone_pay_title );
		if ( layout != null )
		{
			layout.setVisibility( View.GONE );
		}
	}

	/**
	 * Set the user auth cookie for the given url
	 */
	private void setCookie( String data )
	{
		// Before Lollipop the cookie store needs CookieSyncManager created first and synced
		// afterwards; from Lollipop on, flush writes the cookie to persistent storage.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
		{
			//noinspection deprecation
			CookieSyncManager.createInstance( getActivity() );
		}
		CookieManager cm = CookieManager.getInstance();
		cm.setCookie( data, PayBaseInfoUtils.getUserAuthCookie() );
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
		{
			//noinspection deprecation
			CookieSyncManager.getInstance().sync();
		}
		else
		{
			cm.flush();
		}
	}

	/**
	 * Set UserAgent information
	 */
	private void setUserAgent()
	{
		// The underscores become dots, giving "com.velreren.video". Only that package gets the brand
		// "iqiyi"; every other package gets "pps".
		String qiyiPackageName = "com_velreren_video";
		qiyiPackageName = qiyiPackageName.replaceAll( "_", "." );
		String brand = "pps";
		if ( getActivity().getPackageName().equals( qiyiPackageName ) )
		{
			brand = "iqiyi";
		}

		// The brand and the app's version name are appended as two tokens after the WebView's
		// default user agent; any failure, such as an unknown package, is logged and the default
		// user agent stays.
		try
		{
			PackageInfo pi = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0 );
			String VersionName = pi.versionName;
			String userAgent = mH5PayWebview.getSettings().getUserAgentString();
			StringBuilder r = new StringBuilder();
			r.append( userAgent );
			r.append( " IqiyiApp/" );
			r.append( brand );
			r.append( " IqiyiVersion/" );
			r.append( VersionName );
			mH5PayWebview.getSettings().setUserAgentString( r.toString() );
		}
		catch (Throwable t )
		{
			DbLog.e(t);
		}
	}
}
