/*
 * Extra parameters for building a block model: app name, position, left block view id, block
 * spacing and row padding.
 */
package org.velreren.basecard.v3.viewmodel.block;

import com.velreren.qyui.style.unit.Padding;

public class BlockParams implements IExtraParams {
    public String mAppName;
    public int mPosition;
    public int leftBlockViewId;
    /**
     * block 与 block 间隔
     */
    public int blockMargin;

    public Padding rowPadding;
    public BlockParams(int position) {
        this.mPosition = position;
    }
}
