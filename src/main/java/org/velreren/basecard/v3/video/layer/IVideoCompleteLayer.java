package org.velreren.basecard.v3.video.layer;

public interface IVideoCompleteLayer {
}
