package app.pingback;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pingback.PingbackBuilder;

/**
 * Act pingbacks that carry the fv of the entry that opened a page.
 */
public class Pingback2 {

    /** Sends a pingback of type t on rpage, block and rseat, with fv; empty values go out empty. */
    public static void send(Context context, String rpage, String block, String rseat, String fv, String t) {
        Map<String, String> params = new HashMap<>();
        params.put("fv", fv);
        PingbackBuilder.create(t, rpage, block, rseat, params).send();
    }
}
