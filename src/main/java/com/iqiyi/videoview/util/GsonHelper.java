/*
 * Parses JSON through one shared Gson instance whose number adapters turn unparsable numeric
 * values into null instead of failing the whole document. fromJsonType runs the global listener's
 * beforeParse and then each per-type interceptor's beforeParse, in list order, each receiving the
 * previous output. It then parses the text and runs the afterParse hooks in the same order. Any
 * exception along the way is printed, reported to the same hooks through onParseError, and yields
 * null. The listener and interceptor map are static, so every caller shares them.
 */
package com.iqiyi.videoview.util;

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

public class GsonHelper {
    /**
     * Global hook that runs before the per-type interceptors in every phase; null means no global
     * hook.
     */
    private static JsonInterceptor listener = null;
    /**
     * Keyed by the exact Type passed to fromJsonType and looked up with equals, so a Class key
     * does not match a parameterized type with the same raw class.
     */
    private static HashMap<Type, ArrayList<JsonInterceptor>> interceptors = new HashMap<>();

    /**
     * beforeParse must return the text to pass on and afterParse the object to pass on, because
     * each return value replaces the previous one in the chain.
     */
    public interface JsonInterceptor {
        String beforeParse(Type type, String jsonString);
        <T> T afterParse(Type type, T tObject);
        void onParseError(Type type, String jsonString, Exception ex);
    }

    /**
     * Each number adapter follows the same pattern. A JSON null is consumed and yields null. A
     * value the typed read rejects is consumed with nextString and also yields null. Tokens that
     * nextString cannot read, such as objects, still throw.
     */
    private static final TypeAdapter<Number> shortAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // The cast truncates silently: 70000 fits in an int, so it becomes the short 4464
                // rather than null.
                return (short) in.nextInt();
            } catch (NumberFormatException e) {
            }
            // A failed nextInt leaves the token unread, so it must be consumed here or the reader
            // would be out of step with the rest of the document.
            in.nextString();
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * A fraction such as 3.7 or a value beyond int range, such as 3000000000, makes nextInt throw
     * NumberFormatException, so the field becomes null rather than a rounded or wrapped number.
     */
    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return in.nextInt();
            } catch (NumberFormatException e) {
            }
            in.nextString();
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
                return in.nextLong();
            } catch (NumberFormatException e) {
            }
            in.nextString();
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Unlike the integer adapters, this catch takes any Exception, so other read errors also fall
     * through to nextString.
     */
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
            }
            in.nextString();
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Like the short adapter, the cast wraps: 200 becomes the byte -56.
     */
    private static final TypeAdapter<Number> byteAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return (byte) in.nextInt();
            } catch (NumberFormatException e) {
            }
            in.nextString();
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Doubles beyond float range become infinity after the cast instead of null.
     */
    private static final TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return (float) in.nextDouble();
            } catch (Exception e) {
            }
            in.nextString();
            return null;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    private static final GsonHelper INSTANCE = new GsonHelper();
    private Gson gson;

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    private GsonHelper() {
        // Each lenient adapter is registered for both the primitive and the boxed class, so fields
        // declared either way get the same tolerant reading. HTML escaping is off, so characters
        // like < and & are written literally. Maps with complex keys are serialized as arrays of
        // key/value pairs.
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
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
                .registerTypeAdapter(Float.class, floatAdapter)
                .create();
    }

    /**
     * Primitives.wrap turns int.class into Integer.class, so the cast also works when a primitive
     * class is requested. A null parse result casts to null, and a ClassCastException from a
     * mismatched hook result is caught and also returns null.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        try {
            Object object = fromJsonType(json, clazz);
            return Primitives.wrap(clazz).cast(object);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * The return cast is unchecked, so if a hook returns an object of a different type, the
     * failure surfaces at the caller's assignment, not here.
     */
    public <T> T fromJsonType(String jsonString, Type type) {
        Object object = null;
        String content = jsonString;
        try {
            if (listener != null) {
                content = listener.beforeParse(type, content);
            }

            // The list is fetched once and reused for the afterParse pass, so both passes see the
            // same interceptors.
            ArrayList<JsonInterceptor> ls = interceptors.get(type);
            if (ls != null) {
                final int len = ls.size();
                for (int i = 0; i < len; i++) {
                    content = ls.get(i).beforeParse(type, content);
                }
            }

            // Gson returns null for null or empty text, and that null is still passed through
            // every afterParse hook.
            object = gson.fromJson(content, type);

            if (listener != null) {
                object = listener.afterParse(type, object);
            }
            if (ls != null) {
                final int len = ls.size();
                for (int i = 0; i < len; i++) {
                    object = ls.get(i).afterParse(type, object);
                }
            }

        } catch (Exception e) {
            // content holds the text as last rewritten by the beforeParse hooks, so onParseError
            // receives that text rather than the caller's original. Exceptions thrown by the hooks
            // themselves also end up here.
            ExceptionUtils.printStackTrace(e);
            if (listener != null) {
                listener.onParseError(type, content, e);
            }

            // Looked up again because the list from the try block is out of scope in this handler.
            ArrayList<JsonInterceptor> ls = interceptors.get(type);
            if (ls != null) {
                final int len = ls.size();
                for (int i = 0; i < len; i++) {
                    ls.get(i).onParseError(type, content, e);
                }
            }
            object = null;
        }

        return (T) object;
    }
}
