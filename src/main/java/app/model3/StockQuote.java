/*
 * Holds a stock's name, code, market, price and change, and derives a percent change whenever
 * price and change are set. fromJson fills missing fields with defaults. toJson writes every field
 * except percent, and isSameAs treats two quotes as the same when their names match.
 */
package app.model3;

import app.util.StringUtil;
import voice.result.DataModels;

import org.json.JSONObject;

public class StockQuote implements DataModels.Model {
    public String name;
    public String code;

    public String market;

    private double price;
    private double percent;
    private double change;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("name", this.name);
            jsonobj.put("code", this.code);
            jsonobj.put("price", this.price);
            jsonobj.put("change", this.change);
            jsonobj.put("market", this.market);

            return jsonobj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        this.name = jsonobj.optString("name", "");
        this.code = jsonobj.optString("code", "");

        double price = jsonobj.optDouble("price", 0);
        double change = jsonobj.optDouble("change", 0);
        this.market = jsonobj.optString("market", "");

        // Going through setPriceAndChange keeps percent in step with the parsed numbers; missing
        // price and change both become 0, which gives percent 0.
        setPriceAndChange(price, change);

        return true;
    }

    @Override
    public boolean isSameAs(final DataModels.Model another) {
        if (another == null || !(another instanceof StockQuote))
            return false;
        final StockQuote bie = (StockQuote) another;

        // Only name is compared; code, market and the prices do not affect the result.
        if (!StringUtil.isEqual(name, bie.name))
            return false;

        return true;
    }

    public void setPriceAndChange(final double price, final double change) {
        this.price = price;
        this.change = change;

        // 百分比的计算方法：截断到两位小数
        double temp_f = this.price - this.change; // 现价减去涨跌额
        if (temp_f == 0) {
            this.percent = 0;
        } else {
            double weight  = this.change * 10000.0 / temp_f;
            // The cast applies to weight before the division, so the value is truncated toward
            // zero at two decimals: price 10.25 and change 0.25 give base 10.0, weight 250.0 and
            // percent 2.5.
            this.percent = (int) weight / 100.0;
        }
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets checked exceptions leave toJson unwrapped and undeclared.
        throw (T) thrown;
    }
}
