package org.velreren.basecard.v3.builder.row;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.builder.card.IRowBuilderRegistry;
import org.velreren.basecard.v3.builder.card.row.ICardRowBuilder;
import org.velreren.basecard.v3.data.Card;

/**
 * Row builders added by card type win over those added by card class; registries are asked last,
 * in the order they were added.
 */
public class DefaultRowBuilderManager implements IRowBuilderManager {

    private final SparseArray<ICardRowBuilder> mTypeBuilders = new SparseArray<>();
    private final Map<String, ICardRowBuilder> mClassBuilders = new HashMap<>();
    private final List<IRowBuilderRegistry> mRegistries = new ArrayList<>();

    @Override
    public synchronized void addRowBuilder(int cardType, ICardRowBuilder rowBuilder) {
        if (rowBuilder != null) {
            mTypeBuilders.put(cardType, rowBuilder);
        }
    }

    @Override
    public synchronized void addRowBuilder(String cardClass, ICardRowBuilder rowBuilder) {
        if (cardClass != null && rowBuilder != null) {
            mClassBuilders.put(cardClass, rowBuilder);
        }
    }

    @Override
    public synchronized void addRowBuilderRegistry(IRowBuilderRegistry registry) {
        if (registry != null) {
            mRegistries.add(registry);
        }
    }

    @Override
    public synchronized ICardRowBuilder getRowBuilder(Card card) {
        if (card == null) {
            return null;
        }
        ICardRowBuilder builder = mTypeBuilders.get(card.card_Type);
        if (builder == null && card.card_Class != null) {
            builder = mClassBuilders.get(card.card_Class);
        }
        for (int i = 0; builder == null && i < mRegistries.size(); i++) {
            builder = mRegistries.get(i).getRowBuilder(card.card_Type);
        }
        return builder;
    }
}
