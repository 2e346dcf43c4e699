/*
 * Turns a JSON stream into a Layer with Gson, using a custom deserializer for the Layer type. The
 * deserializer reads the layer's layout fields through the default LayoutElement mapping, then its
 * index, background and animations. It builds the widget list by dispatching each entry on its
 * type string to a concrete widget class. The class for animation widgets is looked up in a static
 * registry that registerParseType fills and that all Parser instances share.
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
import com.velreren.animation.layer.model.widget.FallingBodyWidget;
import com.velreren.animation.layer.model.widget.ImageWidget;
import com.velreren.animation.layer.model.widget.TextWidget;
import com.velreren.animation.layer.model.widget.Widget;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 parse data to layer
 */
public class Parser {

    private static final String TYPE_ANIMATION = "animation";
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_FALLING_BODY = "fallingBody";
    private Gson gson;

    /**
     * Static, so it is shared across all instances. Only the animation entry is consulted by the
     * deserializer.
     */
    private static Map<String, Class<?>> clazzMap = new HashMap<>();

    private static class LayerDeserializer implements JsonDeserializer<Layer> {

        @Override
        public Layer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {

            JsonObject layerObject = (JsonObject) json;
            // The whole layer object is mapped onto LayoutElement, which picks up the layout
            // fields by name. The Layer is then built around that element.
            LayoutElement layoutElement = context.deserialize(json, LayoutElement.class);

            Layer layer = new Layer(layoutElement);

            // getAsJsonPrimitive returns null when the key is absent, so index and background keep
            // their defaults in that case.
            JsonPrimitive index = layerObject.getAsJsonPrimitive("index");
            if (index != null) {
                layer.setIndex(index.getAsInt());
            }

            JsonPrimitive background = layerObject.getAsJsonPrimitive("background");
            if (background != null) {
                layer.setBackground(background.getAsString());
            }

            JsonElement animationsElement = layerObject.get("animations");
            // When "animations" is missing, the element is null and deserializes to null. The
            // layer then carries a null list rather than an empty one.
            List<Animation> animations = context.deserialize(animationsElement, new TypeToken<List<Animation>>() {
            }.getType());
            layer.setAnimations(animations);

            List<Widget> widgetArrayList = new ArrayList<>();
            // The list is set before it is filled, so a layer without a "widgets" array gets an
            // empty list, not null.
            layer.setWidgets(widgetArrayList);

            JsonArray widgetsArray = layerObject.getAsJsonArray("widgets");
            if (widgetsArray != null) {
                for (int i = 0; i < widgetsArray.size(); i++) {
                    // Each entry is cast to JsonObject. A non-object entry throws
                    // ClassCastException, which LayerLoader's asynchronous path reports as a load
                    // failure.
                    JsonObject widgetObject = (JsonObject) widgetsArray.get(i);
                    //we should get widget by type
                    JsonPrimitive typePrimitive = widgetObject.getAsJsonPrimitive("type");
                    String type = null;
                    if (typePrimitive != null) {
                        type = typePrimitive.getAsString();
                    }

                    Widget widget = null;
                    if (TYPE_IMAGE.equals(type)) {
                        widget = context.deserialize(widgetObject, ImageWidget.class);
                    } else if (TYPE_ANIMATION.equals(type)) {
                        // The class is resolved from the registry at parse time, so entries typed
                        // "animation" become whatever class was last registered under that key.
                        widget = context.deserialize(widgetObject, clazzMap.get(TYPE_ANIMATION));
                    } else if (TYPE_TEXT.equals(type)) {
                        widget = context.deserialize(widgetObject, TextWidget.class);
                    } else if (TYPE_FALLING_BODY.equals(type)) {
                        // Falling-body entries carry their images in a separate "subWidgets"
                        // array. It is parsed as ImageWidget objects and attached after the widget
                        // itself is deserialized.
                        JsonElement imageResourceJsonElement = widgetObject.get("subWidgets");
                        List<ImageWidget> imageResourceList = context.deserialize(imageResourceJsonElement, new TypeToken<List<ImageWidget>>() {
                        }.getType());
                        widget = context.deserialize(widgetObject, FallingBodyWidget.class);
                        ((FallingBodyWidget) widget).setImageResourceList(imageResourceList);
                    } else {
                        // Entries with a missing or unrecognized type are skipped, so no null
                        // widget enters the list.
                        continue;
                    }

                    widgetArrayList.add(widget);
                }
            }

            return layer;
        }
    }

    public Parser() {
        // Only Layer gets the custom adapter; every nested type uses Gson's default reflective
        // mapping.
        gson = new GsonBuilder()
                .registerTypeAdapter(Layer.class, new LayerDeserializer())
                .create();
    }

    public static void registerParseType(String type, Class<?> clazz) {
        clazzMap.put(type, clazz);
    }

    public Layer parse(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        // The reader decodes with the platform default charset.
        return gson.fromJson(isr, Layer.class);
    }
}
