package com.baidu.duershow.zentafen.protocol;

public final class R {

    private R() {
    }

}
