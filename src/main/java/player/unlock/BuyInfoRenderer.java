/*
 * Callback through which purchase information is handed to a view for display.
 */
package player.unlock;

import org.velreren.android.corejar.model.BuyInfo;

public interface BuyInfoRenderer {
    void renderWithData(BuyInfo buyinfo);
}
