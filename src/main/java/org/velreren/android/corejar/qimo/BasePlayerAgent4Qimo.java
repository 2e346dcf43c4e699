/*
 * Abstract player entry points, each given a Context, title, id and image URL; subclasses supply
 * both behaviours.
 */
package org.velreren.android.corejar.qimo;

import android.content.Context;

public abstract class BasePlayerAgent4Qimo {
	public abstract void showPlayer(final Context context, final String title, final String id, final String imgUrl);
	public abstract void showPlayerAndPush(final Context context, final String title, final String id, final String imgUrl);

}
