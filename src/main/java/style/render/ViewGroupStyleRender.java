/*
 * Restricts ViewStyleSetRender to ViewGroup subclasses and adds no members.
 */
package style.render;

import android.view.ViewGroup;

public class ViewGroupStyleRender<V extends ViewGroup> extends ViewStyleSetRender<V> {
}
