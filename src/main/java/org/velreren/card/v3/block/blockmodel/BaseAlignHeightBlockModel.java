/*
 * Computes and caches a height-alignment key for blocks whose height follows their content, such
 * as a text line or an icon. The ViewHolder implements IHeightAlign and builds the key from the
 * first MetaView of its current block model. It stores the key on that model so later calls reuse
 * it instead of measuring again.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.widget.TextViewCompat;
import android.view.View;

import com.velreren.baselib.utils.calc.FloatUtils;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

/**
 * 高度自适应BlockModel，比如根据textView，自适应高度控件等等
 */
public abstract class BaseAlignHeightBlockModel<VH extends BaseAlignHeightBlockModel.ViewHolder> extends BlockModel<VH> {

    /**
     * Cached key for this model. It stays null until getHeightFactor produces a non-empty string
     * and is never cleared afterwards.
     */
    private String alignHeightFactor = null;

    public BaseAlignHeightBlockModel(AbsRowModel parent, CardLayout.CardRow row, Block item, BlockParams blockParams) {
        super(parent, row, item, blockParams);
    }

    public static abstract class ViewHolder extends BlockModel.ViewHolder implements IHeightAlign {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getHeightFactor() {
            if (metaViewList == null) {
                return null;
            }
            // The cast requires the holder's current model to be a BaseAlignHeightBlockModel. A
            // cached key on that model skips the whole computation below.
            BaseAlignHeightBlockModel model = (BaseAlignHeightBlockModel) getCurrentBlockModel();
            if (model.alignHeightFactor != null) {
                return model.alignHeightFactor;
            }
            MetaView meta = metaViewList.get(0);
            if (meta.getData() != null) {
                int height = meta.getView().getLayoutParams().height;
                int iconHeight = 0;
                if (meta.isIconViewVisible()) {
                    iconHeight = meta.getIconView().getLayoutParams().height;
                }
                float fontSize = 0;
                float maxLine = 0;
                int textLength = 0;
                String heightFactor = "";
                if (meta.isTextVisibile()) {
                    fontSize = meta.getTextView().getTextSize();
                    maxLine = TextViewCompat.getMaxLines(meta.getTextView());
                    textLength = meta.getTextView().length();
                }
                // A positive layout height means a fixed size, so only the icon height counts,
                // giving "0" when no icon is visible. Otherwise the key is the icon height if
                // positive, then either the single-line marker or the font size followed by the
                // text length. For example, icon 40, two lines, 28.0px text and 12 characters
                // gives "4028.012", while one line with no icon gives "1.0".
                if (height > 0) {
                    heightFactor += String.valueOf(iconHeight);
                } else {
                    if (iconHeight > 0) {
                        heightFactor += String.valueOf(iconHeight);
                    }
                    if (FloatUtils.floatsEqual(maxLine, 1)) {
                        heightFactor += maxLine;
                    } else {
                        if (fontSize > 0 && textLength > 0) {
                            heightFactor += String.valueOf(fontSize);
                            heightFactor += String.valueOf(textLength);
                        }
                    }
                }
                // An empty key is not cached, so the next call measures again.
                if (heightFactor.length() > 0) {
                    model.alignHeightFactor = heightFactor;
                }
            }
            return model.alignHeightFactor;
        }
    }
}
