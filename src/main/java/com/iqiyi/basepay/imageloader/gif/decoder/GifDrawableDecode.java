package com.iqiyi.basepay.imageloader.gif.decoder;

import android.content.Context;
import android.graphics.Movie;

import com.iqiyi.basepay.imageloader.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF stream into a GifDrawable; null when the bytes are not a decodable GIF.
 */
public class GifDrawableDecode {

    private final Context mContext;

    public GifDrawableDecode(Context context) {
        mContext = context;
    }

    /** width and height are the wanted size; 0 keeps the GIF's own size (the drawable scales). */
    public GifDrawable decode(InputStream is, int width, int height) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return decode(out.toByteArray());
    }

    public GifDrawable decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie == null) {
            return null;
        }
        return new GifDrawable(movie, data);
    }
}
