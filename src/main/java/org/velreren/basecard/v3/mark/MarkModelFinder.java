package org.velreren.basecard.v3.mark;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.builder.mark.IMarkModelManager;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Finds the view model of a mark for a card context: the mark model managers of the configs that
 * the context scans are asked first; a mark that none of them builds is shown as a
 * {@link TextMarkViewModel} (text and icon).
 */
public class MarkModelFinder {

    /** The view type of the default text marks. */
    public static final int MARK_TYPE_TEXT = 1;

    private final CardContext mCardContext;
    private ICardConfigScanner mScanner;

    private final ICardConfigScanner.IItemFinder<IMarkModelManager> mItemFinder =
            new ICardConfigScanner.IItemFinder<IMarkModelManager>() {
                @Override
                public List<IMarkModelManager> find(CardConfig cardConfig) {
                    IMarkModelManager manager = cardConfig.getMarkModelManager();
                    return manager == null ? Collections.<IMarkModelManager>emptyList()
                            : Collections.singletonList(manager);
                }
            };

    private static class Invoker implements ICardConfigScanner.IInvoker<IMarkModelManager> {
        String name;
        Mark mark;
        List<Mark> marks;
        boolean simpleChinese;
        AbsMarkViewModel result;

        @Override
        public void invoke(ICardConfigScanner scanner, IMarkModelManager manager) {
            result = marks != null ? manager.getMarkModel(name, marks, simpleChinese)
                    : manager.getMarkModel(name, mark, simpleChinese);
            if (result != null) {
                scanner.interrupt(manager, this);
            }
        }
    }

    public MarkModelFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    public AbsMarkViewModel find(String name, Mark mark, boolean simpleChinese) {
        if (mark == null) {
            return null;
        }
        Invoker invoker = new Invoker();
        invoker.name = name;
        invoker.mark = mark;
        invoker.simpleChinese = simpleChinese;
        AbsMarkViewModel model = scan(invoker);
        return model != null ? model : new TextMarkViewModel(MARK_TYPE_TEXT, simpleChinese, mark);
    }

    public AbsMarkViewModel find(String name, List<Mark> marks, boolean simpleChinese) {
        if (marks == null || marks.isEmpty()) {
            return null;
        }
        Invoker invoker = new Invoker();
        invoker.name = name;
        invoker.marks = marks;
        invoker.simpleChinese = simpleChinese;
        AbsMarkViewModel model = scan(invoker);
        return model != null ? model : new TextMarkViewModel(MARK_TYPE_TEXT, simpleChinese, marks.get(0));
    }

    private synchronized AbsMarkViewModel scan(Invoker invoker) {
        if (mCardContext == null || mCardContext.getCardConfigScannerFactory() == null) {
            return null;
        }
        if (mScanner == null) {
            mScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        mScanner.scan(mCardContext, mItemFinder, invoker);
        mScanner.release();
        return invoker.result;
    }
}
