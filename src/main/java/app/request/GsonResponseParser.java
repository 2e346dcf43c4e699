/*
 * Turns a JSON response string into a BaseResponse whose data part has the type given at
 * construction, with any JSON null read into a String field becoming an empty string. parseString
 * builds the generic type BaseResponse<responseType> through buildResponseType and hands it to a
 * freshly built Gson that has the null-to-empty factory registered.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class GsonResponseParser extends ResponseParser<BaseResponse<?>> {
    private Type responseType;

    // Reads JSON null strings as empty strings
    public static class NullToEmptyStringAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            // Non-null tokens go through nextString, so a JSON number comes back as its text; the
            // null must be consumed with nextNull before returning, or the reader would stay on
            // it.
            if (reader.peek() != JsonToken.NULL) {
                return reader.nextString();
            }
            reader.nextNull();
            return "";
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing does not reverse the mapping: an empty string is written as "" and only a
            // Java null becomes JSON null.
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    }

    public static class NullToEmptyStringFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory has no adapter for the type, so every
            // non-String type keeps its default handling.
            if (type.getRawType() != String.class) {
                return null;
            }
            // The unchecked cast holds because this line is reached only when T is String.
            return (TypeAdapter<T>) new NullToEmptyStringAdapter();
        }
    }

    // BaseResponse parameterized with the configured data type
    private Type buildResponseType() {
        // Gson reads the actual type argument to decide how to bind the data field; for example a
        // responseType of Foo.class makes that field deserialize as Foo instead of as a generic
        // map.
        return new ParameterizedType() {
            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return BaseResponse.class;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{GsonResponseParser.this.responseType};
            }
        };
    }

    @Override
    public BaseResponse<?> parseString(String resStr) {
        // A new Gson is created on each call; a null input string yields null, and malformed JSON
        // makes Gson throw.
        return (BaseResponse) new GsonBuilder().registerTypeAdapterFactory(new NullToEmptyStringFactory()).serializeNulls().create().fromJson(resStr, buildResponseType());
    }

    @Override
    public BaseResponse<?> parseJson(JSONObject json) {
        // Returns null for any input; JSON objects are not parsed here.
        return null;
    }

    public GsonResponseParser(Type responseType) {
        this.responseType = responseType;
    }
}
