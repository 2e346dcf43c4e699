/*
 * Final class with no declared fields or methods; it holds nothing.
 */
package org.velreren.basecore.widget.ui;

public final class WidgetPlaceholder {
}
