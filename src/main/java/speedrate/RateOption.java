/*
 * Pairs a speed rate value, such as 100 or 125, with its display label.
 */
package speedrate;

public class RateOption {
    public int rate;
    public String label;

    public RateOption(int rate, String label) {
        this.rate=rate;
        this.label=label;
    }
}
