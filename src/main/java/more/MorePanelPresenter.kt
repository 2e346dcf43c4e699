package more

import android.app.Activity
import android.view.ViewGroup
import episode.FeedVideoPresenter
import player.core.PlayerModel

/**
 * Right panel 28: the short-video player's "more videos" panel, opened from the suggestion button
 * where other players open the feed video panel (26). It lists the same feed videos.
 */
class MorePanelPresenter(
    activity: Activity?,
    anchorView: ViewGroup,
    videoPlayerModel: PlayerModel
) : FeedVideoPresenter(activity, anchorView, videoPlayerModel)
