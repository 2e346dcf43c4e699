package org.velreren.basecard.v3.viewholder;

public class BlockViewHolder {
}
