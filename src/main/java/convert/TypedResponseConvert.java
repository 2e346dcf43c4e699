/*
 * Base converter that adds parse, which builds a typed value from already-decoded response text.
 */
package convert;

import org.velreren.net.convert.BaseResponseConvert;

public abstract class TypedResponseConvert<T> extends BaseResponseConvert<T> {
    public abstract T parse(String response, String charset);
}
