/*
 * A key-value request parameter backed by Pair; the only constructor sets both to null.
 */
package app.request;

import androidx.core.util.Pair;

public class RequestParam2 extends Pair<String, String> {
    public String getKey() {
        return this.first;
    }

    public String getValue() {
        return this.second;
    }

    protected RequestParam2() {
        super(null, null);
    }
}
