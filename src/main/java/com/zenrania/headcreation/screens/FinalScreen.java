/*
 * Shows the finished head and hands control back. show inflates the layout once and loads the
 * saved head file into the preview. It also fills the progress to 100 and reveals the completion
 * animation. It then asks the listener to save the head at once and schedules onScreenFinished for
 * two seconds later on the main thread. hide cancels that pending callback, reports completion,
 * and starts asynchronous deletion of the face_edits and face_captures folders under
 * head_creation.
 */
package com.zenrania.headcreation.screens;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.databinding.ScreenFinalBinding;
import com.zenrania.headcreation.model.headResponse.Head;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.utils.StorageUtil;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class FinalScreen extends BaseScreen {

    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    public final ScreenListener listener;
    private final boolean darkTheme;
    /**
     * Bound to the main looper so the delayed callback runs on the UI thread; hide clears every
     * callback and message it holds.
     */
    private final Handler handler;
    private ScreenFinalBinding binding;

    public FinalScreen(AppCompatActivity context, HeadCreationView headCreationView,
            ScreenListener listener, boolean darkTheme) {
        super(context, headCreationView, listener, darkTheme);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(headCreationView, "headCreationView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = darkTheme;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void show() {
        // Stays empty unless the response carries a head with an id, and is used only for the
        // completion analytics event.
        String headId = "";

        logScreen("");

        if (binding == null) {
            ScreenFinalBinding inflatedBinding = ScreenFinalBinding.inflate(context.getLayoutInflater());
            Intrinsics.checkExpressionValueIsNotNull(inflatedBinding, "ScreenFinalBinding.inflate(context.layoutInflater)");
            binding = inflatedBinding;
        }
        headCreationView.setTitleText(R.string.screen_title_final);
        headCreationView.hidePreviewLoading();
        HeadResponse headResponse = listener.getPendingHead().getHeadResponse();
        // Without a head response, no completion event is logged and no preview is loaded, but the
        // progress, the animation and both listener calls still happen.
        if (headResponse != null) {
            Head head = headResponse.getHead();
            if (head != null) {
                String id = head.getId();
                if (id != null) {
                    headId = id;
                }
            }
            HeadCreationAnalytics.logLandedWithHeadId("head_creation_completion_screen", headId);
            Uri uri = Uri.fromFile(headResponse.getLocalHeadPath());
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.fromFile(headResponse.localHeadPath)");
            headCreationView.loadPreviewImage(uri, ImageView.ScaleType.CENTER_INSIDE);
        }

        headCreationView.setProgress(100);
        headCreationView.hideBackButton();

        headCreationView.binding.animationView.setVisibility(View.VISIBLE);

        // Fires 2000 ms after show unless hide runs first and removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FinalScreen.this.listener.onScreenFinished();
            }
        }, TimeUnit.SECONDS.toMillis(2L));

        // onSaveHead runs right away, before the delayed onScreenFinished.
        listener.onSaveHead();
    }


    @Override
    public final void hide() {
        // Hiding before the two seconds pass stops onScreenFinished from firing at all.
        handler.removeCallbacksAndMessages(null);
        listener.onComplete();
        // The deletions run asynchronously, so the folders may still exist when hide returns.
        String folderPath = StorageUtil.getFolderPath("head_creation", "face_edits");
        String folderPath2 = StorageUtil.getFolderPath("head_creation", "face_captures");
        StorageUtil.deleteAsync(folderPath);
        StorageUtil.deleteAsync(folderPath2);
    }

    @Override
    public final View getView() {
        // Throws if show has never run, because the binding is inflated only there.
        ScreenFinalBinding screenFinalBinding = binding;
        if (screenFinalBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppCompatTextView view = screenFinalBinding.rootView;
        Intrinsics.checkExpressionValueIsNotNull(view, "binding.root");
        return view;
    }

    @Override
    public final AppCompatActivity getContext() {
        return context;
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
    public final boolean isDarkTheme() {
        return darkTheme;
    }
}
