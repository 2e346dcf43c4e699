/*
 * Supplies one shared Gson whose number handling tolerates bad input. Six adapters are registered
 * for both the primitive and the boxed forms of short, int, long, double, byte and float. Each
 * reads JSON null as null. When a value cannot be parsed as its number type, the adapter consumes
 * it; debug builds then throw JsonSyntaxException, and other builds log the error and give null.
 * getGson builds the instance lazily on first use and returns the same object after that.
 */
package org.velreren.speaker.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class GsonUtils {
    private static Gson gson = null;
    /**
     * nextInt accepts integral numbers and numeric strings; the result is narrowed by a cast, so
     * 70000 becomes 4464 without any error.
     */
    private static final TypeAdapter<Number> shortAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    int value = in.nextInt();
                    return Short.valueOf((short)value);
                } catch (NumberFormatException ex) {
                    // The failed value is consumed as a string so the reader moves past it;
                    // without this the next read would meet the same token again.
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        // The message is the reader's string form, which shows its position rather
                        // than the bad value.
                        throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                    } else {
                        // Outside debug, parsing carries on with null for this value instead of
                        // failing the whole document.
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // Writing passes the number through unchanged, and a null value is written as JSON
            // null.
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    // For example, 12 or "12" give 12, while 1.5 or "abc" throw
                    // NumberFormatException and reach the handler below.
                    return Integer.valueOf(in.nextInt());
                } catch (NumberFormatException ex) {
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                    } else {
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> longAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    // Values outside the long range, or values with a fraction, fail here as in
                    // the int case.
                    return Long.valueOf(in.nextLong());
                } catch (NumberFormatException ex) {
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        throw new JsonSyntaxException(new NumberFormatException(String.valueOf(in)));
                    } else {
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> doubleAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    return Double.valueOf(in.nextDouble());
                } catch (Exception ex) {
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        throw new JsonSyntaxException(ex);
                    } else {
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> byteAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    int value = in.nextInt();
                    // The value is narrowed the same way as in the short adapter: 300 becomes 44
                    // and 200 becomes -56.
                    return Byte.valueOf((byte)value);
                } catch (NumberFormatException ex) {
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        throw new JsonSyntaxException(ex);
                    } else {
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    private static final TypeAdapter<Number> floatAdapter = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    double value = in.nextDouble();
                    // The double is rounded to the nearest float, so precision beyond about seven
                    // significant digits is lost.
                    return Float.valueOf((float)value);
                } catch (Exception ex) {
                    in.nextString();
                    if(DebugLog.isDebug()) {
                        throw new JsonSyntaxException(ex);
                    } else {
                        ExceptionUtils.printStackTrace(ex);
                        return null;
                    }
                }
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * The method is synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized Gson getGson() {
        if(gson == null) {
            buildGson();
        }

        return gson;
    }

    private static void buildGson() {
        // Each adapter is registered for both the primitive and the boxed class, because Gson
        // looks these types up separately. HTML escaping is off, so characters such as < and = are
        // written as they are. Complex map key serialization writes maps with object keys as
        // arrays of key-value pairs.
        gson = (new GsonBuilder()).enableComplexMapKeySerialization().disableHtmlEscaping() .registerTypeAdapter(Integer.TYPE, intAdapter).registerTypeAdapter(Long.TYPE, longAdapter).registerTypeAdapter(Double.TYPE, doubleAdapter).registerTypeAdapter(Byte.TYPE, byteAdapter).registerTypeAdapter(Short.TYPE, shortAdapter).registerTypeAdapter(Float.TYPE, floatAdapter).registerTypeAdapter(Integer.class, intAdapter).registerTypeAdapter(Long.class, longAdapter).registerTypeAdapter(Double.class, doubleAdapter).registerTypeAdapter(Byte.class, byteAdapter).registerTypeAdapter(Short.class, shortAdapter).registerTypeAdapter(Float.class, floatAdapter).create();
    }
}
