/*
 * Drives the relation-picking step of head creation. show() logs the screen with the pending
 * head's id, builds one horizontal HeadOptionsView on its first call, loads relation options for
 * the pending gender and updates the title, back button and preview loading on the shared
 * HeadCreationView. When an option is picked, analytics record the action, then the listener gets
 * the relation id and afterwards onScreenFinished. getView only works after show() has run once,
 * because the options view is created there; hide() does nothing.
 */
package com.zenrania.headcreation.screens;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.model.HeadOptionsData;
import com.zenrania.headcreation.model.headResponse.Head;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.screens.view.HeadOptionsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RelationScreen extends BaseScreen {
  private final AppCompatActivity activity;

  private final HeadCreationView headCreationView;

  public final ScreenListener listener;

  private final boolean darkTheme;

  /**
   * Gender used for the last loaded options; it starts as null, so the first show() always differs
   * from it and loads data.
   */
  private Boolean lastIsMale;

  /**
   * Stays null until the first show(), which creates it.
   */
  private HeadOptionsView headOptionsView;

  /**
   * Hands everything to BaseScreen and also keeps its own references, which the overridden getters
   * return.
   */
  public RelationScreen(AppCompatActivity context, HeadCreationView headCreationView,
      ScreenListener listener, boolean darkTheme) {
    super(context, headCreationView, listener, darkTheme);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(headCreationView, "headCreationView");
    Intrinsics.checkNotNullParameter(listener, "listener");
    activity = context;
    this.headCreationView = headCreationView;
    this.listener = listener;
    this.darkTheme = darkTheme;
  }

  @Override
  public final AppCompatActivity getContext() {
    return activity;
  }

  @Override
  public final HeadCreationView getHeadCreationView() {
    return headCreationView;
  }

  @Override
  public final ScreenListener getListener() {
    return listener;
  }

  @Override
  public final View getView() {
    // Called before any show(), this throws UninitializedPropertyAccessException instead of
    // returning null.
    HeadOptionsView view = headOptionsView;
    if (view != null) {
      return view;
    }
    Intrinsics.throwUninitializedPropertyAccessException("headOptionsView");
    throw null;
  }

  @Override
  public final boolean isDarkTheme() {
    return darkTheme;
  }

  @Override
  public final void show() {
    Head head;
    // Falls back to an empty id when there is no response, no head or no id, so logScreenWithId
    // never gets null.
    HeadResponse headResponse = listener.getPendingHead().getHeadResponse();
    String headId = null;
    if (headResponse != null && (head = headResponse.getHead()) != null) {
      headId = head.getId();
    }
    if (headId == null) {
      headId = "";
    }
    logScreenWithId("head_creation_relation_selection", headId);
    // Built only once; later show() calls reuse the same view with its adapter, layout manager and
    // listener.
    if (headOptionsView == null) {
      headOptionsView = new HeadOptionsView(activity, (byte) 0);
      if (headOptionsView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("headOptionsView");
        throw null;
      }
      // initAdapter must come before setOptionSelectedListener, since that method hands the
      // listener to the adapter only if an adapter already exists.
      headOptionsView.initAdapter(darkTheme, false);
      if (headOptionsView != null) {
        headOptionsView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        if (headOptionsView != null) {
          // Only the first string, the option id, is used; the second argument is ignored.
          headOptionsView.setOptionSelectedListener(new Function2<String, String, Object>() {
            @Override
            public Object invoke(String id, String relation) {
              Intrinsics.checkNotNullParameter(id, "id");
              Intrinsics.checkNotNullParameter(relation, "<anonymous parameter 1>");
              HeadCreationAnalytics.logProcessActionTaken("head_creation_relation_selection", "relation_selected");
              // The relation is reported before the screen is marked finished.
              listener.onRelationSelected(id);
              listener.onScreenFinished();
              return Unit.INSTANCE;
            }
          });
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("headOptionsView");
          throw null;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("headOptionsView");
        throw null;
      }
    }
    // Relation options depend on gender, so they are rebuilt only when it changes
    boolean isMale = Intrinsics.areEqual(listener.getPendingHead().getGender(), "male");
    if (!Intrinsics.areEqual(lastIsMale, isMale)) {
      lastIsMale = isMale;
      HeadOptionsView view = headOptionsView;
      if (view != null) {
        view.setData(HeadOptionsData.Companion.createRelationsData(activity, isMale, darkTheme));
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("headOptionsView");
        throw null;
      }
    }
    // These header updates run on every show(), even when the option data is reused.
    headCreationView.setTitleText(R.string.screen_title_relation);
    headCreationView.showBackButton();
    headCreationView.hidePreviewLoading();
  }

  @Override
  public final void hide() {
  }
}
