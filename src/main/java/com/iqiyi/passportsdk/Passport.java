package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.SdkContext;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry to the passport SDK: its init, the current user, and the request APIs. An API is an
 * interface whose methods name their address (Url), their method (Method) and their parameters
 * (Param); getHttpApi gives an instance that turns each call into an HttpRequest.
 */
public class Passport {
    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();

    public static void init(Context context, PassportConfig config) {
        SdkContext.context = context;
        PB.init(context, config);
        PassportInitState.initialized = true;
    }

    public static UserInfo getCurrentUser() {
        return PB.user();
    }

    public static boolean isLogin() {
        return PB.isLogin();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getHttpApi(final Class<T> apiClass) {
        Object api = sApis.get(apiClass);
        if (api == null) {
            api = Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(apiClass, args);
                }
                return buildRequest(method, args);
            });
            sApis.put(apiClass, api);
        }
        return (T) api;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static HttpRequest buildRequest(java.lang.reflect.Method method, Object[] args) {
        Class resultType = Object.class;
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                resultType = (Class) arg;
            } else if (arg instanceof ParameterizedType) {
                resultType = (Class) ((ParameterizedType) arg).getRawType();
            }
        }
        HttpRequest request = HttpRequest.create(resultType);
        Url url = method.getAnnotation(Url.class);
        if (url != null) {
            request.url(url.value());
        }
        Method httpMethod = method.getAnnotation(Method.class);
        if (httpMethod != null) {
            request.method(httpMethod.value());
        }
        Map<String, String> params = new HashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param && args[i] != null) {
                    params.put(((Param) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        request.params(params);
        return request;
    }
}
