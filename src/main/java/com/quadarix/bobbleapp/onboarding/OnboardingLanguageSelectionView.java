/*
 * Lets the user pick layouts from a three-column grid backed by LanguageButtonAdapter, and saves
 * the choice when the confirm button is pressed. Saving disables every unselected layout and then
 * enables the selected ones, off the main thread. The result becomes the active layouts, the user
 * is marked onboarded, the Listener is told and the view hides itself. Tapping the adapter's add
 * tile instead logs the current selection and calls onSelectionConfirmed. Disposables from saves
 * are cleared when the view leaves the window.
 */
package com.quadarix.bobbleapp.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.LanguageAnalytics;

import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OnboardingLanguageSelectionView extends RelativeLayout {
    private final LanguageButtonAdapter adapter = new LanguageButtonAdapter();
    private List<Long> selectedIds = new ArrayList<>();

    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Listener listener;

    public CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    private String packageName;

    public interface Listener {
        void onSelectionSaved();

        void onSelectionConfirmed();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public OnboardingLanguageSelectionView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing disposes any save still running, so its callbacks do not touch this view after
        // it is detached.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void onAddLanguagesTapped() {
        // With no listener set, the tap is neither logged nor forwarded.
        if (listener != null) {
            LanguageAnalytics.logAddLayoutClicked(adapter.getSelectedIds());
            listener.onSelectionConfirmed();
        }
    }

    public void setListener(Listener listener){
        this.listener=listener;
    }

    public void init(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater!=null) {
            // Inflating with this view as root attaches the layout to it, which is why
            // findViewById on this view finds the confirm button below.
            View parent = inflater.inflate(R.layout.custom_view_onboarding, this);
            recyclerView = parent.findViewById(R.id.recyclerViewLanguageButton);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            progressBar = parent.findViewById(R.id.progressBar);

            adapter.setListener(this::onAddLanguagesTapped);
        }

        Button buttonConfirm = findViewById(R.id.language_button_confirm);
        buttonConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedLanguages();
            }
        });
    }

    private void saveSelectedLanguages() {
        List<Long> selectedIds = adapter.getSelectedIds();
        // Pressing confirm with nothing selected does nothing: no save and no analytics event.
        if (selectedIds.size() <= 0) {
            return;
        }
        saveLanguages(adapter.getUnselectedIds(), selectedIds);
        OnboardingAnalytics.logLanguageConfirm(getPackageName(), selectedIds);
    }

    private void saveLanguages(final List<Long> unselectedIds,final List<Long> selectedIds) {
        // flatMap runs the enable step only after the disable step succeeds. If either step fails,
        // onError hides the view and nothing is marked onboarded. The list from the disable step
        // is not used.
        LayoutsRepository.getInstance().setLayoutsEnabled(unselectedIds, false)
                .flatMap(list -> mapLanguages(selectedIds, list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layouts) {
                        ActiveLanguages.getInstance().setLayouts(layouts, false);
                        // The onboarded flag is written and applied before the listener runs, and
                        // downloads start only after the view is hidden.
                        UserPrefs.getInstance().setUserOnboarded(true);
                        UserPrefs.getInstance().apply();
                        if(listener!=null){
                            listener.onSelectionSaved();
                        }
                        setVisibility(GONE);
                        LanguageDownloadManager.getInstance().downloadLanguages(layouts);

                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logErrorWithException("OnBoardingSelectionView", "Error", e);
                        setVisibility(GONE);
                    }
                });
    }

    /**
     * Ignores list and returns the enable call for includedIds, whose result is what onSuccess
     * receives.
     */
    private static SingleSource<List<LayoutsModel>> mapLanguages(List<Long> includedIds, List<LayoutsModel> list) {
        return LayoutsRepository.getInstance().setLayoutsEnabled(includedIds, true);
    }

}
