package org.velreren.basecard.v3.action;

import android.content.Context;

/**
 * What an action runs in: the context of the page that raised the event.
 */
public interface IActionContext {

    Context getContext();
}
