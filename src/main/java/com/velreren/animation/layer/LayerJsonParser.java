/*
 * Builds a Gson instance whose Layer adapter turns one layer JSON object into a Layer model. The
 * model gets its layout fields, an optional index and background, the animation list, and a widget
 * list. The widget list is built by switching on each widget's "type" string. Widgets whose type
 * is missing or is not one of the four handled kinds are dropped. A static class registry supplies
 * the target type for "animation" widgets.
 */
package com.velreren.animation.layer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.model.Layer;
import com.velreren.animation.layer.model.LayoutElement;
import com.velreren.animation.layer.model.widget.Widget;
import com.velreren.animation.layer.model.widget.FallingBodyWidget;
import com.velreren.animation.layer.model.widget.ImageWidget;
import com.velreren.animation.layer.model.widget.TextWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerJsonParser {

    /**
     * Static, so every parser shares it; getRegistry hands out this live map, and the "animation"
     * widget branch looks up its class here under that key.
     */
    private static Map<String, Class<?>> classRegistry = new HashMap<>();

    private Gson gson;

    public LayerJsonParser() {
        // Only Layer gets a custom adapter; animations and widgets requested through the context
        // fall back to Gson's reflective mapping.
        gson = new GsonBuilder()
                .registerTypeAdapter(Layer.class, new LayerDeserializer())
                .create();
    }

    /**
     * The layer JSON must be an object; its top-level fields are read a second time as a
     * LayoutElement.
     */
    private static class LayerDeserializer implements JsonDeserializer<Layer> {

        @Override
        public Layer deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
            JsonObject object = (JsonObject) element;
            LayoutElement layoutConfig = context.deserialize(element, LayoutElement.class);
            Layer model = new Layer(layoutConfig);

            // A missing key gives null here, so an absent index or background leaves the Layer's
            // own default untouched.
            JsonPrimitive index = object.getAsJsonPrimitive("index");

            if (index != null) {
                model.setIndex(index.getAsInt());
            }

            JsonPrimitive background = object.getAsJsonPrimitive("background");
            if (background != null) {
                model.setBackground(background.getAsString());
            }

            // When "animations" is absent, object.get yields null and Gson deserializes that to
            // null, so the layer can hold a null list; LayerPlayer checks for that before
            // iterating.
            List<Animation> animations = context.deserialize(object.get("animations"),
                    new TypeToken<List<Animation>>() {
                    }.getType());

            model.setAnimations(animations);

            // The list is attached before it is filled, so the layer always has a non-null widget
            // list, empty when "widgets" is missing.
            List<Widget> widgets = new ArrayList<>();
            model.setWidgets(widgets);
            JsonArray widgetItems = object.getAsJsonArray("widgets");
            if (widgetItems != null) {
                String type;
                for (int i = 0; i < widgetItems.size(); i++) {
                    // Each entry must be a JSON object or the cast throws; type stays null when
                    // the key is missing, which matches no branch below.
                    JsonObject obj = (JsonObject) widgetItems.get(i);
                    JsonPrimitive widgetType = obj.getAsJsonPrimitive("type");
                    if (widgetType != null) {
                        type = widgetType.getAsString();
                    } else {
                        type = null;
                    }

                    if ("image".equals(type)) {
                        widgets.add(context.<ImageWidget>deserialize(obj, ImageWidget.class));
                    } else if ("animation".equals(type)) {
                        // The target class comes from the static registry under "animation"; the
                        // cast passes the raw map value as a Type.
                        widgets.add(context.<Widget>deserialize(obj, (Type) LayerJsonParser.getRegistry().get("animation")));
                    } else if ("text".equals(type)) {
                        widgets.add(context.<TextWidget>deserialize(obj, TextWidget.class));
                    } else if ("fallingBody".equals(type)) {
                        FallingBodyWidget widget;

                        // Sub-widgets are read as a list of ImageWidget on their own, then set on
                        // the widget after its reflective deserialize, so this list is the one the
                        // widget keeps.
                        List<ImageWidget> subWidgets = context.deserialize(obj.get("subWidgets"),
                                new TypeToken<List<ImageWidget>>() {}.getType());

                        widget = context.deserialize(obj, FallingBodyWidget.class);
                        widget.setImageResourceList(subWidgets);

                        widgets.add(widget);
                    }
                }
            }

            return model;
        }
    }

    /**
     * Package-private and raw-typed; callers receive the shared static map itself, so changes
     * affect every parser.
     */
    static Map getRegistry() {
        return classRegistry;
    }

}
