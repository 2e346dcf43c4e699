/*
 * Abstract source of response converters, looked up by target class.
 */
package convert;

import org.velreren.net.convert.IResponseConvert;

public abstract class ConvertProvider {
    public abstract <T> IResponseConvert<T> getConverter(Class<T> clazz);
}
