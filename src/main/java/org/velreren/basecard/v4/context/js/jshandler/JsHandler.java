/*
 * Base class for objects exposed to JavaScript. The constructor registers the handler with the
 * engine's card interface and keeps the id it returns. getJsData packs that id together with the
 * subclass's getInitData into JSON. The engine is held weakly, so getJsEngine can return null
 * after the engine has been released.
 */
package org.velreren.basecard.v4.context.js.jshandler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v4.context.js.IJsEngine;

public abstract  class JsHandler {

    private WeakReference<IJsEngine> mIJsEngineWeakReference;
    private String mHandlerId;

    public JsHandler(@NonNull IJsEngine iJsEngine) {
        attachEngine(iJsEngine);
    }


    private String getHandlerId() {
        return mHandlerId;
    }

    /**
     * Each call registers this object again and replaces the stored id with whatever registObj
     * returns.
     */
    protected void attachEngine(@NonNull IJsEngine iJsEngine) {
        mIJsEngineWeakReference = new WeakReference<>(iJsEngine);
        mHandlerId = iJsEngine.getCardJsInterface().registObj(this);
    }

    /**
     * Only public fields are found, including inherited ones. A missing or non-public field is
     * logged and gives null.
     */
    protected Object getFieldJson(Object target, String key) {
        Class<?> cls = target.getClass();
        try {
            Field field = cls.getField(key);
            Object content = field.get(target);
            return GsonParser.getInstance().toJson(content);
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Produces output such as {"handlerId":"<id>","data":{...}}; because HashMap order is not
     * fixed, readers must look values up by key.
     */
    public String getJsData() {
        Map<String, Object> map = new HashMap<>();
        map.put("handlerId", getHandlerId());
        map.put("data", getInitData());
        return GsonParser.getInstance().toJson(map);
    }

    public abstract Object getInitData();


    @Nullable
    public IJsEngine getJsEngine() {
        if (mIJsEngineWeakReference != null) {
            return mIJsEngineWeakReference.get();
        }
        return null;
    }
}
