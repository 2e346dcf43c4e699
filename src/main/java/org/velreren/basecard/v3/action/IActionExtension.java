package org.velreren.basecard.v3.action;

import android.view.View;

import java.util.Map;

/**
 * Extra state an action context keeps for actions: the tags chosen in a dislike dialog and the
 * view a popup is anchored to.
 */
public interface IActionExtension {

    Map<String, String> getDislikeTagMap();

    void setAnchor(View anchor);

    View getAnchor();
}
