/*
 * Gives player layers the QYVideoView, its root view, the VideoViewConfig and the ViewGroup
 * anchors for landscape, cast, mask and guide overlays, plus a show/hide switch for the album
 * layer. PlayerPresenter binds to this type through ViewBinder<LayerViewProvider>, and the
 * interface itself holds no state.
 */
package player.core;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;

public interface LayerViewProvider {

    // -------------------------
    // Info Getter Interface
    // -------------------------
    VideoViewConfig getVideoViewConfig();


    // -------------------------
    // View Getter Interface Layer
    // -------------------------

    QYVideoView getQYVideoView();

    View getQiyiVideoRootView();

    ViewGroup getAnchorLandscapeControl();

    ViewGroup getAnchorLandscapeCastControl();

    ViewGroup getAnchorPortraitCastControl();

    ViewGroup getAnchorPiecemealLayerBelow();

    ViewGroup getAnchorMaskLayerOverlying();

    ViewGroup getPlayerCustomMaskLayerContainer();

    ViewGroup getGuideViewAnchor();

    // -------------------------
    // Layer Show hide Interface
    // -------------------------

    void showLayerAlbum(boolean isShow);

    /**
     * Query paired with showLayerAlbum above. The interface does not itself tie the two together.
     */
    boolean isLayerAlbumShow();

}
