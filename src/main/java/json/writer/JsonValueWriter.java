/*
 * Serializes a springfox Json by passing its value() string directly to the context's underlying
 * writer instead of writing the object field by field.
 */
package json.writer;

import serializer.ObjectWriter;
import serializer.SerializerContext;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueWriter implements ObjectWriter {

    public static final JsonValueWriter INSTANCE = new JsonValueWriter();

    @Override
    public void write(SerializerContext writer, Object object, Object fieldName, Type fieldType, int features) {
        // The cast throws ClassCastException if the writer is registered for any type other than
        // Json.
        Json json = (Json) object;
        writer.getWriter().write(json.value());
    }
}
