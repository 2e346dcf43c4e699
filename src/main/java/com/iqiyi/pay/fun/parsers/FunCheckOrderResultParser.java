/*
 * Converts the order-check response into a FunCheckOrderResult, reading code and msg at the top
 * level. orderStatus and partnerOrderCode are read from data only when data is present; otherwise
 * they keep the bean's defaults. A null input gives null.
 */
package com.iqiyi.pay.fun.parsers;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.beans.FunCheckOrderResult;

import org.json.JSONObject;

public class FunCheckOrderResultParser extends PayBaseParser<FunCheckOrderResult> {
	private static final String TAG = "FunCheckOrderResultParser";

	@Nullable
	@Override
	public FunCheckOrderResult parse(JSONObject jsonObject) {
		if(jsonObject == null) return null;

		FunCheckOrderResult result = new FunCheckOrderResult();
		result.code = readString(jsonObject, "code");
		result.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		if(data != null){
			result.orderStatus = readInt(data, "orderStatus");
			result.partnerOrderCode = readString(data, "partnerOrderCode");
		}
		
		return result;
	}

}
