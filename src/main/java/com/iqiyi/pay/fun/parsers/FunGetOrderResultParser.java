/*
 * Converts the order-creation response into a FunGetOrderResult, reading code and msg at the top
 * level and partner_order_no from data into partnerOrderNo. A missing data object leaves that
 * field at its default, and a null input gives null.
 */
package com.iqiyi.pay.fun.parsers;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.beans.FunGetOrderResult;

import org.json.JSONObject;

public class FunGetOrderResultParser extends PayBaseParser<FunGetOrderResult> {
	private static final String TAG = "FunGetOrderResultParser";

	@Nullable
	@Override
	public FunGetOrderResult parse(JSONObject jsonObject) {
		if(jsonObject == null) return null;

		FunGetOrderResult result = new FunGetOrderResult();
		result.code = readString(jsonObject, "code");
		result.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		if(data != null){
			result.partnerOrderNo = readString(data, "partner_order_no");
		}
		
		return result;
	}

}
