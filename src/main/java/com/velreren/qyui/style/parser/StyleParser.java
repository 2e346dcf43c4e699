package com.velreren.qyui.style.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.SpaceAttribute;
import com.velreren.qyui.style.unit.StyleSize;

import app.style.StyleProvider;

/**
 * Reads one css property ("width: 12px") into its style. A valid style is also put into the style
 * set that is given. A value naming a style of the theme's style provider takes that style's value.
 *
 * @param <T> the style that the property reads into
 */
public final class StyleParser<T> {

    /** Makes the style of a property from its css name and value text (the style set may be null). */
    public interface Factory<T> {
        T create(StyleSet styleSet, String name, String cssValueText);
    }

    /** Puts a style into a style set. */
    public interface Loader<T> {
        void load(StyleSet styleSet, T style);
    }

    private final Factory<T> mFactory;
    private final Loader<T> mLoader;

    public StyleParser(Factory<T> factory, Loader<T> loader) {
        mFactory = factory;
        mLoader = loader;
    }

    public AbsStyle<?> parse(StyleSet styleSet, StyleProvider provider, String name, String cssValueText) {
        String text = cssValueText;
        if (provider != null && text != null) {
            AbsStyle<?> named = provider.getStyle(text.trim());
            if (named != null && named.valid()) {
                text = String.valueOf(named.getAttribute());
            }
        }
        T style = mFactory.create(styleSet, name, text == null ? "" : text.trim());
        AbsStyle<?> result = (AbsStyle<?>) style;
        if (styleSet != null && mLoader != null && result != null && result.valid()) {
            mLoader.load(styleSet, style);
        }
        return result;
    }

    /**
     * The parser of a style class, as its static INSTANCE (or Companion) gives it.
     */
    public static final class Companion<T> {
        private final StyleParser<T> mParser;

        public Companion(Factory<T> factory, Loader<T> loader) {
            mParser = new StyleParser<>(factory, loader);
        }

        public StyleParser<T> parser() {
            return mParser;
        }

        public StyleParser<T> obtainParser() {
            return mParser;
        }

        public Companion<T> getInstance() {
            return this;
        }

        /** Reads the property and puts the style into the style set. */
        public void putStyle(StyleSet styleSet, StyleProvider provider, String name, String cssValueText) {
            mParser.parse(styleSet, provider, name, cssValueText);
        }
    }

    // ---------------------------------------------------------------- value readers (null: unreadable)

    public static StyleSize readSize(String text) {
        try {
            return StyleSize.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "#RGB", "#RRGGBB", "#AARRGGBB", "rgb(r,g,b)", "rgba(r,g,b,a)" (a from 0 to 1) or a colour name. */
    public static Integer readColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String v = text.trim().toLowerCase();
        try {
            if (v.startsWith("rgb")) {
                String[] p = v.substring(v.indexOf('(') + 1, v.lastIndexOf(')')).split(",");
                int r = Integer.parseInt(p[0].trim());
                int g = Integer.parseInt(p[1].trim());
                int b = Integer.parseInt(p[2].trim());
                int a = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if (v.length() == 4 && v.charAt(0) == '#') {
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An integer ("3", "3px", "45deg", "3.0"). */
    public static Integer readInt(String text) {
        Float f = readFloat(text);
        return f == null ? null : Math.round(f);
    }

    /** A number, with or without a unit ("0.5", "45deg", "2px"). */
    public static Float readFloat(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String v = text.trim().toLowerCase();
        int end = v.length();
        while (end > 0 && !Character.isDigit(v.charAt(end - 1)) && v.charAt(end - 1) != '.') {
            end--;
        }
        try {
            return Float.parseFloat(v.substring(0, end));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "dx dy radius colour" ("0 2px 4px #33000000"): {dx, dy, radius, colour}, sizes in pixels. */
    public static int[] readShadow(String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        String[] p = v.split("\\s+");
        if (p.length < 4) {
            return null;
        }
        StyleSize dx = readSize(p[0]);
        StyleSize dy = readSize(p[1]);
        StyleSize radius = readSize(p[2]);
        StringBuilder color = new StringBuilder(p[3]);
        for (int i = 4; i < p.length; i++) {
            color.append(' ').append(p[i]);
        }
        Integer c = readColor(color.toString());
        if (dx == null || dy == null || radius == null || c == null) {
            return null;
        }
        return new int[]{(int) dx.getSize(), (int) dy.getSize(), (int) radius.getSize(), c};
    }

    /**
     * A margin or padding ("10px 20px"), or one side of it when the name ends in "-left", "-top",
     * "-right" or "-bottom": that side of the given spacing (0 elsewhere) is replaced.
     */
    public static SpaceAttribute readSpace(String name, String text, AbsStyle<SpaceAttribute> current) {
        try {
            String side = null;
            if (name != null) {
                for (String s : new String[]{"left", "top", "right", "bottom"}) {
                    if (name.endsWith("-" + s) || name.endsWith("_" + s)) {
                        side = s;
                        break;
                    }
                }
            }
            if (side == null) {
                return SpaceAttribute.parse(text);
            }
            SpaceAttribute base = current != null && current.valid() ? current.getAttribute() : SpaceAttribute.parse("0");
            return base.withSide(side, StyleSize.parse(text));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "4px" for all corners or "4px 4px 0 0": the four corner radii in pixels. */
    public static float[] readCorners(String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        String[] p = v.split("\\s+");
        float[] v4 = new float[Math.min(p.length, 4)];
        for (int i = 0; i < v4.length; i++) {
            StyleSize size = readSize(p[i]);
            if (size == null) {
                return null;
            }
            v4[i] = size.getSize();
        }
        switch (v4.length) {
            case 1:
                return new float[]{v4[0], v4[0], v4[0], v4[0]};
            case 2:
                return new float[]{v4[0], v4[1], v4[0], v4[1]};
            case 3:
                return new float[]{v4[0], v4[1], v4[2], v4[1]};
            default:
                return v4;
        }
    }

    /** A name: the trimmed text, null when empty. */
    public static String readName(String text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) ? null : text.trim();
    }

    /** Colours separated by spaces or commas outside brackets ("#FF0000 #0000FF"). */
    public static int[] readColors(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        java.util.List<Integer> colors = new java.util.ArrayList<>();
        StringBuilder one = new StringBuilder();
        int depth = 0;
        for (char c : (text.trim() + " ").toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
            if (depth == 0 && (c == ' ' || c == ',')) {
                if (one.length() > 0) {
                    Integer color = readColor(one.toString());
                    if (color == null) {
                        return null;
                    }
                    colors.add(color);
                    one.setLength(0);
                }
            } else {
                one.append(c);
            }
        }
        if (colors.isEmpty()) {
            return null;
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }

    /** A constant of the enum: "flex-start" gives FLEX_START, "nowrap" NO_WRAP. */
    public static <E extends Enum<E>> E readEnum(Class<E> type, String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        v = v.toUpperCase().replace('-', '_');
        if ("NOWRAP".equals(v)) {
            v = "NO_WRAP";
        }
        try {
            return Enum.valueOf(type, v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** "italic" gives Typeface.ITALIC, "normal" Typeface.NORMAL. */
    public static Integer readFontStyle(String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        switch (v.toLowerCase()) {
            case "italic":
            case "oblique":
                return android.graphics.Typeface.ITALIC;
            case "normal":
                return android.graphics.Typeface.NORMAL;
            default:
                return null;
        }
    }

    /** "normal" gives 400, "bold" 700, a number itself. */
    public static Integer readFontWeight(String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        switch (v.toLowerCase()) {
            case "normal":
                return 400;
            case "bold":
                return 700;
            default:
                return readInt(v);
        }
    }

    /** "1", "true" give 1; "0", "false" give 0. */
    public static Integer readFlag(String text) {
        String v = readName(text);
        if (v == null) {
            return null;
        }
        if ("true".equalsIgnoreCase(v)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(v)) {
            return 0;
        }
        return readInt(v);
    }
}
