package org.velreren.basecard.v3.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;

/**
 * Finds the card data behind events, models and holders (block, element, card, page, holders),
 * handles the states of buttons (a button id with several buttons, one of them the default), and
 * inserts or rebuilds cards in a page adapter.
 */
public class CardDataUtils {

    private static final String FLAG_CAN_FOLLOW = "1";
    private static final String FLAG_FOLLOWED = "2";

    private CardDataUtils() {
    }

    // ---- data behind events and models ----

    public static Element getElement(EventData eventData) {
        Object data = eventData != null ? eventData.getData() : null;
        return data instanceof Element ? (Element) data : null;
    }

    public static Button getButton(EventData eventData) {
        Object data = eventData != null ? eventData.getData() : null;
        return data instanceof Button ? (Button) data : null;
    }

    /**
     * The block of the event: its data when that is a block, the block of its element, or the
     * block of its block model.
     */
    public static Block getBlock(EventData eventData) {
        if (eventData == null) {
            return null;
        }
        Object data = eventData.getData();
        if (data instanceof Block) {
            return (Block) data;
        }
        if (data instanceof Element) {
            ITEM item = ((Element) data).item;
            if (item instanceof Block) {
                return (Block) item;
            }
        }
        AbsBlockModel blockModel = getBlockModel(eventData);
        return blockModel != null ? blockModel.getBlock() : null;
    }

    public static AbsBlockModel getBlockModel(EventData eventData) {
        Object model = eventData != null ? eventData.getModel() : null;
        return model instanceof AbsBlockModel ? (AbsBlockModel) model : null;
    }

    public static CardModelHolder getCardModelHolder(AbsBlockModel blockModel) {
        AbsRowModel rowModel = blockModel != null ? blockModel.getRowModel() : null;
        return rowModel != null ? rowModel.getCardHolder() : null;
    }

    public static CardModelHolder getCardModelHolder(EventData eventData) {
        if (eventData == null) {
            return null;
        }
        Object model = eventData.getModel();
        if (model instanceof AbsBlockModel) {
            return getCardModelHolder((AbsBlockModel) model);
        }
        if (model instanceof AbsRowModel) {
            return ((AbsRowModel) model).getCardHolder();
        }
        return null;
    }

    public static Card getCard(EventData eventData) {
        if (eventData == null) {
            return null;
        }
        Object data = eventData.getData();
        if (data instanceof Card) {
            return (Card) data;
        }
        Block block = getBlock(eventData);
        if (block != null && block.card != null) {
            return block.card;
        }
        CardModelHolder holder = getCardModelHolder(eventData);
        return holder != null ? holder.getCard() : null;
    }

    public static Card getCard(AbsRowModel rowModel) {
        CardModelHolder holder = rowModel != null ? rowModel.getCardHolder() : null;
        return holder != null ? holder.getCard() : null;
    }

    public static Card getCard(IViewModel viewModel) {
        return viewModel instanceof AbsRowModel ? getCard((AbsRowModel) viewModel) : null;
    }

    public static Page getPage(EventData eventData) {
        Card card = getCard(eventData);
        return card != null ? card.page : null;
    }

    public static Page getPage(AbsRowModel rowModel) {
        Card card = getCard(rowModel);
        return card != null ? card.page : null;
    }

    public static PageBase getPageBase(AbsRowModel rowModel) {
        Page page = getPage(rowModel);
        return page != null ? page.pageBase : null;
    }

    public static PageBase getPageBase(AbsBlockModel blockModel) {
        return blockModel != null ? getPageBase(blockModel.getRowModel()) : null;
    }

    public static boolean isTitleBar(AbsRowModel rowModel) {
        return rowModel instanceof AbsRowModelBlock && ((AbsRowModelBlock) rowModel).isTitleBar();
    }

    /**
     * The holder itself when it is a block holder, else the first block holder of the row.
     */
    public static BlockViewHolder getBlockViewHolder(AbsViewHolder viewHolder) {
        if (viewHolder instanceof BlockViewHolder) {
            return (BlockViewHolder) viewHolder;
        }
        if (viewHolder instanceof AbsBlockRowViewHolder) {
            List<BlockViewHolder> holders = ((AbsBlockRowViewHolder) viewHolder).getBlockViewHolders();
            return holders != null && !holders.isEmpty() ? holders.get(0) : null;
        }
        return null;
    }

    /**
     * The layout set the app ships with.
     */
    public static CssLayout getCssLayout() {
        return LayoutLoader.loadLayout("CARD_BASE_NAME", LayoutLoader.getBuiltInLayoutName("CARD_BASE_NAME"));
    }

    // ---- visibility and ads ----

    /**
     * An ad slot the ad server left empty (is_cupid 2, or marked as an empty ad block).
     */
    public static boolean isEmptyAdBlock(Block block) {
        if (block == null) {
            return false;
        }
        if (block.blockStatistics != null && block.blockStatistics.is_cupid == 2) {
            return true;
        }
        return "1".equals(block.getValueFromOther("empty_ad_block"));
    }

    /**
     * A block hidden from the user (by split view, or marked invisible).
     */
    public static boolean invisibleBlock(Block block) {
        if (block == null) {
            return true;
        }
        if (block.show_control != null && block.show_control.split_view != null
                && block.show_control.split_view.invisible == 1) {
            return true;
        }
        return "1".equals(block.getValueFromOther("invisible"));
    }

    public static boolean invisibleCard(Card card) {
        if (card == null) {
            return true;
        }
        if (card.show_control != null && card.show_control.split_view != null
                && card.show_control.split_view.invisible == 1) {
            return true;
        }
        return "1".equals(card.getValueFromKv("invisible"));
    }

    // ---- buttons ----

    /**
     * The first default button, else the first button; null for an empty list.
     */
    public static Button getDefaultButton(List<Button> buttons) {
        if (buttons == null || buttons.isEmpty()) {
            return null;
        }
        for (Button button : buttons) {
            if (button != null && button.isDefault()) {
                return button;
            }
        }
        return buttons.get(0);
    }

    /**
     * The first button that is not the default one; null when there is none.
     */
    public static Button getNotDefaultButton(List<Button> buttons) {
        if (buttons == null) {
            return null;
        }
        Button defaultButton = getDefaultButton(buttons);
        for (Button button : buttons) {
            if (button != null && button != defaultButton) {
                return button;
            }
        }
        return null;
    }

    /**
     * Makes the button the default one of the list, and the others not.
     */
    public static void setDefaultButton(List<Button> buttons, Button defaultButton) {
        if (buttons == null || defaultButton == null) {
            return;
        }
        for (Button button : buttons) {
            if (button != null) {
                button.makeDefault(button == defaultButton);
            }
        }
    }

    /**
     * Moves the default of the button's id group by offset (1 the next button, 0 the button given)
     * and returns the new default button; null when the block has no such group.
     */
    public static Button findNextButton(Block block, Button button, Event event, int offset) {
        if (block == null || block.buttonItemMap == null) {
            return null;
        }
        List<Button> group = null;
        if (button != null) {
            group = block.buttonItemMap.get(button.id);
        }
        if (group == null && event != null) {
            for (List<Button> buttons : block.buttonItemMap.values()) {
                for (Button b : buttons) {
                    if (b != null && b.actions != null && b.actions.containsValue(event)) {
                        group = buttons;
                        button = b;
                        break;
                    }
                }
                if (group != null) {
                    break;
                }
            }
        }
        if (group == null || group.isEmpty()) {
            return null;
        }
        int index = button != null ? group.indexOf(button) : group.indexOf(getDefaultButton(group));
        if (index < 0) {
            index = 0;
        }
        Button next = group.get(((index + offset) % group.size() + group.size()) % group.size());
        setDefaultButton(group, next);
        return next;
    }

    /**
     * Switches the button of the event by offset and rebinds the card row.
     */
    public static void refreshButton(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData, int offset) {
        findNextButton(getBlock(eventData), getButton(eventData), eventData != null ? eventData.getEvent() : null, offset);
        refreshCardRow(adapter, viewHolder, eventData);
    }

    /**
     * Switches the button of the event by offset and binds the new button to the view.
     */
    public static void refreshButtonView(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData,
                                         ButtonView buttonView, int offset) {
        Button next = findNextButton(getBlock(eventData), getButton(eventData),
                eventData != null ? eventData.getEvent() : null, offset);
        AbsBlockModel blockModel = getBlockModel(eventData);
        if (next == null || blockModel == null || buttonView == null) {
            return;
        }
        ICardHelper helper = adapter != null ? adapter.getCardHelper() : null;
        blockModel.bindButton(viewHolder, next, buttonView, helper, false);
    }

    /**
     * Switches the button of the event by offset and binds the new button to the view, without
     * rebinding the row.
     */
    public static void refreshOnlyButtonView(View view, ICardAdapter adapter, AbsViewHolder viewHolder,
                                             EventData eventData, int offset) {
        if (view instanceof ButtonView) {
            refreshButtonView(adapter, viewHolder, eventData, (ButtonView) view, offset);
        } else {
            findNextButton(getBlock(eventData), getButton(eventData), eventData != null ? eventData.getEvent() : null,
                    offset);
        }
    }

    /**
     * Rebinds the row the event came from.
     */
    public static void refreshCardRow(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        if (adapter == null) {
            return;
        }
        AbsBlockModel blockModel = getBlockModel(eventData);
        AbsRowModel rowModel = blockModel != null ? blockModel.getRowModel() : null;
        if (rowModel == null && eventData != null && eventData.getModel() instanceof AbsRowModel) {
            rowModel = (AbsRowModel) eventData.getModel();
        }
        if (rowModel != null) {
            rowModel.setModelDataChanged(true);
            adapter.notifyDataChanged(rowModel);
        } else {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Rebinds the block the event came from.
     */
    public static void refreshCardRowBlock(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        AbsBlockModel blockModel = getBlockModel(eventData);
        if (adapter == null) {
            return;
        }
        if (blockModel != null) {
            blockModel.setModelDataChange(true);
            adapter.notifyDataChanged(blockModel);
        } else {
            refreshCardRow(adapter, viewHolder, eventData);
        }
    }

    /**
     * Takes the lottie animations out of a button view, leaving its icon and text.
     */
    public static void removeLottieInButtonView(ButtonView buttonView) {
        if (buttonView == null) {
            return;
        }
        for (int i = buttonView.getChildCount() - 1; i >= 0; i--) {
            View child = buttonView.getChildAt(i);
            if (child instanceof LottieAnimationView) {
                ((LottieAnimationView) child).cancelAnimation();
                buttonView.removeViewAt(i);
            }
        }
    }

    // ---- follow buttons ----

    public static Map<String, List<FollowButton>> getFollowButtons(Block block) {
        return block != null ? block.followButtonItemMap : null;
    }

    public static List<FollowButton> getFollowButtonPair(Block block, String buttonId) {
        Map<String, List<FollowButton>> map = getFollowButtons(block);
        return map != null && buttonId != null ? map.get(buttonId) : null;
    }

    /**
     * The "can follow" state of the pair.
     */
    public static FollowButton getFollowButton(List<FollowButton> pair) {
        return findFollowButton(pair, FLAG_CAN_FOLLOW);
    }

    /**
     * The "followed" state of the pair.
     */
    public static FollowButton getFollowedButton(List<FollowButton> pair) {
        return findFollowButton(pair, FLAG_FOLLOWED);
    }

    private static FollowButton findFollowButton(List<FollowButton> pair, String flag) {
        if (pair == null) {
            return null;
        }
        for (FollowButton followButton : pair) {
            if (followButton != null && flag.equals(followButton.followBtnFlag)) {
                return followButton;
            }
        }
        return null;
    }

    /**
     * Makes the button of the given state the default of the pair.
     */
    public static void setDefaultByFollowButton(List<FollowButton> pair, FollowButton defaultButton) {
        if (pair == null || defaultButton == null) {
            return;
        }
        for (FollowButton followButton : pair) {
            if (followButton != null && followButton.button != null) {
                followButton.button.makeDefault(followButton == defaultButton);
            }
        }
    }

    /**
     * "uid|buttonId" of the first button that is a follow button, or null.
     */
    public static String getFollowButtonUidAndId(List<Button> buttons) {
        if (buttons == null) {
            return null;
        }
        for (Button button : buttons) {
            if (button != null && button.other != null && button.other.containsKey("follow_btn")) {
                return button.other.get("uid") + "|" + button.id;
            }
        }
        return null;
    }

    // ---- pop windows ----

    /**
     * The pop window type of the event (its pop_type).
     */
    public static int getPopWindowType(Event event) {
        return event != null && event.data != null ? event.data.pop_type : 0;
    }

    /**
     * Parses the blocks of a pop window: a json array of blocks, or an object with "blocks".
     */
    public static List<Block> parserPop(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        String text = json.trim();
        List<Block> blocks = null;
        if (text.startsWith("[")) {
            Block[] array = GsonParser.getInstance().parse(text, Block[].class);
            if (array != null) {
                blocks = new ArrayList<>(Arrays.asList(array));
            }
        } else {
            PopBlocks pop = GsonParser.getInstance().parse(text, PopBlocks.class);
            if (pop != null) {
                blocks = pop.blocks;
            }
        }
        if (blocks == null) {
            return Collections.emptyList();
        }
        for (Block block : blocks) {
            if (block != null) {
                block.afterParser();
            }
        }
        return blocks;
    }

    private static class PopBlocks {
        List<Block> blocks;
    }

    // ---- inserting and rebuilding cards ----

    public static String getIdentityKeyForAttention(Block block) {
        return "attention_" + (block != null ? block.block_id : null);
    }

    public static String getIdentityKeyForAttentionPos(Block block) {
        return "attention_pos_" + (block != null ? block.block_id : null);
    }

    public static String getIdentityForMiniTails(Block block) {
        return "mini_tails_" + (block != null ? block.block_id : null);
    }

    /**
     * Builds the card and puts its rows into the adapter at the model position; the page of the
     * card notes the insertion under identityKey.
     */
    public static void insertCardNoScroll(AbsViewHolder viewHolder, Card card, int position, ICardAdapter adapter,
                                          boolean notify, String identityKey) {
        CardModelHolder holder = buildCard(card, adapter);
        if (holder == null || adapter == null) {
            return;
        }
        int index = Math.max(0, Math.min(position, adapter.getDataCount()));
        adapter.addCard(index, holder, notify);
        if (card.page != null && identityKey != null) {
            card.page.setTag(identityKey, holder);
        }
    }

    /**
     * Inserts the card after the model position and scrolls the list so that the inserted rows
     * start offset pixels below the top; the position is noted under positionKey.
     */
    public static void insertCardAndScrollByPos(View listView, AbsViewHolder viewHolder, Card card, int position,
                                                ICardAdapter adapter, boolean notify, int offset, String identityKey,
                                                String positionKey, boolean smooth) {
        insertCardNoScroll(viewHolder, card, position + 1, adapter, notify, identityKey);
        if (card != null && card.page != null && positionKey != null) {
            card.page.setTag(positionKey, position);
        }
        ViewGroup list = findList(listView);
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager =
                    ((androidx.recyclerview.widget.RecyclerView) list).getLayoutManager();
            if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
                ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager)
                        .scrollToPositionWithOffset(position + 1, offset);
            } else if (smooth) {
                ((androidx.recyclerview.widget.RecyclerView) list).smoothScrollToPosition(position + 1);
            } else {
                ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(position + 1);
            }
        }
    }

    private static ViewGroup findList(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof androidx.recyclerview.widget.RecyclerView) {
                return (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return null;
    }

    /**
     * Builds the rows of the holder's card again and puts them in place of the old ones.
     */
    public static void rebuildCardRowModels(CardModelHolder cardModelHolder, ICardAdapter adapter) {
        if (cardModelHolder == null || adapter == null) {
            return;
        }
        int index = adapter.indexOf(firstModel(cardModelHolder));
        CardModelHolder rebuilt = buildCard(cardModelHolder.getCard(), adapter);
        if (rebuilt == null || index < 0) {
            return;
        }
        adapter.removeCard(cardModelHolder, false);
        adapter.addCard(index, rebuilt, true);
    }

    /**
     * As rebuildCardRowModels; the list keeps its scroll position, since the rows are replaced in
     * place.
     */
    public static void rebuildHorizontalScrollCardRowModelsNoScroll(CardModelHolder cardModelHolder, ICardAdapter adapter) {
        rebuildCardRowModels(cardModelHolder, adapter);
    }

    private static AbsRowModel firstModel(CardModelHolder holder) {
        List<AbsRowModel> models = holder.getModelList();
        return models != null && !models.isEmpty() ? models.get(0) : null;
    }

    private static CardModelHolder buildCard(Card card, ICardAdapter adapter) {
        if (card == null || adapter == null || adapter.getCardHelper() == null) {
            return null;
        }
        final CardModelHolder[] result = new CardModelHolder[1];
        new CardBuilder().build(card, card.page != null ? card.page.pageBase : null, adapter.getCardHelper(),
                new CardMode(card.page != null ? CardBuilder.getLayoutName(card.page) : ""), true,
                new ICardBuilder.ICardBuildCallback() {
                    @Override
                    public void onBuildResult(List<CardModelHolder> holders) {
                        if (holders != null && !holders.isEmpty()) {
                            result[0] = holders.get(0);
                        }
                    }
                });
        return result[0];
    }
}
