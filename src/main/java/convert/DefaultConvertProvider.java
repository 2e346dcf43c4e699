/*
 * Supplies response converters from a fixed map keyed by exact target class. The private
 * constructor fills the map once, and create() is the only way to get an instance. Lookups never
 * add entries.
 */
package convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public class DefaultConvertProvider extends ConvertProvider {
    private Map<Class<?>, IResponseConvert<?>> converters;

    private DefaultConvertProvider() {
        converters = new ConcurrentHashMap<>();
        converters.put(String.class, new StringResponseConvert());
        converters.put(Object.class, new StringResponseConvert());
        converters.put(JSONObject.class, new JsonResponseConvert());
    }

    public static DefaultConvertProvider create() {
        return new DefaultConvertProvider();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> IResponseConvert<T> getConverter(Class<T> clazz) {
        // Lookup uses the exact class only. A subclass or unregistered type yields null, and
        // Object maps to the string converter.
        return (IResponseConvert<T>) converters.get(clazz);
    }
}
