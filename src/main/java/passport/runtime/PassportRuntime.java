package passport.runtime;

import app.annotations.MethodAlias;
import app.annotations.MethodOrder;
import app.annotations.ParamAlias;
import app.passport.ClientInfo;
import app.passport.FeatureFlags;
import app.passport.PassportHost;

import net.rentarex.HttpRequest;
import net.rentarex.RequestExecutor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parts the host gave the passport SDK at init, and the SDK's request APIs. An API is an
 * interface whose methods name their address (MethodAlias), their method (MethodOrder: 1 is POST,
 * carried as the request's timeout) and their parameters (ParamAlias); addApi makes an instance
 * that turns each call into an HttpRequest.
 */
public class PassportRuntime {
    private static final PassportRuntime INSTANCE = new PassportRuntime();

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();
    private ClientInfo clientInfo;
    private PassportHost passportHost;
    private FeatureFlags featureFlags;
    private RequestExecutor requestExecutor;
    private Object callback;
    private Object optionalHandler;
    private Object optionalListener;

    private PassportRuntime() {
    }

    public static PassportRuntime getInstance() {
        return INSTANCE;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public PassportHost getPassportHost() {
        return passportHost;
    }

    public void setPassportHost(PassportHost passportHost) {
        this.passportHost = passportHost;
    }

    public FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    public void setFeatureFlags(FeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
    }

    public RequestExecutor getRequestExecutor() {
        return requestExecutor;
    }

    public void setRequestExecutor(RequestExecutor requestExecutor) {
        this.requestExecutor = requestExecutor;
    }

    /** The host's callback object of the SDK. */
    public Object getCallback() {
        return callback;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /** The optional feature handler, null unless the host has one. */
    public Object getFeatureApi() {
        return optionalHandler;
    }

    public void setOptionalHandler(Object optionalHandler) {
        this.optionalHandler = optionalHandler;
    }

    /** The optional listener, null unless the host has one. */
    public Object getOtherApi() {
        return optionalListener;
    }

    public void setOptionalListener(Object optionalListener) {
        this.optionalListener = optionalListener;
    }

    public void addApi(Class<?> apiClass) {
        if (apiClass != null && apiClass.isInterface() && !apis.containsKey(apiClass)) {
            apis.put(apiClass, Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return buildRequest(method, args);
                    }));
        }
    }

    /** The API instance of apiClass, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> apiClass) {
        addApi(apiClass);
        return (T) apis.get(apiClass);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static HttpRequest buildRequest(Method method, Object[] args) {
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
        MethodAlias alias = method.getAnnotation(MethodAlias.class);
        if (alias != null) {
            request.setUrl(alias.value());
        }
        MethodOrder order = method.getAnnotation(MethodOrder.class);
        request.setTimeout(order != null ? order.value() : 0);
        Map<String, String> params = new HashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof ParamAlias && args[i] != null) {
                    params.put(((ParamAlias) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        request.setParams(params);
        return request;
    }
}
