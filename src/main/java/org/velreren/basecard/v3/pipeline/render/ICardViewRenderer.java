package org.velreren.basecard.v3.pipeline.render;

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
 * style 渲染接口
 *
 */
public interface ICardViewRenderer {

    /**
     * TextView
     *
     * @param pageTheme
     * @param nodeTheme
     * @param element
     * @param textView
     */
    void render(Theme pageTheme, String nodeTheme, Element element, TextView textView, int cardPos, int blockPos);

    /**
     *
     * @param pageTheme
     * @param nodeTheme
     * @param element
     * @param imageView
     */
    void render(Theme pageTheme, String nodeTheme, Element element, ImageView imageView, int cardPos, int blockPos);

    /**
     * YogaLayout
     *
     * @param pageTheme
     * @param nodeTheme
     * @param element
     * @param yogaLayout
     */
    void render(Theme pageTheme, String nodeTheme, Element element, AbsYogaLayout yogaLayout, int cardPos, int blockPos);

    /**
     * Generic ViewGroup overload. Java picks the most specific overload at compile time from the
     * declared argument types, so the declared type of the view variable decides which render
     * method runs.
     */
    void render(Theme pageTheme, String nodeTheme, Element element, ViewGroup view, int cardPos, int blockPos);
    /**
     * ImageTextView
     *
     * @param pageTheme
     * @param nodeTheme
     * @param meta
     * @param textView
     */
    void render(Theme pageTheme, String nodeTheme, Meta meta, IconTextView textView, int cardPos, int blockPos);

    /**
     * Layout
     *
     * @param pageTheme
     * @param nodeTheme
     * @param block
     * @param yogaLayout
     */
    void render(Theme pageTheme, String nodeTheme, Block block, AbsYogaLayout yogaLayout, int cardPos, int blockPos);

    /**
     * Block
     *
     * @param pageTheme
     * @param nodeTheme
     * @param block
     * @param view
     */
    void render(Theme pageTheme, String nodeTheme, Block block, View view, int cardPos, int blockPos);

    /**
     * CARD
     *
     * @param pageTheme
     * @param nodeTheme
     * @param card
     * @param view
     */
    void render(Theme pageTheme, String nodeTheme, Card card, View view, int cardPos, int blockPos);

    /**
     * Overload whose style source is an IStyleGetter instead of a Card, Block or Element, so
     * callers with only a getter can still render a view.
     */
    void render(Theme pageTheme, String nodeTheme, IStyleGetter getter, View view, int cardPos, int blockPos);
}
