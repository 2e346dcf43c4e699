package org.velreren.basecard.common.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.player.abs.IVideoDataProvider;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * the data for binding the view
 *
 * @param <VH>
 */
public interface IViewModel<VH extends BaseViewHolder, H extends IHelper, Adapter> extends IVideoDataProvider {

    void setVisible(int visible);

    int getModelType();

    /**
     * This overload also receives the adapter. onBindViewData receives only the holder and helper.
     */
    void bindViewData(Adapter adapter, VH holder, H helper);

    /**
     * 创建 hold view
     *
     * @param parent
     * @return
     */
    View createView(ViewGroup parent);

    /**
     * 创建 holder
     *
     * @param adpater
     * @param view
     * @return
     */
    VH createViewHolder(Adapter adpater, View view);

    /**
     * The previous and next models link neighbouring models. Each setter has a matching getter.
     */
    void setPreViewModel(IViewModel viewModel);

    IViewModel getPreViewModel();

    void setNextViewModel(IViewModel viewModel);

    IViewModel getNextViewModel();

    void setPosition(int position);

    int getPosition();

    void onBindViewData(VH holder, H helper);

    /**
     * This flag is kept until it is set again.
     */
    void setModelDataChanged(boolean changed);

    boolean isModelDataChanged();

    IViewModelHolder getModelHolder();

    @Override
    boolean hasVideo();


    /**
     * request parent layout if current viewHolder's layout has changed
     */
    void requestLayout();


    /**
     * Will remove soon
     * @param parent
     * @param resourcesTool
     * @return
     */
    @Deprecated
    View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool);


    /**
     * Will remove soon
     * @param itemView
     * @param resourcesToolForPlugin
     * @return
     */
    @Deprecated
    VH onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin);

}
