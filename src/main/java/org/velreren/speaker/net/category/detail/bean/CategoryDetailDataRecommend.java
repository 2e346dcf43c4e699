/*
 * Adds no members, so it is a separate type with exactly VideoBean's fields and behaviour.
 */
package org.velreren.speaker.net.category.detail.bean;

import org.velreren.speaker.net.VideoBean;

public class CategoryDetailDataRecommend extends VideoBean {
}
