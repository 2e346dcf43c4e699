package org.velreren.basecard.common.widget.textview;

/**
 * A view that tells its {@link ViewType}.
 */
public interface ViewTypeProvider {

    /**
     * @return the kind of this view, or null when it has none
     */
    ViewType getViewType();
}
