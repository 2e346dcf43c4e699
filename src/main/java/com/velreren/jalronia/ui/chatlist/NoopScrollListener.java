package com.velreren.jalronia.ui.chatlist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// Scroll listener that only passes scroll-state changes to the default implementation
public final class NoopScrollListener extends RecyclerView.OnScrollListener {
    NoopScrollListener() {
    }

    /**
     * Only calls the base method, so attaching this listener changes no scroll behavior.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
