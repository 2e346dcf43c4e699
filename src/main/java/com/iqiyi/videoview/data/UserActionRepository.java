package com.iqiyi.videoview.data;

import com.iqiyi.videoview.util.RequestParam;

public class UserActionRepository implements IUserActionRepository {

    private RequestParam lastPause;
    private boolean userRequestPause;

    @Override
    public RequestParam getLastPause() {
        return lastPause;
    }

    @Override
    public void setLastPause(RequestParam requestParam) {
        lastPause = requestParam;
    }

    @Override
    public boolean isUserRequestPause() {
        return userRequestPause;
    }

    @Override
    public void setUserRequestPause(boolean userRequest) {
        userRequestPause = userRequest;
    }
}
