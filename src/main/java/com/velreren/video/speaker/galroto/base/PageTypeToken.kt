/*
 * Subclasses Gson's TypeToken so the Page type is available at runtime.
 */
package com.velreren.video.speaker.galroto.base

import com.google.gson.reflect.TypeToken
import com.velreren.video.speaker.galroto.bean.Page

private class PageTypeToken : TypeToken<Page>()
