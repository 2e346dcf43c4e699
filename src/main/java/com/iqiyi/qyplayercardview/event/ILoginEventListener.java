/*
 * Single no-argument callback that starts a login.
 */
package com.iqiyi.qyplayercardview.event;

public interface ILoginEventListener {
    void doLogin();
}
