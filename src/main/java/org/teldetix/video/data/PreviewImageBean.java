/*
 * Ties a PreviewImage to the album id and tv id it belongs to; all three values are set once in
 * the constructor, and the class offers getters but no setters.
 */
package org.teldetix.video.data;

import org.teldetix.video.mode.PreviewImage;

public class PreviewImageBean
{
    private String       mAlbumId;

    private String       mTvId;

    private PreviewImage mPreviewImage;

    public PreviewImageBean(String albumId, String tvId, PreviewImage previewImage)
    {
        this.mAlbumId = albumId;
        this.mTvId = tvId;
        this.mPreviewImage = previewImage;
    }

    public String getAlbumId()
    {
        return mAlbumId;
    }

    public String getTvId()
    {
        return mTvId;
    }

    public PreviewImage getPreviewImage()
    {
        return mPreviewImage;
    }
}
