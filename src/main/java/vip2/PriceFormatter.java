package vip2;

import java.math.BigDecimal;

/**
 * Prices for display: a price in fen becomes yuan with at most two decimals and no trailing
 * zeros (1990 gives "19.9", 2000 gives "20").
 */
public final class PriceFormatter {

    public static final PriceFormatter INSTANCE = new PriceFormatter();

    private PriceFormatter() {
    }

    public static String format(int fen) {
        return formatValue(BigDecimal.valueOf(fen).movePointLeft(2).toPlainString());
    }

    /** Drops the trailing zeros of a decimal number text ("21.50" gives "21.5"); other text is returned as is. */
    public static String formatValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            BigDecimal d = new BigDecimal(value.trim()).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
