package org.velreren.basecore.card.model;

import java.io.Serializable;

import org.velreren.basecore.card.model.block.Index;

/**
 * Free key/value settings of a page or card ("kvpairs").
 */
public class Kvpairs implements Serializable {

    private static final long serialVersionUID = 1L;

    public String voice_text;
    public boolean inputBoxEnable;
    public boolean fakeWriteEnable;
    public boolean contentDisplayEnable;
    public String loginEnable = "-1";
    public String isAdministrator;
    public Index index;
    public String lines_style;
    public String lines_ratio_type;
    public String status_code;
    public int remainVotesToday;
    public int show_playrecord;
    public String not_auto_play;
    public String show_img;
    public String title;
    public String img;
    public String status_tip;
    public String show_old_data;
    public String description;
}
