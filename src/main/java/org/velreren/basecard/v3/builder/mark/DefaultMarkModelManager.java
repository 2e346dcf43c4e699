package org.velreren.basecard.v3.builder.mark;

import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Keeps the mark builder registries in the order they were added (the first one that builds a mark
 * wins) and the mark models by type.
 */
public class DefaultMarkModelManager implements IMarkModelManager {

    private final List<IMarkBuilderRegistry> mRegistries = new CopyOnWriteArrayList<>();
    private final SparseArray<AbsMarkViewModel> mMarkModels = new SparseArray<>();

    @Override
    public void addMarkBuilderRegistry(IMarkBuilderRegistry registry) {
        if (registry != null && !mRegistries.contains(registry)) {
            mRegistries.add(registry);
        }
    }

    @Override
    public synchronized void addMarkModelRegistry(int markType, AbsMarkViewModel markModel) {
        mMarkModels.put(markType, markModel);
    }

    @Override
    public synchronized AbsMarkViewModel getMarkModel(int markType) {
        return mMarkModels.get(markType);
    }

    @Override
    public AbsMarkViewModel getMarkModel(String name, Mark mark, boolean simpleChinese) {
        if (mark == null) {
            return null;
        }
        for (IMarkBuilderRegistry registry : mRegistries) {
            AbsMarkViewModel model = registry.build(name, mark, simpleChinese);
            if (model != null) {
                return model;
            }
        }
        return null;
    }

    @Override
    public AbsMarkViewModel getMarkModel(String name, List<Mark> marks, boolean simpleChinese) {
        if (marks == null || marks.isEmpty()) {
            return null;
        }
        for (IMarkBuilderRegistry registry : mRegistries) {
            AbsMarkViewModel model = registry.build(name, marks, simpleChinese);
            if (model != null) {
                return model;
            }
        }
        return null;
    }
}
