/*
 * Contract for views that ViewTreeApplier visits and tells to apply themselves.
 */
package ui.view;

public interface Applicable {
    void apply();
}
