/*
 * Contract for a player overlay layer that is attached, shown and hidden.
 */
package playerlayer;

import android.view.ViewGroup;

public interface Layer {
    void initialize();

    void attachTo(ViewGroup viewGroup);

    void setInteractListener(InteractListener interactListener);

    void hide();

    void show();
}
