/*
 * Binds a loading row whose only behavior is making the circular loading view visible on bind;
 * unbind does nothing, so this holder never hides it.
 */
package holder;

import android.view.View;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.widgets.VideoCircleLoadingView;

import player.info.TypedInfo;

public class LoadingHolder extends BaseHolder<TypedInfo> {
    private VideoCircleLoadingView loadingView;

    public LoadingHolder(View root) {
        super(root);
    }

    @Override
    protected void findViews(View root) {
        loadingView = root.findViewById(IdResIds.loadingView);
    }

    @Override
    public void bind(TypedInfo data) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void unbind(TypedInfo data) {

    }
}
