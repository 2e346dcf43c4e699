/*
 * Keeps one shared factory that returns card builders by handing each request to a single
 * CardBuilderTool chosen when the instance is created. On a pad device it first tries to load and
 * instantiate a pad-specific tool class by reflection. If that class is missing or cannot be
 * instantiated, the default CardBuilderTool is used instead. The tool never changes after
 * construction.
 */
package com.velreren.card;

import com.velreren.card.tool.CardBuilderTool;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilderFactory;
import org.velreren.context.utils.DeviceUtils;

public class CardBuilderFactory implements IOptCardBuilderFactory {

    public static final CardBuilderFactory INSTANCE = new CardBuilderFactory();

    CardBuilderTool builderTool;

    private CardBuilderFactory() {
        if (DeviceUtils.isPad()) {
            try {
                createPadBuildTool(Class.forName("com.velreren.cardv2.gpad.PadCardBuilderTool"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // This covers both non-pad devices and any pad case where reflection left the field unset,
        // so getBuilder never sees a null tool.
        if (builderTool == null) {
            builderTool = new CardBuilderTool();
        }
    }

    private void createPadBuildTool(Class<?> factoryClass) {
        try {
            builderTool = (CardBuilderTool) factoryClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IOptCardBuilder getBuilder(int type, int cardMode, CardMode cardType) {
        // The fourth argument is always true for builders obtained through this factory.
        return builderTool.getBuilder(type, cardMode, cardType, true);
    }

    public CardBuilderTool getBuilderTool() {
        return builderTool;
    }
}
