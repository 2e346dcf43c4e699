package org.velreren.basecard.v3.exception;

import org.json.JSONObject;
import org.velreren.android.bizexception.BizException;
import org.velreren.android.bizexception.BizExceptionFactory;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.IStyleGetter;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * One place where the v3 card framework reports what went wrong with card data, css, events and
 * rendering. Each call builds a {@link CardV3DataExceptionBuilder} (tag, description, where it
 * happened, sampled at proportion/digit) and hands it to {@link #report}, which reports a sampled
 * builder off the UI thread as a business exception.
 */
public final class CardV3ExceptionHandler {

    private static final String TAG = "CardV3ExceptionHandler";

    /** Reports of css problems are sampled 1 in this many. */
    private static final int CSS_DIGIT = 1000;

    private static final BizExceptionFactory<CardV3DataExceptionBuilder> FACTORY =
            new BizExceptionFactory<CardV3DataExceptionBuilder>() {
                @Override
                protected BizException createExtendsBizException(CardV3DataExceptionBuilder builder, Result result) {
                    return null;
                }

                @Override
                protected BizException createExtendsRuntimeException(CardV3DataExceptionBuilder builder, Result result) {
                    return null;
                }
            };

    private CardV3ExceptionHandler() {
    }

    // ---------------------------------------------------------------- general

    public static void onException(Throwable t, String tag) {
        onException(t, null, tag, 1, 100);
    }

    public static void onException(Throwable t, String desc, String tag) {
        onException(t, desc, tag, 1, 100);
    }

    public static void onException(Throwable t, String desc, String tag, int proportion, int digit) {
        CardV3DataExceptionBuilder builder = newBuilder(t, tag, desc, proportion, digit);
        report(builder);
    }

    // ---------------------------------------------------------------- page / card / block

    public static void onPageException(Throwable t, Page page, String tag, String desc, int proportion, int digit) {
        report(newBuilder(t, tag, desc, proportion, digit).setPage(page));
    }

    public static void onCardException(Throwable t, Card card, String tag, String desc, int proportion, int digit) {
        report(newBuilder(t, tag, desc, proportion, digit).setCard(card));
    }

    /** For a page-wide problem; {@code autoAppendTag} says whether the rpage goes into the tag. */
    public static void onCardException(Throwable t, Page page, String tag, String desc, int proportion, int digit,
                                       boolean autoAppendTag) {
        report(newBuilder(t, tag, desc, proportion, digit).setPage(page).enableAutoAppendTag(autoAppendTag));
    }

    public static void onBlockException(Throwable t, Block block, String tag, String desc, int proportion, int digit) {
        report(newBuilder(t, tag, desc, proportion, digit).setBlock(block));
    }

    /** A card whose models could not be built. */
    public static void onBuildFailed(Throwable t, Card card, String desc) {
        report(newBuilder(t, "card_build_failed", desc, 1, 100).setCard(card));
    }

    /** A card whose view could not be bound. */
    public static void onBindFailed(Throwable t, Card card, String desc) {
        report(newBuilder(t, "card_bind_failed", desc, 1, 100).setCard(card));
    }

    /** A block whose view could not be bound. */
    public static void onBindFailed(Throwable t, Block block, String desc) {
        report(newBuilder(t, "card_bind_failed", desc, 1, 100).setBlock(block));
    }

    // ---------------------------------------------------------------- missing data

    public static void onDataMissing(Card card, String tag, String desc) {
        report(newBuilder(null, tag, desc, 1, 100).setCard(card));
    }

    public static void onDataMissing(Element element, String tag, String desc) {
        onDataMissing(element, tag, desc, 1, 100);
    }

    public static void onDataMissing(Element element, String tag, String desc, int proportion, int digit) {
        report(newBuilder(null, tag, desc, proportion, digit).setElement(element));
    }

    // ---------------------------------------------------------------- events

    public static void onEventException(Throwable t, EventData eventData, String tag) {
        onEventException(t, eventData, tag, null, 10, 100);
    }

    /** Nothing is reported without event data. */
    public static void onEventException(Throwable t, EventData eventData, String tag, String desc,
                                        int proportion, int digit) {
        if (eventData == null) {
            return;
        }
        CardV3DataExceptionBuilder builder = newBuilder(t, tag, desc, proportion, digit).setEvent(eventData.getEvent());
        Object data = eventData.getData();
        if (data instanceof Element) {
            builder.setElement((Element) data);
        } else if (data instanceof Block) {
            builder.setBlock((Block) data);
        } else if (data instanceof Card) {
            builder.setCard((Card) data);
        }
        report(builder);
    }

    // ---------------------------------------------------------------- css

    /** A css attribute that no parser knows. */
    public static void onCssUnsupportAttribute(JSONObject css, String cssName, String rowKey, String moduleKey,
                                               String blockKey, String desc) {
        report(newBuilder(null, "css_unsupport_attribute",
                cssDesc(desc, cssName, rowKey, moduleKey, blockKey, css), 1, CSS_DIGIT));
    }

    /** A css attribute whose value could not be read. */
    public static void onCssFormatError(JSONObject css, String cssName, String rowKey, String moduleKey,
                                        String blockKey, String desc, int proportion, int maxContentLength) {
        String text = cssDesc(desc, cssName, rowKey, moduleKey, blockKey, css);
        if (maxContentLength > 0 && text.length() > maxContentLength) {
            text = text.substring(0, maxContentLength);
        }
        report(newBuilder(null, "css_format_error", text, proportion, CSS_DIGIT));
    }

    /** The css of a row of a card layout is missing. */
    public static void onLayoutCssNotFound(Card card, CardLayout layout, CardLayout.CardRow row, String desc) {
        StringBuilder text = new StringBuilder(desc == null ? "" : desc);
        if (row != null && row.getLayoutName() != null) {
            text.append(" layout=").append(row.getLayoutName());
        }
        report(newBuilder(null, "card_css_not_found", text.toString(), 1, CSS_DIGIT).setCard(card));
    }

    public static void reportCssNotFoundException(String cssName, Card card) {
        report(cssNotFound(cssName).setCard(card));
    }

    public static void reportCssNotFoundException(String cssName, Block block) {
        report(cssNotFound(cssName).setBlock(block));
    }

    public static void reportCssNotFoundException(String cssName, Element element) {
        reportCssNotFoundException(cssName, element, true);
    }

    /** {@code isItemClass} false: the name is an element's icon class rather than its item class. */
    public static void reportCssNotFoundException(String cssName, Element element, boolean isItemClass) {
        CardV3DataExceptionBuilder builder = cssNotFound(cssName).setElement(element);
        if (!isItemClass) {
            builder.setDesc("The icon css [" + cssName + "] is not found!");
        }
        report(builder);
    }

    public static void reportCssNotFoundException(String cssName, IStyleGetter getter) {
        if (getter instanceof Element) {
            reportCssNotFoundException(cssName, (Element) getter);
        } else {
            report(cssNotFound(cssName));
        }
    }

    private static CardV3DataExceptionBuilder cssNotFound(String cssName) {
        return newBuilder(null, "card_css_not_found", "The css [" + cssName + "] is not found!", 1, CSS_DIGIT);
    }

    private static String cssDesc(String desc, String cssName, String rowKey, String moduleKey, String blockKey,
                                  JSONObject css) {
        StringBuilder text = new StringBuilder(desc == null ? "" : desc);
        text.append(" css=").append(cssName);
        if (rowKey != null) {
            text.append(" row=").append(rowKey);
        }
        if (moduleKey != null) {
            text.append(" module=").append(moduleKey);
        }
        if (blockKey != null) {
            text.append(" block=").append(blockKey);
        }
        if (css != null) {
            text.append(' ').append(css);
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- report

    private static CardV3DataExceptionBuilder newBuilder(Throwable t, String tag, String desc, int proportion, int digit) {
        CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder();
        builder.setTag(tag);
        builder.setDesc(desc);
        builder.setProportion(proportion, digit);
        builder.setThrowable(t != null ? t : new Exception(desc), t != null);
        return builder;
    }

    /**
     * Reports a builder when its sample says so: off the UI thread, as a business exception whose
     * message is the builder's detail. Null builders and unsampled ones are dropped.
     */
    public static void report(final CardV3DataExceptionBuilder builder) {
        if (builder == null) {
            return;
        }
        if (CardLog.isDebug()) {
            CardLog.e(TAG, builder.getTag(), builder.getThrowable());
        }
        if (!builder.reportable()) {
            return;
        }
        if (builder.getThrowable() == null) {
            builder.setThrowable(new Exception(), false);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                BizException exception = FACTORY.createException(builder);
                if (exception != null) {
                    exception.report();
                }
            }
        }, TAG);
    }
}
