/*
 * Shows a horizontal, themed strip of saved heads inside a panel with a title bar, and switches
 * that bar between a normal state and select or delete edit states. Heads load once on a
 * background thread into a HeadAdapter, and the adapter is null until that load finishes, so every
 * listener checks it first. The adapter reports mode changes through isEditStateView into the
 * mModeType subject, and one subscription made in init applies each mode to the bar and to the
 * adapter. Back restores the adapter's saved selection and list, Done runs the deletion callable,
 * and the cross or a tap outside asks the host interface to close the panel.
 */
package com.zenrania.headcreation.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.adapter.ClearDeletedHeadsCallable;
import com.zenrania.headcreation.adapter.HeadAdapter;
import com.zenrania.headcreation.adapter.SaveSelectionObserver;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;

import app.head.query.LoadAllHeads;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeadView extends ConstraintLayout implements HeadAdapter.EditStateListener {
  /**
   * Mode handled before the current one; the subscription in init reads it to drop pending
   * deletions after leaving MODE_DELETE, then overwrites it.
   */
  public int mLastModeType = MODE_NORMAL;

  public static int MODE_NORMAL = 0x00000001;
  public static int MODE_SELECT = 0x00000002;
  public static int MODE_DELETE = 0x00000003;

  /**
   * Keeps the latest mode and replays it to new subscribers, so the MODE_NORMAL pushed in init
   * reaches the subscription made later in the same method.
   */
  public BehaviorSubject<Integer> mModeType = BehaviorSubject.create();

  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  /**
   * Host callbacks; null when the view is built from XML, and then close requests are skipped.
   */
  private ChooseHeadInterface mChooseHeadInterface;
  private boolean mIsDarkTheme;
  private HeadAdapter mAdapter;
  private TextView mDoneBtn;
  private RecyclerView mHeadRecyclerView;
  private TextView mTittle;
  private ImageView mCross;
  private AppCompatImageView mBackKey;
  private boolean mIsKeyboardView;
  private String mSessionId;
  private String mPackageName;

  public interface ChooseHeadInterface {
    void changedHead(int position);

    void closeChooseHeadUi(boolean clearCache);

    void openCameraView();
  }

  /**
   * Only constructor that sets the host interface, theme, keyboard flag, session and package; the
   * XML constructors leave them null or false, so analytics then receive null ids.
   */
  public ChooseHeadView(Context context, boolean isDarkTheme,
                        ChooseHeadInterface chooseHeadInterface, boolean isKeyboardView, String packageName,
                        String sessionId) {
    super(context);
    mIsDarkTheme = isDarkTheme;
    mChooseHeadInterface = chooseHeadInterface;
    mIsKeyboardView = isKeyboardView;
    mSessionId = sessionId;
    mPackageName = packageName;
    init(context);
  }

  public ChooseHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ChooseHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * LoadAllHeads.INSTANCE serves as the Callable; the query runs on the io scheduler and the list
   * arrives on the main thread, so the adapter can be set on the view directly.
   */
  private Single<List<HeadModel>> getHeadList() {
    LoadAllHeads loadAllHeads = LoadAllHeads.INSTANCE;
    return Single.fromCallable(loadAllHeads).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @SuppressLint("ResourceAsColor")
  private void init(Context context) {
    LayoutInflater layoutInflater = (LayoutInflater) context
      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The listeners below use views found by setupUI, so it must run first.
    setupUI(context, layoutInflater);
    mModeType.onNext(MODE_NORMAL);
    mHeadRecyclerView.setOnClickListener(
      v -> {
        if (mAdapter != null) {
          mAdapter.resetHeadList();
        }
      }
    );
    mBackKey.setOnClickListener(v -> {
      if (mAdapter != null) {
        // Restores only when something differs from the saved state: a selected male or female id
        // unlike the server one, pending deletions, or edit mode. The list is rebuilt as a new
        // copy of originalHeadList, so later edits do not touch the saved list.
        if (!mAdapter.selectedFemaleId.equals(mAdapter.femaleServerId) ||
          !mAdapter.selectedMaleId.equals(mAdapter.maleServerId) ||
          mAdapter.deletedHeads.size() > 0 ||
          mAdapter.isEditMode) {
          mAdapter.isEditMode = false;
          mAdapter.selectedFemaleId = mAdapter.femaleServerId;
          mAdapter.selectedMaleId = mAdapter.maleServerId;
          mAdapter.headList = new ArrayList<>(mAdapter.originalHeadList);
          mAdapter.notifyDataSetChanged();
        }
        // Changes only the bar; nothing is pushed to mModeType, so mLastModeType keeps its prior
        // value.
        toggleEditStateUI(MODE_NORMAL);
      }
      // Screen type depends on where the panel is shown, e.g. kb_sticker_screen when it is the
      // keyboard view.
      String screenType = (mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen");
      HeadCreationAnalytics.logHeadPanelActionTaken(
        screenType,
        "",
        null,
        mPackageName,
        mSessionId,
        "back_pressed"
      );
    });
    mDoneBtn.setOnClickListener(this::onDoneClicked);
    updateHeadIcon(context);
    mCross.setOnClickListener(v -> {
      if (mAdapter != null) {
        if (mChooseHeadInterface != null) {
          // Passes whether the adapter recorded a selection change, so the host can decide whether
          // to clear its cache.
          mChooseHeadInterface.closeChooseHeadUi(mAdapter.selectionChanged);
        }
        String screenType = (mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen");
        HeadCreationAnalytics.logHeadPanelActionTaken(
          screenType,
          "",
          null,
          mPackageName,
          mSessionId,
          "revert"
        );
      }
    });
    // Applies each mode: MODE_NORMAL also takes the adapter out of edit mode and redraws it, while
    // select and delete only reconfigure the bar.
    mCompositeDisposable.add(toObservable()
      .subscribe(mode -> {
        if (mode == MODE_NORMAL) {
          toggleEditStateUI(mode);
          if (mAdapter != null && mAdapter.isEditMode) {
            mAdapter.isEditMode = false;
            mAdapter.notifyDataSetChanged();
          }
        } else if (mLastModeType == MODE_NORMAL) {
          toggleEditStateUI(mode);
        } else {
          toggleEditStateUI(mode);
          toggleEditStateUI(mode);
        }
        // Any transition out of MODE_DELETE, even to MODE_DELETE again, drops the pending
        // deletions; e.g. DELETE followed by NORMAL clears deletedHeads.
        if (mLastModeType == MODE_DELETE) {
          if (mAdapter != null) {
            mAdapter.deletedHeads.clear();
          }
        }
        mLastModeType = mode;
      }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
  }

  private void setupUI(Context context, LayoutInflater layoutInflater) {
    if (layoutInflater != null) {
      layoutInflater.inflate(R.layout.choose_head, this);
    }
    LinearLayout chooseHeadLayout = findViewById(R.id.choose_head_layout);
    mTittle = findViewById(R.id.tittle);
    mDoneBtn = findViewById(R.id.tv_done);
    mCross = findViewById(R.id.cross);
    FrameLayout parentView = findViewById(R.id.parentView);
    mHeadRecyclerView = findViewById(R.id.head_recyclerview);
    ConstraintLayout topbarView = findViewById(R.id.topbarview);
    View toolbarDivider = findViewById(R.id.toolbarDivider);
    mBackKey = findViewById(R.id.head_left_icon);
    mTittle.setText(R.string.choose_head_tittle);
    // A tap on the outer frame closes the panel without asking for a cache clear.
    parentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mChooseHeadInterface != null) {
          mChooseHeadInterface.closeChooseHeadUi(false);
        }
      }
    });
    mHeadRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.create_head_background));
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
        RecyclerView.HORIZONTAL, false
    );
    mHeadRecyclerView.setLayoutManager(layoutManager);
    // Dark theme replaces the light recycler background set above and swaps the icons; light theme
    // only changes the cross icon.
    if (mIsDarkTheme) {
      topbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.s2_head_background));
      chooseHeadLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.s2_head_background));
      toolbarDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.create_head_background_dark));
      mTittle.setTextColor(ContextCompat.getColor(context, R.color.text_head_view_dark));
      mBackKey.setImageResource(R.drawable.ic_back_dark);
      mHeadRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.s2_head_background));
      mCross.setImageResource(R.drawable.s2_white_cross);
    } else {
      mCross.setImageResource(R.drawable.s2_black_cross);
    }
  }

  /**
   * Normal mode shows only the cross; select and delete show back and Done instead, with the
   * delete title only in MODE_DELETE. Any other value leaves the bar as it is.
   */
  private void toggleEditStateUI(int mode) {
    if (mode == MODE_NORMAL) {
      mBackKey.setVisibility(View.GONE);
      mDoneBtn.setVisibility(View.GONE);
      mCross.setVisibility(View.VISIBLE);
      mTittle.setText(getResources().getString(R.string.choose_head_tittle));
    } else if (mode == MODE_DELETE) {
      mCross.setVisibility(View.GONE);
      mBackKey.setVisibility(View.VISIBLE);
      mDoneBtn.setVisibility(View.VISIBLE);
      mTittle.setText(getResources().getString(R.string.delete_head));
    } else if (mode == MODE_SELECT) {
      mCross.setVisibility(View.GONE);
      mBackKey.setVisibility(View.VISIBLE);
      mDoneBtn.setVisibility(View.VISIBLE);
      mTittle.setText(getResources().getString(R.string.choose_head_tittle));
    }
  }

  private void updateHeadIcon(Context context) {
    // The disposable goes into mCompositeDisposable, so detaching the view before the load ends
    // cancels it.
    getHeadList().subscribe(new SingleObserver<List<HeadModel>>() {
      @Override
      public void onSuccess(List<HeadModel> headModels) {
        // This view is passed as the adapter's EditStateListener, which is how mode changes reach
        // isEditStateView.
        mAdapter = new HeadAdapter(headModels, context, mIsDarkTheme, mChooseHeadInterface,
          HeadPreferences.getMaleHeadDefault(),
          HeadPreferences.getFemaleHeadDefault(), ChooseHeadView.this, mIsKeyboardView,
          mSessionId, mPackageName
        );
        mHeadRecyclerView.setAdapter(mAdapter);
      }

      @Override
      public void onError(Throwable e) {
        // A failed load falls back to an empty list, so the view still gets an adapter and the
        // back, cross and Done handlers work.
        ArrayList<HeadModel> headModels = new ArrayList<>();
        mAdapter = new HeadAdapter(headModels, context, mIsDarkTheme, mChooseHeadInterface,
          HeadPreferences.getMaleHeadDefault(),
          HeadPreferences.getFemaleHeadDefault(), ChooseHeadView.this, mIsKeyboardView,
          mSessionId, mPackageName
        );
        mHeadRecyclerView.setAdapter(mAdapter);
      }

      @Override
      public void onSubscribe(Disposable d) {
        mCompositeDisposable.add(d);
      }
    });
  }

  public void onDoneClicked(View v) {
    if (mAdapter != null) {
      // Clearing the deleted heads runs on the io scheduler; SaveSelectionObserver receives the
      // result on the main thread.
      ClearDeletedHeadsCallable clearCompletedCallable = new ClearDeletedHeadsCallable(mAdapter);
      Single.fromCallable(clearCompletedCallable).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveSelectionObserver(mAdapter));
    }
  }

  @Override
  public void isEditStateView(int type) {
    // Feeds the mode subscription set up in init.
    mModeType.onNext(type);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears and then disposes both the adapter's subscriptions and this view's; a disposed
    // CompositeDisposable disposes anything added later right away.
    try {
      if (mAdapter != null) {
        try {
          mAdapter.disposables.clear();
          mAdapter.disposables.dispose();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      mCompositeDisposable.clear();
      mCompositeDisposable.dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Observable<Integer> toObservable() {
    return this.mModeType;
  }
}
