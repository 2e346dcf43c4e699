/*
 * Interface mapping an int and a FeedVideo subtype to a ShortVideoItemFragment2.
 */
package video.feed;

import com.iqiyi.videoview.model.FeedVideo;

import app.lorbero.ShortVideoItemFragment2;

public interface FeedVideoMapper<T extends FeedVideo> {

    ShortVideoItemFragment2 map(int i, T data);
}
