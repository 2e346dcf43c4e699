package com.velreren.video.speaker.galroto.v2.bean;

import java.io.Serializable;

/**
 * One cast member of a video on the pad layouts: id, name, picture, role and played character.
 */
public class CharacterForPad implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String icon;
    public String role;
    public String character;
    public String ppExt;

    public String getIcon() {
        return icon;
    }
}
