package org.velreren.basecard.v3.style.viewrender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.qyui.flexbox.yoga.AbsYogaLayout;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.widget.IconTextView;

/**
 * Applies the css class of a card, block or element, looked up in a theme, to its view, at the
 * given size.
 */
public interface IViewStyleRenderHelper {

    void render(Theme theme, String clazz, Card card, View container, int width, int height);

    void render(Theme theme, String clazz, Block block, View container, int width, int height);

    void render(Theme theme, String clazz, Block block, AbsYogaLayout yogaLayout, int width, int height);

    void render(Theme theme, String clazz, Element element, ViewGroup container, int width, int height);

    void render(Theme theme, String clazz, Element element, ImageView imageView, int width, int height);

    void render(Theme theme, String clazz, Element element, TextView textView, int width, int height);

    void render(Theme theme, String clazz, Element element, AbsYogaLayout yogaLayout, int width, int height);

    void render(Theme theme, String clazz, Meta meta, IconTextView iconTextView, int width, int height);

    void render(Theme theme, String clazz, IStyleGetter getter, View container, int width, int height);
}
