package com.iqiyi.videoview.data;

import com.iqiyi.videoview.util.RequestParam;

/** The last pause request of the player and whether the user asked for it. */
public interface IUserActionRepository {

    RequestParam getLastPause();

    void setLastPause(RequestParam requestParam);

    boolean isUserRequestPause();

    void setUserRequestPause(boolean userRequest);
}
