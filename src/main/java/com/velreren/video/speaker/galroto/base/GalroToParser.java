/*
 * Turns a network response into an object of a chosen type. It decodes the bytes with the given
 * charset, parses the text as JSON with the shared Gson instance into the type passed at
 * construction, and then decides whether that result counts as success.
 */
package com.velreren.video.speaker.galroto.base;

import com.velreren.video.speaker.galroto.bean.Page;

import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.Type;

import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

import json.GsonUtils;

public class GalroToParser<T> implements IResponseConvert<T> {
    private Type mType;

    public GalroToParser(Type type){
        this.mType = type;
    }

    @Override
    public T convert(byte[] bytes, String charset) {
        String value = ConvertTool.convertToString(bytes, charset);
        return convert(value);
    }

    @Override
    public boolean isSuccessData(T t) {
        // A Page counts as successful only when its code equals "0". Any other non-null result is
        // accepted, so a null string, which converts to null, fails.
        if (t instanceof Page){
            // 服务端code=0时才算请求成功
            Page p = (Page)t;
            return StringUtils.isEqual("0", p.code);
        }
        return t != null;
    }

    public T convert(String value){
        if(value != null) {
            return GsonUtils.getGson().fromJson(value, mType);
        }else{
            return null;
        }
    }


}
