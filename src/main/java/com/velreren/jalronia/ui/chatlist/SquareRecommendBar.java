/*
 * Shows recommended NPCs in a horizontal list and reports scrolling. Each bindData builds a fresh
 * RecommendAdapter over a copy of the list, with clicks and voice changes routed to
 * SquareCallbacks through RecommendNpcClickForwarder, then swaps its scroll listener for one that
 * reports the first fully visible position to onRecommendScrolled. stopAllVoices reuses the
 * adapter and list saved by bindData, so it must be called after it.
 */
package com.velreren.jalronia.ui.chatlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import databinding.RecommendBarBinding;

import com.velreren.jalronia.model.SquareRecommendData;

import squarebridge.SquareCallbacks;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SquareRecommendBar extends RelativeLayout {
  private final RecommendBarBinding binding;
  private final String tag = "jalronia#SquareRecommendBar";
  private LinearLayoutManager recommendLayoutManager;

  private RecommendAdapter recommendListAdapter;
  private List<SquareRecommendData> recommendList;
  /**
   * Kept so the next bindData can detach it before attaching its replacement.
   */
  private RecyclerView.OnScrollListener recommendScrollListener;

  public SquareRecommendBar(@NonNull Context context) {
    super(context);
    binding = RecommendBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
    Log.i(tag, "init");
  }

  public SquareRecommendBar(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
    binding = RecommendBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
    Log.i(tag, "init");
  }

  private void addScrollListener() {
    binding.recommendRecycler.addOnScrollListener(new NoopScrollListener());
  }

  public void bindData(int index, @NonNull List<SquareRecommendData> recommendList, @NonNull SquareCallbacks callbacks) {
    Log.i(tag, " bindData start, index " + index);
    this.recommendList = recommendList;

    recommendListAdapter = new RecommendAdapter(CollectionsKt.toMutableList((Collection) recommendList), new RecommendNpcClickForwarder(callbacks));
    recommendLayoutManager = new LinearLayoutManager(binding.getRoot().getContext(), RecyclerView.HORIZONTAL, false);
    binding.recommendRecycler.setLayoutManager(recommendLayoutManager);
    binding.recommendRecycler.setAdapter(recommendListAdapter);

    // Without this removal each rebind would leave an older listener attached, still reporting
    // positions to the callbacks it was created with.
    if (recommendScrollListener != null) {
      binding.recommendRecycler.removeOnScrollListener(recommendScrollListener);
    }
    recommendScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        //newState有三种状态，SCROLL_STATE_IDLE,SCROLL_STATE_DRAGGING,SCROLL_STATE_SETTLING。
        // SCROLL_STATE_DRAGGING 手指直接拖拽才会触发
        //SCROLL_STATE_SETTLING 抛掷 如果手指抛掷了一个Item.
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Reads the field, so it always asks the layout manager set by the latest bindData.
        int correntShowPostion = recommendLayoutManager.findFirstCompletelyVisibleItemPosition();
        // NO_POSITION (-1) comes back when no item is fully on screen, for example when every
        // visible item is partly cut off; nothing is reported then.
        if (correntShowPostion < 0) {
          return;
        }

        if (callbacks != null) {
          callbacks.onRecommendScrolled(correntShowPostion);
        }
      }

    };
    binding.recommendRecycler.addOnScrollListener(recommendScrollListener);

    addScrollListener();

    Log.i(tag, " bindData done, index " + index);
  }

  /**
   * Sends a STOP_VOICE partial update to every position from 0 to the list size, so each bound
   * item can react without a full rebind; requires bindData first, since both fields are set only
   * there.
   */
  public void stopAllVoices() {
    recommendListAdapter.notifyItemRangeChanged(0, recommendList.size(), RecommendAdapter.RecommendPayload.STOP_VOICE);
  }
}
