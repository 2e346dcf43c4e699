package com.iqiyi.videoview.viewcomponent;

/** Told of a click on a player control component; the id is a packed ComponentSpec value. */
public interface IPlayerComponentClickListener {

    void onPlayerComponentClicked(long componentId, Object extra);
}
