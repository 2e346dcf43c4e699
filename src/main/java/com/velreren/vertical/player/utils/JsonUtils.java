/*
 * Provides one shared Gson setup for converting between JSON text and objects, with forgiving
 * number reading and optional hooks around each parse. Number adapters are registered for
 * primitive and boxed types alike, so a malformed number becomes null instead of failing the whole
 * parse. fromJsonWithType rewrites the text through the global interceptor and then those listed
 * for the exact target type, parses it, and passes the result through the same chain; any
 * exception is logged, reported to those interceptors and returned as null.
 */
package com.velreren.vertical.player.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.basecore.utils.ExceptionUtils;

public class JsonUtils {

    private static JsonInterceptor globalInterceptor;
    /**
     * Per-type interceptors run after the global one, in list order; the key must equal the exact
     * Type passed to fromJsonWithType.
     */
    private static HashMap<Type, ArrayList<JsonInterceptor>> interceptorsByType = new HashMap<Type, ArrayList<JsonInterceptor>>();

    /**
     * Reads an int and narrows it to short, so out-of-range values wrap: 70000 becomes 4464.
     */
    private static final TypeAdapter<Number> shortAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                int intValue = in.nextInt();
                return (short) intValue;
            } catch (NumberFormatException e) {
                // Consumes the rejected token so the reader stays aligned and the rest of the
                // object still parses; "abc" or 1.5 thus read as null, while "42" in quotes reads
                // as 42.
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // No narrowing here: 3000000000 does not fit an int and reads as null.
                return in.nextInt();
            } catch (NumberFormatException e) {
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A fraction such as 1.5 or a value beyond the long range throws and reads as
                // null.
                return in.nextLong();
            } catch (NumberFormatException e) {
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> doubleAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return in.nextDouble();
            } catch (Exception e) {
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> byteAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                int intValue = in.nextInt();
                // Narrows like the short adapter: 300 becomes 44 and 200 becomes -56.
                return (byte) intValue;
            } catch (NumberFormatException e) {
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                // Narrowing to float drops precision, so 0.1 becomes the nearest float value.
                return (float) in.nextDouble();
            } catch (Exception e) {
                in.nextString();
            }

            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private Gson gson;
    /**
     * Declared after the adapters so they are already initialized when the constructor registers
     * them; placed above them, the builder would receive null.
     */
    private static final JsonUtils instance = new JsonUtils();

    private JsonUtils() {

        // Complex map keys are written as arrays of key/value pairs, and HTML escaping is off so <
        // and = stay literal. Adapters are registered for both primitive and boxed classes because
        // Gson looks each class up separately.
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()    //支持Map的key为复杂对象的形式
                .disableHtmlEscaping()
                .registerTypeAdapter(int.class, intAdapter)
                .registerTypeAdapter(long.class, longAdapter)
                .registerTypeAdapter(double.class, doubleAdapter)
                .registerTypeAdapter(byte.class, byteAdapter)
                .registerTypeAdapter(short.class, shortAdapter)
                .registerTypeAdapter(float.class, floatAdapter)
                .registerTypeAdapter(Integer.class, intAdapter)
                .registerTypeAdapter(Long.class, longAdapter)
                .registerTypeAdapter(Double.class, doubleAdapter)
                .registerTypeAdapter(Byte.class, byteAdapter)
                .registerTypeAdapter(Short.class, shortAdapter)
                .registerTypeAdapter(Float.class, floatAdapter).create();
    }

    public static JsonUtils getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            Object result = fromJsonWithType(json, clazz);
            // Primitives.wrap turns int.class into Integer.class, since Class.cast on a primitive
            // class rejects every non-null value; fromJson("5", int.class) returns Integer 5, and
            // a failed cast is logged and gives null.
            return Primitives.wrap(clazz).cast(result);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJsonWithType(String json, Type type) {
        try {
            if (globalInterceptor != null) {
                // Each beforeParse gets the text returned by the one before it, and the afterParse
                // results below chain the same way.
                json = globalInterceptor.beforeParse(type, json);
            }
            ArrayList<JsonInterceptor> interceptors = interceptorsByType.get(type);
            if (interceptors != null) {
                for (int i = 0, size = interceptors.size(); i < size; i++) {
                    json = interceptors.get(i).beforeParse(type, json);
                }
            }

            Object o = gson.fromJson(json, type);

            if (globalInterceptor != null) {
                o = globalInterceptor.afterParse(type, o);
            }

            if (interceptors != null) {
                for (int i = 0, size = interceptors.size(); i < size; i++) {
                    o = interceptors.get(i).afterParse(type, o);
                }
            }

            return (T) o;
        } catch (Exception e) {
            // onParseError receives the text as last rewritten before the failure; an exception
            // thrown by onParseError itself escapes this method.
            ExceptionUtils.printStackTrace(e);

            if (globalInterceptor != null) {
                globalInterceptor.onParseError(type, json, e);
            }

            ArrayList<JsonInterceptor> interceptors = interceptorsByType.get(type);
            if (interceptors != null) {
                for (int i = 0, size = interceptors.size(); i < size; i++) {
                    interceptors.get(i).onParseError(type, json, e);
                }
            }

            return null;
        }
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * The string beforeParse returns replaces the source for later interceptors and for Gson, and
     * the value afterParse returns replaces the parse result.
     */
    public interface JsonInterceptor {

        /**
         * 解析之前回调
         *
         * @param type 目标类型
         * @param json 即将要解析的源
         */
        String beforeParse(Type type, String json);

        /**
         * 解析之后回调
         *
         * @param type   目标类型
         * @param result 解析的结果
         * @param <T>    结果泛型
         * @return 实际返回的结果
         */
        <T> T afterParse(Type type, T result);

        /**
         * 解析出错时回调
         *
         * @param type 目标类型
         * @param json 解析源
         * @param e    异常信息
         */
        void onParseError(Type type, String json, Exception e);
    }

}
