/*
 * Holds one shared Gson instance and runs every parse through a fixed pipeline. Listeners may
 * rewrite the JSON first, then a registered CardJSONReCodec decoder or Gson builds the object,
 * then listeners may replace the result, and Page or Event results get theme-based
 * post-processing. Listeners live in static state: one global listener plus per-Type lists, called
 * global first and then in registration order, each receiving the previous one's output. An
 * optional ParseTimingInfo collects timestamps across these steps. In debug builds failures are
 * rethrown; otherwise they are reported and null is returned.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.statistics.trace.ParseTimingInfo;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Column;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Row;
import org.velreren.basecard.v3.data.element.Stub;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.trace.DataParseTraceUtils;
import org.velreren.basecard.v3.debug.UploadBlockShot;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.parser.CardJSONReCodec;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.context.QyContext;

/**
 * Json解析器
 */
public class GsonParser {
    private static final String TAG = "GsonParser";
    /**
     * Replaced, not added to, by setGsonParserListener; it runs before any per-Type listener.
     */
    private static IGsonParserListener sGlobalGsonParserListener;
    private static IGsonParserListener sGsonParserListener;
    /**
     * Keys are compared by Type equality, so only parses requested with an equal Type reach a
     * given list.
     */
    private static HashMap<Type, ArrayList<IGsonParserListener>> mTypeArrayListHashMap = new HashMap<>();

    /**
     * 3.0版json协议中，对于各种类型的Element是使用content_t来标注的，
     * 所以需要根据Json中的值，使用指定Class来映射
     */
    private static final RuntimeTypeAdapterFactory<Element> runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory.of(Element.class, "content_t").
            registerSubtype(Meta.class, "meta").
            registerSubtype(Button.class, "button").
            registerSubtype(Image.class, "image").
            registerSubtype(Row.class, "row").
            registerSubtype(Column.class, "column").
            registerSubtype(Video.class, "video").
            registerSubtype(Stub.class, "stub").
            registerSubtype(Block.Body.class, "body");

    /**
     * The number adapters share one pattern: JSON null becomes Java null, and a value the reader
     * rejects is consumed, then rethrown in debug or reported and mapped to null. Here the int is
     * narrowed, so 70000 becomes 4464.
     */
    private static final TypeAdapter<Number> SHORT = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return (short) reader.nextInt();
            } catch (NumberFormatException e) {
                // Consuming the rejected value with nextString moves the reader past it. Without
                // this, the next read would hit the same bad token again.
                reader.nextString();
                if (CardContext.isDebug()) {
                    // String.valueOf(reader) adds the reader's position in the document to the
                    // message.
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(reader)));
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Values outside the int range or with a fraction, such as 1.5, fail in nextInt and take the
     * catch path.
     */
    private static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return reader.nextInt();
            } catch (NumberFormatException e) {
                reader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(reader)));
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);

                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Same pattern with nextLong, so values up to the long range are accepted.
     */
    private static final TypeAdapter<Number> LONG = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return reader.nextLong();
            } catch (NumberFormatException e) {
                reader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(new NumberFormatException(String.valueOf(reader)));
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);

                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Unlike the int-based adapters, this catches any Exception, so more than number format errors
     * get the same skip-and-null handling.
     */
    private static final TypeAdapter<Number> DOUBLE = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return reader.nextDouble();
            } catch (Exception e) {
                reader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(e);
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);

                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * The int is narrowed to a byte, so 200 becomes -56.
     */
    private static final TypeAdapter<Number> BYTE = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return (byte) reader.nextInt();
            } catch (NumberFormatException e) {
                reader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(e);
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);

                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Read as double and narrowed to float. Like DOUBLE, it catches any Exception.
     */
    private static final TypeAdapter<Number> FLOAT = new TypeAdapter<Number>() {
        public Number read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            try {
                return (float) reader.nextDouble();
            } catch (Exception e) {
                reader.nextString();
                if (CardContext.isDebug()) {
                    throw new JsonSyntaxException(e);
                }
                CardV3ExceptionHandler.onException(e, "", "GsonParser", 1, 100);
                return null;
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final GsonParser s_gsonParser = new GsonParser();

    private Gson mGson;

    private GsonParser() {
                // The number adapters are registered for both primitive and boxed types, so fields
                // of either kind use them. Pretty printing and disabled HTML escaping affect only
                // toJson output, where "<" stays literal.
                mGson = new GsonBuilder().enableComplexMapKeySerialization()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .registerTypeAdapter(int.class, INTEGER)
                .registerTypeAdapter(long.class, LONG)
                .registerTypeAdapter(double.class, DOUBLE)
                .registerTypeAdapter(byte.class, BYTE)
                .registerTypeAdapter(short.class, SHORT)
                .registerTypeAdapter(float.class, FLOAT)
                .registerTypeAdapter(Integer.class, INTEGER)
                .registerTypeAdapter(Long.class, LONG)
                .registerTypeAdapter(Double.class, DOUBLE)
                .registerTypeAdapter(Byte.class, BYTE)
                .registerTypeAdapter(Short.class, SHORT)
                .registerTypeAdapter(Float.class, FLOAT)
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                . create();
    }

    /**
     * The list is created on first use for a Type. Duplicates are kept, so a listener added twice
     * runs twice.
     */
    public static void addGsonParserListener(Type type, IGsonParserListener listener) {
        ArrayList<IGsonParserListener> listeners = mTypeArrayListHashMap.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mTypeArrayListHashMap.put(type, listeners);
        }
        listeners.add(listener);
    }

    public static GsonParser getInstance() {
        return s_gsonParser;
    }

    /**
     * Sends a parse trace only when tracing is enabled and timing was supplied. endHandleTime is
     * read here, before parse sets it for this call.
     */
    private <T> void onAfterHandle(ParseTimingInfo parseTiming, String json, Page page) {
        if (parseTiming != null && CardFloatUtil.isParseTraceEnabled()) {
            DataParseTraceUtils.ParseTrace parseTrace = new DataParseTraceUtils.ParseTrace();
            parseTrace.setStartParseTimeStamp(parseTiming.startParseTime);
            parseTrace.setEndParseTimeStamp(parseTiming.endParseTime);
            parseTrace.setStartHandleTimeStamp(parseTiming.startHandleTime);
            parseTrace.setEndHandleTimeStamp(parseTiming.endHandleTime);
            parseTrace.setPageName(page.getPageName());
            if (page.cardList != null) {
                parseTrace.setCardNum(page.cardList.size());
            }
            parseTrace.setPageId(parseTiming.pageId);
            DataParseTraceUtils.sendPageDataParseTimes(parseTrace, json);
        }
        // In debug logs, block types for the page's original id are collected for upload.
        if (CardLog.isDebug() && page.pageBase != null) {
            String originPageId = page.pageBase.getPageId();
            UploadBlockShot.getBlockTypes(QyContext.getAppContext(), originPageId);
        }
    }

    /**
     * Each listener's return value replaces the result, so a listener returning null passes null
     * on to the next one and to the caller.
     */
    private <T> T onAfterParse(ParseTimingInfo parseTiming, Type type, T ret) {
        T result = ret;
        if (sGlobalGsonParserListener != null) {
            result = sGlobalGsonParserListener.onAfterParser(type, result);
        }

        ArrayList<IGsonParserListener> listeners = mTypeArrayListHashMap.get(type);

        if (listeners != null)
        {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                result = listeners.get(i).onAfterParser(type, result);
            }
        }

        // The end time is taken after the listeners, so their work counts toward the parse span.
        if (parseTiming != null) {
            parseTiming.endParseTime = System.currentTimeMillis();
        }

        return result;
    }

    /**
     * The start time is taken before the listeners, so JSON rewriting counts toward the parse
     * span. The returned string is what actually gets parsed.
     */
    private String onBeforeParse(ParseTimingInfo parseTiming, String json, Type type) {
        String result = json;
        if (parseTiming != null) {
            parseTiming.startParseTime = System.currentTimeMillis();
        }

        if (sGlobalGsonParserListener != null) {
            result = sGlobalGsonParserListener.onBeforeParser(type, result);
        }

        ArrayList<IGsonParserListener> listeners = mTypeArrayListHashMap.get(type);

        if (listeners != null)
        {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                result = listeners.get(i).onBeforeParser(type, result);
            }
        }
        return result;
    }

    /**
     * errorCode holds the exception's simple class name, for example "JsonSyntaxException".
     * Listeners are notified before the exception is reported.
     */
    private void onError(ParseTimingInfo parseTiming, String json, Type type, Exception e) {
        if (parseTiming != null) {
            parseTiming.errorTime = System.currentTimeMillis();
            if (e != null) {
                parseTiming.errorCode = e.getClass().getSimpleName();
            }
        }

        if (sGlobalGsonParserListener != null) {
            sGlobalGsonParserListener.onException(type, json, e);
        }

        ArrayList<IGsonParserListener> listeners = mTypeArrayListHashMap.get(type);
        if (listeners != null)
        {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                listeners.get(i).onException(type, json, e);

            }
        }

        CardV3ExceptionHandler.onException(e, type + "解析失败", "card_v3");
    }

    public static void setGsonParserListener(IGsonParserListener gsonParserListener) {
        sGlobalGsonParserListener = gsonParserListener;
    }

    @Deprecated
    public <T> T parse(String json, Class<T> clazz) {

        return parse("CARD_BASE_NAME", json, clazz);
    }

    public <T> T parse(String themeFileType, String json, Class<T> clazz) {
        try {
            final Object obj = parse(themeFileType, json, (Type) clazz);
            // Primitives.wrap maps int.class to Integer.class, so a boxed result can be cast for a
            // primitive request. A mismatch throws ClassCastException and goes to the catch below.
            return Primitives.wrap(clazz).cast(obj);
        } catch (Exception e) {
            // The Type overload already returns null on release builds. This catch adds the same
            // handling for the cast failure.
            if (CardContext.isDebug()) {
                CardLog.e(TAG, clazz, " ", json);
                throw e;
            } else {
                return null;
            }
        }
    }

    /**
     * Same as the overload above, but a Card result also gets theme handling with defaultTheme as
     * the fallback.
     */
    public <T> T parse(String themeFileType, String json, Class<T> clazz, Theme defaultTheme) {
        try {
            final Object obj = parse(themeFileType, json, (Type) clazz);
            if (obj != null && obj instanceof Card) {
                PageParserInterceptor.handleCard(themeFileType, (Card) obj, defaultTheme);
            }
            return Primitives.wrap(clazz).cast(obj);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLog.e(TAG, clazz, " ", json);
                throw e;
            } else {
                return null;
            }
        }
    }

    /***
     * 解析json
     * @param type 解析的最顶层数据类型
     * @return 解析结果后的对象
     */
    public <T> T parse(String theme, String json, Type type) {
        return parse(null, theme, json, type);
    }

    @Deprecated
    public <T> T parse(String json, Type type) {
        return parse("CARD_BASE_NAME", json, type);
    }

    /**
     * The order is fixed: before-listeners, decode, after-listeners, then Page or Event handling.
     * Handling therefore sees the object after listeners have replaced it.
     */
    public <T> T parse(ParseTimingInfo parseTiming, String theme, String json, Type type) {
        try {
            json = onBeforeParse(parseTiming, json, type);
            //如果3.0框架中注册了对应的解析，则使用3.0框架内的Decoder
            CardJSONReCodec cardJSONReCodec = CardJSONReCodec.getInstance();
            // A registered decoder that accepts this JSON and Type takes priority. Gson with the
            // adapters above is used only otherwise.
            final Object obj = cardJSONReCodec != null && cardJSONReCodec.decoder.accept(json, type) ?
                    cardJSONReCodec.decoder.decode(json, type) : mGson.fromJson(json, type);
            Object parseObj = onAfterParse(parseTiming, type, obj);
            if (parseObj instanceof Page) {
                if (parseTiming != null) {
                    parseTiming.startHandleTime = System.currentTimeMillis();
                }
                // handlePage may return a different object. That object replaces parseObj, and it
                // is what gets traced and returned.
                parseObj = PageParserInterceptor.handlePage(theme, parseObj);
                onAfterHandle(parseTiming, json, (Page) parseObj);

                if (parseTiming != null) {
                    parseTiming.endHandleTime = System.currentTimeMillis();
                }
            } else if (parseObj instanceof Event) {
                ((Event) parseObj).afterParser(theme);
            }
            // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
            // assignment, not here.
            return (T) parseObj;
        } catch (Exception e) {
            // json here is the string after before-listeners rewrote it, so error reports carry
            // the rewritten text.
            onError(parseTiming, json, type, e);

            if (CardContext.isDebug()) {
                CardLog.e(TAG, type, " ", json);
                throw e;
            } else {
                return null;
            }
        }
    }

    @Deprecated
    public <T> T parse(ParseTimingInfo parseTiming, String json, Type type) {
        return parse(parseTiming, "CARD_BASE_NAME", json, type);
    }

    /**
     * onBeforeParser returns the JSON to parse and onAfterParser returns the object to continue
     * with. In both, the return value replaces the input for the next listener.
     */
    public static interface IGsonParserListener {
        String onBeforeParser(Type type, String json);
        void onException(Type type, String json, Exception e);
        <T> T onAfterParser(Type type, T data);
    }

    public String toJson(Object src) {
        return mGson.toJson(src);
    }
}
