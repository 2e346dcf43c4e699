/*
 * Produces responses as strings: parse returns the text unchanged, and convert hands the bytes and
 * charset to ConvertTool.
 */
package convert;

import org.velreren.net.toolbox.ConvertTool;

class StringResponseConvert extends TypedResponseConvert<String> {
    @Override
    public String parse(String response, String charset) {
        return response;
    }

    @Override
    public String convert(byte[] data, String charset) {
        return ConvertTool.convertToString(data, charset);
    }
}
