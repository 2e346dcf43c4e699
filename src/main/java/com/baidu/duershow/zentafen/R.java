package com.baidu.duershow.zentafen;

public final class R {
    private R() {
    }
}
