/*
 * Static helpers for the payment type list: isSupportPayType tests whether a pay type code appears
 * in a given array, and three setters map a pay type string to a drawable on an ImageView.
 * setSinglePayTypeIcon and setVipPayTypeIcon take numeric code strings, the VIP one covering more
 * codes and mostly choosing the "_new" drawables, while setCommonPayTypeImg takes uppercase method
 * names. Each setter does nothing for a null view and leaves the current image in place for any
 * unmatched or null type.
 */
package com.iqiyi.pay.paytype;

import android.widget.ImageView;

import com.iqiyi.basepay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

public class PayTypeSupportHelper
{
	/**
	 * The private constructor prevents instances; the class has only static members.
	 */
	private PayTypeSupportHelper()
	{

	}


	public static boolean isSupportPayType( String payType ,String[] mSupportPayType)
	{
		// An empty or null code, or a null or empty list, is never supported. Example: ("49",
		// {"48","49"}) returns true; ("50", {"48","49"}) returns false.
		if ( BaseCoreUtil.isEmpty( payType ) || mSupportPayType==null ||mSupportPayType.length==0)
		{
			return false;
		}

		for ( String support : mSupportPayType )
		{
			// Comparison is exact and case-sensitive; each entry is dereferenced, so the array
			// must not hold null entries.
			if ( support.equals( payType ) )
			{
				return true;
			}
		}
		return false;
	}

	public static void setSinglePayTypeIcon( String payType ,ImageView mImgPlatformIcon)
	{
		if(mImgPlatformIcon==null)
		{
			return;
		}

		// Comparing with the literal on the left keeps a null payType from throwing; it simply
		// matches no branch.
		if ( "49".equals( payType ) 
				|| "84".equals( payType ) )
		{
			mImgPlatformIcon.setImageResource( R.drawable.p_pay_ali_icon );
		}
		else if ("55".equals( payType ) || "64".equals( payType ))
		{
			mImgPlatformIcon.setImageResource( R.drawable.p_pay_wx_icon );
		}

		else if ( "48".equals(payType)
           || "78".equals(payType)
           || "87".equals(payType))
		{
		    mImgPlatformIcon.setImageResource( R.drawable.p_pay_bf_circle_icon );
		}
		else if ("73".equals( payType ) 
				|| "93".equals( payType ))
		{
		    mImgPlatformIcon.setImageResource( R.drawable.p_pay_tw_tel );
		}
		else if ( "72".equals( payType )  || "94".equals( payType ))
		{
			mImgPlatformIcon.setImageResource( R.drawable.p_pay_qy_bank );
		}
		else if("310".equals( payType ) || "312".equals( payType ))
		{
			mImgPlatformIcon.setImageResource( R.drawable.p_pay_qy_bank_new );
		}
	}

	public static void setCommonPayTypeImg(String payType,ImageView imageView)
	{
		if(imageView!=null){
			// Names here are matched exactly, unlike PayTypeUtil.unavailablePayType, which accepts
			// "QQWALLETAPP" in any case.
			if("CARDPAY".equals(payType)) {
				imageView.setImageResource(R.drawable.p_pay_qy_bank);
			}else if("IQIYIWALLET".equals(payType)) {
				imageView.setImageResource(R.drawable.p_pay_qy_wallet);
			}else if("ALIPAYEASY".equals(payType)||"ALIPAYGLOBAL".equals(payType)||"ALIPAYDUTV3".equals(payType)){
				imageView.setImageResource(R.drawable.p_pay_ali_icon);
			}else if("WECHATAPPV3".equals(payType)||"WECHATAPPV3DUT".equals(payType)||"WECHATAPPDUTV4".equals(payType)){
				imageView.setImageResource(R.drawable.p_pay_wx_icon);
			}else if("QQWALLETAPP".equals(payType)){
				imageView.setImageResource(R.drawable.p_pay_qq);
			}
		}
	}


	public static void setVipPayTypeIcon( String paycode, ImageView mCurrentPayMethodIcon )
	{
		if(mCurrentPayMethodIcon==null){
			return;
		}

		if ( "49".equals( paycode ) 
				|| "84".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_ali_icon_new );
		}
		else if ( "88".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_qy_wallet_new );
		}
		else if ( "95".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_qy_bank_new );
		}
		else if ( "55".equals( paycode ) 
				|| "64".equals( paycode ) 
				|| "380".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_wx_icon_new );
		}
		else if ( "48".equals( paycode ) 
				|| "78".equals( paycode )
				|| "87".equals( paycode ) )
		{

			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_bf_rectangle_icon );

		}
		else if ( "70".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_phone );
		}
		else if ( "32".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_qidou_icon_new );
		}
		else if ( "73".equals( paycode )
				|| "93".equals( paycode ))
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_tw_tel_new );
		}
		else if("72".equals( paycode) || "94".equals( paycode) || "310".equals( paycode ) || "312".equals( paycode ))
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_qy_bank_new );
		}
		else if("302".equals( paycode ))
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_tw_convenience_store_new );
		}
		else if ( "326".equals( paycode ) 
				|| "327".equals( paycode ) )

		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_google_icon_new );
		}
		else if ( "382".equals( paycode ) || "383".equals( paycode ) )
		{
			mCurrentPayMethodIcon.setImageResource( R.drawable.p_pay_paypal_rectangle_icon );
		}
	}
}
