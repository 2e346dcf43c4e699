package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "video-scale-type": how a video is scaled into its view.
 */
public class VideoScaleTypeStyle extends AbsStyle<String> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<VideoScaleTypeStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new VideoScaleTypeStyle(name, t, StyleParser.readName(t)), StyleSet::setVideoScaleType);

    public VideoScaleTypeStyle(String name, String cssValueText, String value) {
        setStyle(name, cssValueText, value);
    }
}
