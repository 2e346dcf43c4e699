package viewtag

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

fun View.resetAllViews() {
    // allViews covers this view and every descendant, and attaches a tag where none exists yet.
    this.allViews.forEach { it.getOrCreateTag().reset() }
}

fun ViewGroup.resetChildViews() {
    // Only direct children are reset, not deeper descendants.
    this.children.forEach { it.getOrCreateTag().reset() }
}

// Returns the ViewTag stored on this view, attaching a new one if none is set yet.
private fun View.getOrCreateTag(): ViewTag = this.getTag(ViewTagKeys.viewTag) as ViewTag?
        ?: ViewTag().also { this.setTag(ViewTagKeys.viewTag, it) }

fun View.setBooleanTag(boolean: Boolean) {
    this.setTag(ViewTagKeys.booleanTag, boolean)
}
