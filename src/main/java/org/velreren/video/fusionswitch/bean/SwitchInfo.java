package org.velreren.video.fusionswitch.bean;

/**
 * The fusion switch answer: the switch groups (content) and the operation resources (resource).
 * Either is null when the answer lacks it.
 */
public class SwitchInfo {
    public ContentNode content;
    public ResourceNode resource;

    @Override
    public String toString() {
        return "SwitchInfo{content=" + content + "}";
    }
}
