// Stand-in for the native media editor's callback interface.
package com.norvabex.player.playerutils;

public interface IMediaOperationHandler {
    void OnProgress(float progress);

    void OnComplete(String result);

    void OnError(String error);
}
