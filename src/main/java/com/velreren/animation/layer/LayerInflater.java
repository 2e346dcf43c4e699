/*
 * Builds a RelativeLayout view tree from a parsed Layer. A first pass creates each widget's view,
 * gives it a fresh view id and records it in the player's id map under its widget id. A second
 * pass adds the views with their size and relative-layout rules, so a rule can refer to any
 * sibling, including one declared later. Clicks on widgets that carry an action go to the player's
 * action executor, and attaching the root view starts the player's show animations.
 */
package com.velreren.animation.layer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.animation.layer.internal.Utils;
import com.velreren.animation.layer.model.Layer;
import com.velreren.animation.layer.model.LayoutElement;
import com.velreren.animation.layer.model.widget.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 providing method to generate view based on layers
 */
public class LayerInflater {

    private Context context;
    /**
     * Supplies the id map, the action executor and the animation manager used by inflate.
     */
    private LayerPlayer engine;

    public LayerInflater(Context context, LayerPlayer engine) {
        this.context = context;
        this.engine = engine;
    }

    /**
     * Copies margins and positioning flags from the element onto the view's existing
     * RelativeLayout.LayoutParams. The view must therefore already have been added with such
     * params, or the cast fails. Margins are converted to pixels only when set. A sibling rule is
     * added only when its referenced id is found in idMaps; otherwise it is dropped without error.
     */
    public static void addLayoutRules(LayoutElement element, View view, Map<String, View> idMaps) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (element.getMarginTop() != null) {
            params.topMargin = Utils.getDimenInPx(view.getContext(), element.getMarginTop());
        }

        if (element.getMarginLeft() != null) {
            params.leftMargin = Utils.getDimenInPx(view.getContext(), element.getMarginLeft());
        }

        if (element.getMarginBottom() != null) {
            params.bottomMargin = Utils.getDimenInPx(view.getContext(), element.getMarginBottom());
        }

        if (element.getMarginRight() != null) {
            params.rightMargin = Utils.getDimenInPx(view.getContext(), element.getMarginRight());
        }

        if (element.isAlignParentBottom()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        if (element.isAlignParentLeft()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        if (element.isAlignParentRight()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (element.isAlignParentTop()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        if (element.isCenterHorizontal()) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        if (element.isCenterVertical()) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        if (element.isCenterInParent()) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // idMaps maps widget ids to views, and the rule uses the target view's generated Android
        // id. For example, an element with below "title" gets a BELOW rule with the id assigned to
        // the title view.
        if (element.getAbove() != null && idMaps.get(element.getAbove()) != null) {
            params.addRule(RelativeLayout.ABOVE, idMaps.get(element.getAbove()).getId());
        }

        if (element.getBelow() != null && idMaps.get(element.getBelow()) != null) {
            params.addRule(RelativeLayout.BELOW, idMaps.get(element.getBelow()).getId());
        }

        if (element.getToLeftOf() != null && idMaps.get(element.getToLeftOf()) != null) {
            params.addRule(RelativeLayout.LEFT_OF, idMaps.get(element.getToLeftOf()).getId());
        }

        if (element.getToRightOf() != null && idMaps.get(element.getToRightOf()) != null) {
            params.addRule(RelativeLayout.RIGHT_OF, idMaps.get(element.getToRightOf()).getId());
        }

        if (element.getAlignBottom() != null && idMaps.get(element.getAlignBottom()) != null) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, idMaps.get(element.getAlignBottom()).getId());
        }

        if (element.getAlignLeft() != null && idMaps.get(element.getAlignLeft()) != null) {
            params.addRule(RelativeLayout.ALIGN_LEFT, idMaps.get(element.getAlignLeft()).getId());
        }

        if (element.getAlignRight() != null && idMaps.get(element.getAlignRight()) != null) {
            params.addRule(RelativeLayout.ALIGN_RIGHT, idMaps.get(element.getAlignRight()).getId());
        }

        if (element.getAlignTop() != null && idMaps.get(element.getAlignTop()) != null) {
            params.addRule(RelativeLayout.ALIGN_TOP, idMaps.get(element.getAlignTop()).getId());
        }
    }

    /**
     * converting a layer to view
     */
    public View inflate(final Layer layer) {
        final RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setId(Utils.generateViewId());
        // Without a background string, the root keeps the default RelativeLayout background.
        if (layer.getBackground() != null) {
            rootLayout.setBackgroundColor(Utils.parseColorSafely(layer.getBackground()));
        }

        // The map belongs to the player, not to this call. Ids from layers inflated earlier by the
        // same player stay resolvable, and a repeated widget id overwrites the older entry.
        final Map<String, View> idMaps = engine.getIdMaps();
        final List<View> views = new ArrayList<View>();

        for (final Widget widget : layer.getWidgets()) {
            View view = widget.obtainView(context);
            if (widget.getAction() != null) {
                // The listener captures the widget and passes its action to the player's executor
                // when clicked.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        engine.getActionExecutor().execute(widget.getAction());
                    }
                });
            }
            // each view must has a valid id for layout.
            view.setId(Utils.generateViewId());
            // Each view is registered before any rules are applied, which lets a widget reference
            // a sibling defined after it.
            idMaps.put(widget.getId(), view);
            views.add(view);
        }

        // views was filled in the order of getWidgets, so the index pairs each widget with the
        // view built for it in the first pass.
        int index = 0;
        for (Widget widget : layer.getWidgets()) {
            View view = views.get(index++);
            // The params are created here from the widget's width and height in pixels.
            // addLayoutRules then changes these same params, which is why it runs after addView.
            rootLayout.addView(view, new RelativeLayout.LayoutParams(
                    Utils.getDimenInPx(context, widget.getWidth()),
                    Utils.getDimenInPx(context, widget.getHeight())
            ));
            addLayoutRules(widget, view, idMaps);
        }

        // This fires on every attach, so re-attaching the same root triggers the show animations
        // again. Detaching does nothing.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                engine.getAnimationManager().triggerAnimationsOnShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        return rootLayout;
    }
}
