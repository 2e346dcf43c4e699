/*
 * Shows one album as a title over a horizontal role list. bindData stamps each role with the
 * album's title and id, copies the roles into a new CharacterSquareAlbumAdapter whose clicks reach
 * SquareCallbacks through AlbumNpcClickForwarder, and keeps the album and its layout manager.
 * refreshAlbum later hands those two kept objects to AlbumStore, so it must run after bindData.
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

import databinding.AlbumBarBinding;

import com.velreren.jalronia.model.SquareAlbumData;
import com.velreren.jalronia.model.SquareAlbumRoleData;

import app.square.CharacterSquareAlbumAdapter;
import squarebridge.AlbumStore;
import squarebridge.SquareCallbacks;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SquareAlbumBar extends RelativeLayout {
  private final AlbumBarBinding binding;
  private final String tag = "jalronia#SquareAlbumBar";

  /**
   * Replaced on every bindData call; refreshAlbum passes whichever one is current.
   */
  private LinearLayoutManager albumLayoutManager;
  private SquareAlbumData myAlbumData;

  public SquareAlbumBar(@NonNull Context context) {
    super(context);
    binding = AlbumBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
    Log.i(tag, "init");
  }

  public SquareAlbumBar(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
    binding = AlbumBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
    Log.i(tag, "init");
  }

  public void bindData(int index, @NonNull SquareAlbumData albumInfo, @NonNull SquareCallbacks callbacks) {
    myAlbumData = albumInfo;
    binding.albumTitle.setText(albumInfo.getAlbumTitle());
    Log.i(tag, " bindData start, index " + index + " ip: " + albumInfo.getAlbumTitle());
    List<SquareAlbumRoleData> roles = albumInfo.getRoles();
    // set albumTitle and albumId
    for (SquareAlbumRoleData role : roles) {
      role.setAlbumTitle(albumInfo.getAlbumTitle());
      role.setAlbumId(albumInfo.getAlbumId());
    }
    // set adapter and layout manager
    CharacterSquareAlbumAdapter albumListAdapter = new CharacterSquareAlbumAdapter(CollectionsKt.toMutableList((Collection) roles), new AlbumNpcClickForwarder(callbacks));
    albumLayoutManager = new LinearLayoutManager(binding.getRoot().getContext(), RecyclerView.HORIZONTAL, false);
    binding.roleList.setLayoutManager(albumLayoutManager);
    binding.roleList.setAdapter(albumListAdapter);

    Log.i(tag, " bindData done, index " + index + " ip: " + albumInfo.getAlbumTitle());
  }

  /**
   * Before any bindData both fields are still null and are passed on as null.
   */
  public void refreshAlbum() {
    AlbumStore.INSTANCE.updateAlbum(myAlbumData);
    AlbumStore.INSTANCE.attachLayoutManager(myAlbumData, albumLayoutManager);
  }
}
