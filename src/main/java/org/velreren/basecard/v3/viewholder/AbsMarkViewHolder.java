package org.velreren.basecard.v3.viewholder;

public abstract class AbsMarkViewHolder {
}
