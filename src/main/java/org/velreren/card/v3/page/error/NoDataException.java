/*
 * Thrown when a page load returns no data. It can carry the page that was received.
 */
package org.velreren.card.v3.page.error;

import org.velreren.basecard.v3.data.Page;

public class NoDataException extends Exception {
    private Page page;

    public NoDataException(Page page) {
        this.page = page;
    }

    public NoDataException() {

    }

    public Page getPage() {
        return page;
    }
}
