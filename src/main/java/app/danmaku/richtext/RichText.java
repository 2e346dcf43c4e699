/*
 * Holds rich danmaku text as Gson-mapped fields and turns it into an Android SpannableString.
 * Spans arrive as a raw JSON array and are parsed lazily into typed SpanData objects. Each entry's
 * "type" value picks its class from a registry filled in the constructor. setSpans goes the other
 * way: it replaces the typed list and re-serializes it so the JSON stays in step.
 */
package app.danmaku.richtext;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.velreren.video.iv.danmaku.spannable.spans.SpanData;
import com.velreren.video.iv.danmaku.spannable.spans.ImageSpanData;
import com.velreren.video.iv.danmaku.spannable.spans.FontSizeSpanData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RichText {
    @SerializedName("txt")
    private String text;
    @SerializedName("fontColor")
    private String fontColor;
    @SerializedName("fontGradientColor")
    private List<String> fontGradientColor;
    @SerializedName("gradientDirection")
    private String gradientDirection;
    @SerializedName("fontSize")
    private String fontSize;
    @SerializedName("spans")
    private JsonArray spansJson;
    private transient List<SpanData> spans;
    /**
     * Transient, so Gson neither reads nor writes it; it is filled in the no-argument constructor,
     * which Gson calls when it creates instances.
     */
    private transient HashMap<String, Class<? extends SpanData>> spanTypes = new HashMap<>();

    public RichText() {
        spanTypes.put("fontSize", FontSizeSpanData.class);
        spanTypes.put("img", ImageSpanData.class);
    }

    /**
     * Builds the span list from the JSON array once, skipping entries of unknown type.
     */
    private void parseSpans() {
        // A non-null list, whether parsed earlier or given to setSpans, is reused as is, so the
        // JSON array is only read while no list exists.
        if (spans == null) {
            spans = new ArrayList<>();
            if (spansJson != null) {
                for (int i = 0; i < spansJson.size(); i++) {
                    JsonObject asJsonObject = spansJson.get(i).getAsJsonObject();
                    JsonElement element = asJsonObject.get("type");
                    if (element != null) {
                        Class spanClass = spanTypes.get(element.getAsString());
                        if (spanClass != null) {
                            // A new Gson deserializes the entry's own JSON into the registered
                            // class, so {"type":"img",...} becomes an ImageSpanData and
                            // unregistered types never reach the list.
                            spans.add((SpanData) new Gson()
                                    .fromJson(asJsonObject.toString(), spanClass));
                        }
                    }
                }
            }
        }
    }

    private void serializeSpans() {
        spansJson = new Gson().toJsonTree(spans).getAsJsonArray();
    }

    public SpannableString toSpannable() {
        parseSpans();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (SpanData span : spans) {
            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE: text inserted at a span's start joins the
            // span, text inserted at its end does not.
            builder.setSpan(span.createSpan(), span.getStartIndex(), span.getEndIndex(), 17);
        }
        return SpannableString.valueOf(builder);
    }

    public void setSpans(List<SpanData> spans) {
        this.spans = spans;
        serializeSpans();
    }

    public void setText(String text) {
        this.text = text;
    }
}
