/*
 * FoldableMeta extends Meta with folding data from JSON: an int folded flag, plus a single span
 * and a span list for each of the folded and unfolded states. foldedLineNum starts at 1 and
 * unfoldSpanLineNum at Integer.MAX_VALUE. Both are transient, so JSON never fills them and
 * serialization never carries them.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoldableMeta extends Meta {
    @SerializedName("folded")
    private int folded;
    @SerializedName("fold_span")
    private MetaSpan foldSpan;
    @SerializedName("unfold_span")
    private MetaSpan unfoldSpan;
    @SerializedName("fold_spans")
    private List<MetaSpan> foldSpanList;
    @SerializedName("unfold_spans")
    private List<MetaSpan> unfoldSpanList;

    private transient int foldedLineNum = 1;
    private transient int unfoldSpanLineNum = Integer.MAX_VALUE;
}
