package components;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;

/**
 * DEFAULT_COMPONENT stands for "use the player's own component" where a custom component view can
 * be passed; it is a marker, never shown.
 */
public class ComponentUtils {

    public static final DefaultComponent DEFAULT_COMPONENT = new DefaultComponent();

    public static boolean isDefaultComponent(Object view) {
        return view == DEFAULT_COMPONENT;
    }

    public static boolean isDefaultView(Object view) {
        return view == DEFAULT_COMPONENT;
    }

    public static boolean shouldUseDefault(Object view) {
        return view == DEFAULT_COMPONENT;
    }

    public static boolean shouldUseDefaultComponent(Object view) {
        return view == DEFAULT_COMPONENT;
    }

    /** The marker component: it shows nothing and holds no presenter. */
    @SuppressWarnings("rawtypes")
    public static final class DefaultComponent implements ILandscapeComponentContract.ILandscapeComponentView,
            IPortraitComponentContract.IPortraitComponentView {

        private DefaultComponent() {
        }

        @Override
        public void setPresenter(ILandscapeComponentContract.ILandscapeComponentPresenter presenter) {
        }

        @Override
        public void setPresenter(IPortraitComponentContract.IPortraitComponentPresenter presenter) {
        }

        @Override
        public IPortraitComponentContract.IPortraitComponentPresenter getPresenter() {
            return null;
        }

        @Override
        public void setPlayerComponentClickListener(IPlayerComponentClickListener callback) {
        }

        @Override
        public void setPropertyConfig(VideoViewPropertyConfig propertyConfig) {
        }

        @Override
        public void initComponent(long config) {
        }

        @Override
        public void modifyConfig(long config) {
        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onVideoChanged() {
        }

        @Override
        public void release() {
        }
    }
}
