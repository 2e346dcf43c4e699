/*
 * Package-private factory callback that builds one base view holder for a parent view group.
 */
package com.velreren.video.speaker.galroto.factory;

import android.view.ViewGroup;

import com.velreren.video.speaker.galroto.base.HMBaseViewHolder;

interface SpecialViewHolderCreator {
    public HMBaseViewHolder createViewHolder(ViewGroup parent);
}
