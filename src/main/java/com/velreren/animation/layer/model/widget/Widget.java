package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.model.Action;
import com.velreren.animation.layer.model.LayoutElement;

/**
 * One element of a layer: its id (other widgets and animations refer to it), its type, the action
 * a click runs, and its layout. Each kind builds its own view.
 */
public abstract class Widget extends LayoutElement {

    @SerializedName("id")
    protected String id;
    @SerializedName("type")
    protected String type;
    @SerializedName("action")
    protected Action action;

    /** Builds the view of this kind of widget. */
    protected abstract View createView(Context context);

    /**
     * A new view for this widget, with the alpha, scale and rotation the layout gives (those not
     * given keep the view's own).
     */
    public View obtainView(Context context) {
        View view = createView(context);
        if (alpha != null) {
            view.setAlpha(alpha);
        }
        if (scaleX != null) {
            view.setScaleX(scaleX);
        }
        if (scaleY != null) {
            view.setScaleY(scaleY);
        }
        if (rotation != null) {
            view.setRotation(rotation);
        }
        return view;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Action getAction() {
        return action;
    }
}
