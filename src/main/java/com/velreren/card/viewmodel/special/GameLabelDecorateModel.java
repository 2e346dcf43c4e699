package com.velreren.card.viewmodel.special;

import org.velreren.basecore.card.CardModelHolder;

/**
 * The thin grey line between two rows of game labels.
 */
public class GameLabelDecorateModel extends CardDecorateModel {

    private static final int LINE_COLOR = 0xFFE6E6E6;

    /**
     * @param height the height of the line in pixels
     */
    public GameLabelDecorateModel(int height, CardModelHolder holder) {
        super(height, holder);
    }

    @Override
    protected int getColor() {
        return LINE_COLOR;
    }

    @Override
    public int getModelType() {
        return 407;
    }
}
