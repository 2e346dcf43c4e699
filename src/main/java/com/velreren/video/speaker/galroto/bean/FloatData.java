/*
 * One page of FloatItem blocks. has_more, block_size and block_now arrive as strings, not as
 * numbers or booleans.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatData implements Serializable {
    public String has_more;
    public String block_size;
    public String block_now;
    public ArrayList<FloatItem> blocks;
}
