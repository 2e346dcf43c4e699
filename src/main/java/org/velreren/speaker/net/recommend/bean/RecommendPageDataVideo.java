/*
 * Recommendation video entry that adds nothing to the fields inherited from VideoBean.
 */
package org.velreren.speaker.net.recommend.bean;

import org.velreren.speaker.net.VideoBean;

public class RecommendPageDataVideo extends VideoBean {
}
