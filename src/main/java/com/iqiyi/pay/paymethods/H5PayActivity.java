/*
 * Hosts the H5 payment page: callers build a launch intent with getIntent carrying a pay type and
 * URL, onCreate reads both back into fields, and, when the URL is present, places an H5PayFragment
 * built from them into the container layout; an empty URL closes the activity at once.
 */
package com.iqiyi.pay.paymethods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

public class H5PayActivity extends PayBaseActivity
{
	private String mUrl;
	private String mPayType;
	private static final String ARG_URL = "url";
	private static final String ARG_PAY_TYPE = "payType";

	public static Intent getIntent( Context context, String payType, String url )
	{
		Intent intent = new Intent( context, H5PayActivity.class );
		intent.putExtra( ARG_PAY_TYPE, payType );
		intent.putExtra( ARG_URL, url );
		return intent;
	}

	private void initData()
	{
		if ( getIntent() != null )
		{
			this.mUrl = getIntent().getStringExtra( ARG_URL );
			this.mPayType = getIntent().getStringExtra( ARG_PAY_TYPE );
		}
	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.p_base_trans_maincontainer );

		initData();

		// Without a URL the fragment would have nothing to load, so the activity finishes before
		// any view setup.
		if ( BaseCoreUtil.isEmpty( mUrl ) )
		{
			finish();
			return;
		}

		initView();
	}

	private void initView()
	{
		H5PayFragment fragment = H5PayFragment.newInstance( mPayType, mUrl );
		replaceContainerFragmemt( fragment, true );
	}
}
