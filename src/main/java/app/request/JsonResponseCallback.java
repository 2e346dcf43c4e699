/*
 * Base for callbacks that take a parsed BaseResponse and split it into data on success or an error
 * code and message otherwise, judged by comparing the response code with successCode. The data
 * type is read once, at construction, from the subclass's generic superclass.
 */
package app.request;

import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonResponseCallback<T> implements ResponseCallback<BaseResponse<T>> {
    private Type responseType = resolveType(getClass());
    protected String successCode = "A00000";

    protected abstract void onData(String code, T data);

    protected abstract void onError(String code, String msg);

    protected JsonResponseCallback() {
    }

    // Takes the type argument given by the concrete subclass, or Object when there is none
    private Type resolveType(Class<?> clazz) {
        Type superClass = clazz.getGenericSuperclass();
        // A subclass that names no type argument has a plain Class as superclass; for example new
        // JsonResponseCallback<User>(){} resolves to User.
        if (superClass instanceof Class) {
            return Object.class;
        }
        return ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getResponseType() {
        return this.responseType;
    }

    @Override
    public void onSuccess(int requestCode, BaseResponse<T> response) {
        // A null response or missing code is reported as an error with empty code and message.
        if (response == null || response.getResponseCode() == null) {
            onError("", "");
        } else if (response.getResponseCode().equals(this.successCode)) {
            onData(response.getResponseCode(), response.getData());
        } else {
            onError(response.getResponseCode(), response.getMsg());
        }
    }
}
