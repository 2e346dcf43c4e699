package org.velreren.basecard.v3.video.layer.completion;

public interface ICompletionContentViewHolder {
}
