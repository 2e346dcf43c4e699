/*
 * Fetches card data from a URL fixed at construction. paras drops any text before the first brace,
 * lets UrlAppendCommonParamTool.paras read protocol parameters from it, and returns what
 * JSonUtilCard.paras builds. Input that is not a String gives null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.Hashtable;

import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfaceGetDailyNewsTopTask extends BaseIfaceDataTask<Object, Object>{
	private Hashtable<String, String> header = null; 
	
	private String url;
	
	public IfaceGetDailyNewsTopTask(String url)
	{
		super();
		this.url = url;
	}
	@Override
	protected int getMethod() {
		return 4223;
	}

	@Override
	protected Hashtable<String, String> getRequestHeader() {
		return header;
	}

	@Override
	protected String getUrl(Context context, Object... params) {
		return url;
	}

	@Override
	public Object paras(Context context, Object source) 
	{
		if(!(source instanceof String)){return null;}
		
		String res = (String) source;
		//数据里有bom格式,bom会导致json解析失败
		int index = res.indexOf("{");
		// Only a positive index trims, so text with no brace (-1) or already starting with one (0)
		// passes through unchanged.
		if(index > 0){
			res = res.substring(index);
		}
		//数据里即有参数,又有卡片内容
		
		UrlAppendCommonParamTool.paras(context, res);//处理协议参数
		
		return JSonUtilCard.paras(context, res);
	}

	@Override
	public void setRequestHeader(Hashtable<String, String> header) {
		this.header = header;
		
	}



}
