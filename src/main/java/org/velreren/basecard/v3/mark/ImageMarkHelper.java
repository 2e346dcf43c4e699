/*
 * Builds and caches the set of corner and edge overlay marks for one image. initMarks turns each
 * recognised entry of image.marks into a MarkImageView.ImageMark, which starts loading its
 * drawable as soon as it is created. Each mark is then stored in a six-slot array at the index
 * given by its gravity. The array is built once and then reused, so a helper serves a single
 * image.
 */
package org.velreren.basecard.v3.mark;

import android.widget.LinearLayout;

import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.widget.mark.MarkImageView;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class ImageMarkHelper {

    /**
     * Null until initMarks runs on an image that has marks; after that it is returned on every
     * call.
     */
    private MarkImageView.ImageMark[] mMarkArray;

    /**
     * Wraps the mark in an ImageMarkModel that acts as the drawable source and attaches it to an
     * ImageMark with the given gravity. preLoadDrawable runs last, after the width is set, so
     * loading starts with the mark fully configured.
     */
    private MarkImageView.ImageMark createImageMark(AbsBlockModel absBlockModel, Image image, String key, Mark mark, @MarkImageView.MarkGravity int markgrivity) {
        ImageMarkModel markModel = new ImageMarkModel(key, absBlockModel, image, mark);
        MarkImageView.ImageMark imageMark = new MarkImageView.ImageMark(markgrivity, markModel);
        // bottom mark stretches over the full width
        if (markgrivity == 1) {
            imageMark.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        }
        markModel.preLoadDrawable(imageMark);
        return imageMark;
    }

    /**
     * The slot comes from the created mark's getGravity(), not from the parameter directly, so the
     * array index always matches the mark's stored gravity.
     */
    private void initMarkModelArray(MarkImageView.ImageMark[] imageMarks, AbsBlockModel absBlockModel, Image image, String key, Mark mark, @MarkImageView.MarkGravity int markgrivity) {
        MarkImageView.ImageMark imageMark = createImageMark(absBlockModel, image, key, mark, markgrivity);
        imageMarks[imageMark.getGravity()] = imageMark;
    }

    public MarkImageView.ImageMark[] getImageMarks() {
        return mMarkArray;
    }

    /**
     * Later calls return the cached array even if a different block or image is passed. When
     * image.marks is null nothing is cached, so the method returns null and tries again on the
     * next call.
     */
    public MarkImageView.ImageMark[] initMarks(AbsBlockModel absBlockModel, Image image) {
        if (mMarkArray != null) {
            return mMarkArray;
        }

        if (image.marks != null) {
            // Six slots, one for each gravity value 0 to 5 used by the switch; slots whose key is
            // absent stay null.
            mMarkArray = new MarkImageView.ImageMark[6];
            Set<Map.Entry<String, Mark>> entries = image.marks.entrySet();
            // mark key -> gravity slot in the array
            for (Map.Entry<String, Mark> entry : entries) {
                // Keys outside these six are ignored. Because the keys come from a map, each
                // position can hold at most one mark.
                switch (entry.getKey()) {
                    case "lu_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 5);
                        break;
                    case "ct_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 0);
                        break;
                    case "ru_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 2);
                        break;
                    case "rd_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 3);
                        break;
                    case "bt_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 1);
                        break;
                    case "ld_mark":
                        initMarkModelArray(mMarkArray, absBlockModel, image, entry.getKey(), entry.getValue(), 4);
                        break;
                }
            }
        }
        return mMarkArray;
    }
}
