/*
 * View contract that receives each usable page of channel detail.
 */
package org.velreren.speaker.net.category.detail;

import org.velreren.speaker.net.category.detail.bean.CategoryDetail;

public interface ICategoryDetailView {

    public void onDataChanged(CategoryDetail dataPage);

}
