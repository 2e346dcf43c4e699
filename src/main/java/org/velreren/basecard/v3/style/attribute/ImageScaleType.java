package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.widget.ImageView;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * How an image is scaled into its view ("imgmode": fit_xy, center_crop, fit_center, center_inside, center, fit_start, fit_end, matrix).
 */
public class ImageScaleType extends AbsStyle<ImageView.ScaleType> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected static final Map<String, ImageScaleType> IMAGESCALETYPE_POOL = new ConcurrentHashMap<>(16);

    private static class Parser extends AbsAttributeParser<ImageScaleType> {

        static final Parser sParser = new Parser();

        @Override
        protected Map<String, ImageScaleType> getPool() {
            return IMAGESCALETYPE_POOL;
        }

        @NonNull
        @Override
        protected ImageScaleType newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new ImageScaleType(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet style, @NonNull ImageScaleType attribute) {
            style.setImageScaleType(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    public ImageScaleType(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    /** The same attribute of a qyui style set. */
    public ImageScaleType(com.velreren.qyui.style.AbsStyle<?> origin) {
        super(origin);
    }

    @Override
    protected ImageView.ScaleType parse(String cssValue) {
        String v = cssValue.trim().toLowerCase().replace("-", "_");
        switch (v) {
            case "fit_xy":
            case "fitxy":
            case "fill":
                return ImageView.ScaleType.FIT_XY;
            case "center_crop":
            case "centercrop":
            case "crop":
            case "cover":
                return ImageView.ScaleType.CENTER_CROP;
            case "fit_center":
            case "fitcenter":
            case "fit":
            case "contain":
                return ImageView.ScaleType.FIT_CENTER;
            case "center_inside":
            case "centerinside":
                return ImageView.ScaleType.CENTER_INSIDE;
            case "center":
                return ImageView.ScaleType.CENTER;
            case "fit_start":
            case "fitstart":
                return ImageView.ScaleType.FIT_START;
            case "fit_end":
            case "fitend":
                return ImageView.ScaleType.FIT_END;
            case "matrix":
                return ImageView.ScaleType.MATRIX;
            default:
                return null;
        }
    }
}
