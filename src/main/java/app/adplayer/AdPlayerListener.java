/*
 * Events that AdPlayer relays from its player view, with errors given as code strings.
 */
package app.adplayer;

public interface AdPlayerListener
{
  void onCompletion();
  void onError(String code);
  void onMovieStart();
  void onPrepared();
  void onProgressChanged(long duration);
  void onVideoSizeChanged(int width,int height);
}
