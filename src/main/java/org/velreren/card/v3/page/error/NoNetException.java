/*
 * Thrown when a page cannot load because there is no network. It can carry a page.
 */
package org.velreren.card.v3.page.error;

import org.velreren.basecard.v3.data.Page;

public class NoNetException extends Exception {
    private Page page;

    public NoNetException(Page page) {
        this.page = page;
    }

    public NoNetException() {

    }

    public Page getPage() {
        return page;
    }
}
