/*
 * Contract for fetching the category list asynchronously through an ICallback.
 */
package org.velreren.speaker.net.category;

import org.velreren.speaker.net.ICallback;

public interface ICategoryInteractor {
    public void requestCategoryPage(ICallback<CategoryPage> callback);
}
