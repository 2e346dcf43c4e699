/*
 * Picks the VPlay holder by kernel type: 4 gets the system-core holder, and any other value gets
 * the default one.
 */
package app.vplay;

import app.vplay2.SysCoreVPlayHolder;

import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import player.vplay.VPlayHolder;

public final class VPlayFactory {
    public static IVPlay createPlayer(int kernelType) {
        return kernelType == 4 ? new SysCoreVPlayHolder() : new VPlayHolder();
    }
}
