/*
 * Copies a LayoutElement's margins and RelativeLayout rules onto a view's existing layout params,
 * in place. Margins are converted to pixels through Utils.getDimenInPx. Alignment and centering
 * rules are added for each flag that is true. Sibling rules resolve an id string to a view through
 * the given map and use that view's integer id as the anchor.
 */
package com.velreren.animation.layer;

import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.animation.layer.model.LayoutElement;

import com.velreren.animation.layer.internal.Utils;

import java.util.Map;

public class LayoutRuleApplier {

    /**
     * The view must already carry RelativeLayout.LayoutParams or the cast throws; the params
     * object is edited directly, without calling setLayoutParams or requestLayout.
     */
    public static void applyLayoutRules(LayoutElement layoutConfig, View view, Map<String, View> views) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A null margin keeps whatever value the params already hold; only margins that are set
        // overwrite.
        if (layoutConfig.getMarginTop() != null) {
            lp.topMargin = Utils.getDimenInPx(view.getContext(), layoutConfig.getMarginTop());
        }
        if (layoutConfig.getMarginLeft() != null) {
            lp.leftMargin = Utils.getDimenInPx(view.getContext(), layoutConfig.getMarginLeft());
        }
        if (layoutConfig.getMarginBottom() != null) {
            lp.bottomMargin = Utils.getDimenInPx(view.getContext(), layoutConfig.getMarginBottom());
        }
        if (layoutConfig.getMarginRight() != null) {
            lp.rightMargin = Utils.getDimenInPx(view.getContext(), layoutConfig.getMarginRight());
        }
        // Flags only add rules: a false flag never removes a rule that the params already carry.
        if (layoutConfig.isAlignParentBottom()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (layoutConfig.isAlignParentLeft()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (layoutConfig.isAlignParentRight()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (layoutConfig.isAlignParentTop()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (layoutConfig.isCenterHorizontal()) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (layoutConfig.isCenterVertical()) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (layoutConfig.isCenterInParent()) {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // A sibling rule is skipped when its id is null or the map has no live view for it, so
        // "below": "header" adds nothing when "header" is missing or collected. The rule uses the
        // anchor's getId as it is, View.NO_ID included.
        if (layoutConfig.getAbove() != null && views.get(layoutConfig.getAbove()) != null) {
            lp.addRule(RelativeLayout.ABOVE, views.get(layoutConfig.getAbove()).getId());
        }
        if (layoutConfig.getBelow() != null && views.get(layoutConfig.getBelow()) != null) {
            lp.addRule(RelativeLayout.BELOW, views.get(layoutConfig.getBelow()).getId());
        }
        if (layoutConfig.getToLeftOf() != null && views.get(layoutConfig.getToLeftOf()) != null) {
            lp.addRule(RelativeLayout.LEFT_OF, views.get(layoutConfig.getToLeftOf()).getId());
        }
        if (layoutConfig.getToRightOf() != null && views.get(layoutConfig.getToRightOf()) != null) {
            lp.addRule(RelativeLayout.RIGHT_OF, views.get(layoutConfig.getToRightOf()).getId());
        }

        // Edge alignment uses the same lookup and skip rules as the positional rules above.
        if (layoutConfig.getAlignBottom() != null && views.get(layoutConfig.getAlignBottom()) != null) {
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, views.get(layoutConfig.getAlignBottom()).getId());
        }
        if (layoutConfig.getAlignLeft() != null && views.get(layoutConfig.getAlignLeft()) != null) {
            lp.addRule(RelativeLayout.ALIGN_LEFT, views.get(layoutConfig.getAlignLeft()).getId());
        }
        if (layoutConfig.getAlignRight() != null && views.get(layoutConfig.getAlignRight()) != null) {
            lp.addRule(RelativeLayout.ALIGN_RIGHT, views.get(layoutConfig.getAlignRight()).getId());
        }
        if (layoutConfig.getAlignTop() != null && views.get(layoutConfig.getAlignTop()) != null) {
            lp.addRule(RelativeLayout.ALIGN_TOP, views.get(layoutConfig.getAlignTop()).getId());
        }
    }
}
