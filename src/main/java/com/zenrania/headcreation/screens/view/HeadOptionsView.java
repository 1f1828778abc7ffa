/*
 * Wraps the inflated options layout's RecyclerView with a HeadOptionsAdapter and passes option
 * data and a selection callback into that adapter. The expected order is construction, then
 * initAdapter, then setLayoutManager, setOptionSelectedListener and setData. setData and
 * setOptionSelectedListener write to the adapter only if one exists at call time; nothing stored
 * earlier is copied into an adapter that initAdapter creates later. The selection callback takes
 * two strings.
 */
package com.zenrania.headcreation.screens.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.adapter.HeadOptionsAdapter;
import com.zenrania.headcreation.databinding.ScreenHeadOptionsBinding;
import com.zenrania.headcreation.model.HeadOptionsData;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class HeadOptionsView extends ConstraintLayout {
  /**
   * Null until initAdapter runs.
   */
  private HeadOptionsAdapter adapter;

  /**
   * Held even when no adapter exists; setListener changes only this field and never the adapter's
   * callback.
   */
  private Function2<? super String, ? super String, ? extends Object> optionListener;

  private RecyclerView recyclerView;

  private HeadOptionsData data;

  private ScreenHeadOptionsBinding binding;

  /**
   * Each call creates a new adapter and replaces the previous one, so data and the selection
   * callback must be set again afterwards.
   */
  public final void initAdapter(boolean darkTheme, boolean fullWidth) {
    Context context = getContext();
    Intrinsics.checkNotNullExpressionValue(context, "context");
    adapter = new HeadOptionsAdapter(context, darkTheme, fullWidth);
    // Tells the RecyclerView that content changes do not alter its own size, so adapter updates
    // need not resize it.
    getRecyclerView().setHasFixedSize(true);
    getRecyclerView().setAdapter(adapter);
  }

  public final RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    Intrinsics.checkNotNullParameter(layoutManager, "layoutManager");
    getRecyclerView().setLayoutManager(layoutManager);
  }

  public final ScreenHeadOptionsBinding getBinding() {
    return binding;
  }

  public final void setBinding(ScreenHeadOptionsBinding screenHeadOptionsBinding) {
    Intrinsics.checkNotNullParameter(screenHeadOptionsBinding, "<set-?>");
    binding = screenHeadOptionsBinding;
  }

  public final HeadOptionsAdapter getAdapter() {
    return adapter;
  }

  public final void setAdapter(HeadOptionsAdapter headOptionsAdapter) {
    adapter = headOptionsAdapter;
  }

  public final HeadOptionsData getData() {
    return data;
  }

  /**
   * A null value clears only this field and the adapter keeps its old options; a non-null value
   * replaces the adapter's options and rebinds every item.
   */
  public final void setData(HeadOptionsData value) {
    data = value;
    if (value != null) {
      HeadOptionsAdapter headOptionsAdapter = adapter;
      if (headOptionsAdapter != null) {
        Intrinsics.checkNotNullParameter(value, "value");
        headOptionsAdapter.options = value;
        headOptionsAdapter.notifyDataSetChanged();
      }
    }
  }

  public final void setRecyclerView(RecyclerView view) {
    Intrinsics.checkNotNullParameter(view, "<set-?>");
    recyclerView = view;
  }

  private HeadOptionsView(Context context) {
    super(context, null, 0);
    Intrinsics.checkNotNullParameter(context, "context");
    // Inflating with this as parent attaches the layout to this view, which lets findViewById
    // below locate recycler_view.
    ScreenHeadOptionsBinding inflate = ScreenHeadOptionsBinding.inflate(LayoutInflater.from(context), this);
    Intrinsics.checkNotNullExpressionValue(inflate, "ScreenHeadOptionsBinding\u2026ater.from(context), this)");
    binding = inflate;
    View findViewById = findViewById(R.id.recycler_view);
    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.recycler_view)");
    // Set at construction, so getRecyclerView is non-null before initAdapter or setLayoutManager
    // uses it.
    setRecyclerView((RecyclerView) findViewById);
  }

  @SuppressWarnings("unchecked")
  public final Function2<String, String, Object> getListener() {
    return (Function2<String, String, Object>) optionListener;
  }

  /**
   * Unlike setOptionSelectedListener, this stores the callback without passing it to the adapter.
   */
  public final void setListener(Function2<? super String, ? super String, ? extends Object> function2) {
    optionListener = function2;
  }

  public final void setOptionSelectedListener(Function2<? super String, ? super String, ? extends Object> relationListener) {
    Intrinsics.checkNotNullParameter(relationListener, "relationListener");
    optionListener = relationListener;
    HeadOptionsAdapter headOptionsAdapter = adapter;
    if (headOptionsAdapter != null) {
      headOptionsAdapter.onItemSelected = relationListener;
    }
  }

  /**
   * The byte argument is ignored; this just calls the private constructor.
   */
  public HeadOptionsView(Context context, byte b) {
    this(context);
  }
}
