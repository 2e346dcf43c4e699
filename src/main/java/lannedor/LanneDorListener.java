/*
 * Callbacks through which the adapter reports row clicks and asks which row style to use.
 */
package lannedor;

import android.view.View;

public interface LanneDorListener {

    void onItemClick(View view);

    boolean useNewStyle();
}
