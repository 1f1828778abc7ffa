/*
 * Binds a layout rooted in a ConstraintLayout to a RecyclerView and a text view, giving a typed
 * field for each. inflate creates the tree and passes it to bind. bind resolves the two ids in
 * order and throws a NullPointerException that names the first id it cannot find.
 */
package com.quadarix.bobbleapplite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadarix.bobbleapplite.R;

public final class SocialMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView socialRecycler;

  @NonNull
  public final AppCompatTextView tvSocialMediaCaption;

  private SocialMediaLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView socialRecycler, @NonNull AppCompatTextView tvSocialMediaCaption) {
    this.rootView = rootView;
    this.socialRecycler = socialRecycler;
    this.tvSocialMediaCaption = tvSocialMediaCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.social_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialMediaLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Two lookups give three outcomes. If social_recycler is missing, bind fails without checking
    // the caption. If the recycler is found but the caption is missing, the message names
    // tv_social_media_caption. If both are found, bind returns from inside the block and never
    // reaches the throw.
    missingId: {
      id = R.id.social_recycler;
      RecyclerView socialRecycler = rootView.findViewById(id);
      if (socialRecycler == null) {
        break missingId;
      }

      id = R.id.tv_social_media_caption;
      AppCompatTextView tvSocialMediaCaption = rootView.findViewById(id);
      if (tvSocialMediaCaption == null) {
        break missingId;
      }

      return new SocialMediaLayoutBinding((ConstraintLayout) rootView, socialRecycler,
          tvSocialMediaCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
