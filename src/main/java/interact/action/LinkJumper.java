package interact.action;

import android.content.Context;

import java.util.Map;

import market.interact.ApiResponse;
import market.interact.InteractLink;
import market.interact.JsonNode;

/**
 * Opens what a marketing item links to: the link under linkKey in the item's detail, dispatched
 * with the pingback place (rpage, block, rseat) and the saved pay source code.
 */
public class LinkJumper {

    public static boolean jump(Context context, String aid, String rpage, String block, String rseat,
                               Map<String, String> tool, ApiResponse response, int position, String linkKey) {
        if (context == null || response == null) {
            return false;
        }
        JsonNode detail = response.getDetailAt(position);
        if (detail == null) {
            return false;
        }
        InteractLink link = detail.getNode(linkKey);
        if (link == null) {
            return false;
        }
        return link.dispatch(context, aid, rpage, block, block, rseat, FcStore.get(), "", "", "", "", tool);
    }
}
