/*
 * Shows a bottom-anchored dialog with a preview of an image or GIF and two horizontal lists. One
 * list holds apps that accept ACTION_SEND and is fed to ShareChooserAdapter; the other holds apps
 * that accept ACTION_ATTACH_DATA and is fed to ChooserAdapter. show() builds the dialog, finds
 * both RecyclerViews and then starts two loaders. The loaders query the PackageManager on an IO
 * thread and set the adapters on the main thread, so the recyclers must exist before either loader
 * runs. The share loader, and the set-as loader for images, move a fixed set of messaging packages
 * to the front. The class registers itself as the callback of both adapters, so a tap on either
 * list closes the dialog.
 */
package com.quadarix.bobbleapp.staticcontent.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;



import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The loaders, Glide and the alive checks all use the constructor's context, while the Dialog
 * itself is built from the context passed to show().
 */
public class StickyShareDialog implements ChooserAdapter.ChooserDismissListener, ShareChooserAdapter.OnShareListener {

    private Dialog dialog;
    private Boolean setAsMode;
    private Context context;
    private int tabIndex;
    private RecyclerView shareRecycler;
    private ChooserAdapter.SaveListener saveListener;
    private RecyclerView setAsRecycler;
    /**
     * Hold the subscriptions of the latest loads; a new load disposes the previous one, so an
     * older, slower result cannot overwrite the adapter.
     */
    private Disposable shareLoad;
    private Disposable setAsLoad;

    public StickyShareDialog(Context context) {
        this.context = context;
    }


    /**
     * Runs the query and sorting on Schedulers.io() and touches shareRecycler only from onSuccess
     * on the main thread, so shareRecycler must already be set, as show() does before calling
     * this.
     */
    private void loadShareTargets(final Context context, final boolean isImage, final Uri uri) {
        final PackageManager packageManager = context.getPackageManager();
        Callable<List<ResolveInfo>> callableTask;
        callableTask = new Callable<List<ResolveInfo>>() {
            @Override
            public List<ResolveInfo> call() throws Exception {
                Intent shareActionIntent = new Intent(Intent.ACTION_SEND);
                if (isImage)
                    shareActionIntent.setType("image/*");
                else
                    shareActionIntent.setType("image/gif");
                // Flags of 0 leave out MATCH_DEFAULT_ONLY, so activities without the default
                // category are returned too.
                List<ResolveInfo> targetedShareIntents = packageManager.queryIntentActivities(shareActionIntent, 0);
                // move preferred apps to the front of the list
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    // Each pass moves the entries of one package to index 0. Removing at i and
                    // inserting at 0 shifts the earlier items up by one, so the entry now at i was
                    // already checked and none is skipped, e.g. [A, B, W] with W matching becomes
                    // [W, A, B]. Every later pass places its matches ahead of the earlier ones, so
                    // the final front order is com.whatsapp, com.facebook.orca, com.bsb.hike,
                    // com.facebook.katana, com.google.android.talk, then the rest in query order.
                    ComponentName comp = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str = comp.getPackageName();
                    // matches() must match the whole package name, so a package that only begins
                    // with this name is not moved.
                    if (str.matches("com.google.android.talk")) {
                        ResolveInfo googlePlusApp = targetedShareIntents.get(i);
                        targetedShareIntents.remove(i);
                        targetedShareIntents.add(0, googlePlusApp);
                    }
                }
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str1 = comp1.getPackageName();
                    if (str1.matches("com.facebook.katana")) {
                        ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                        targetedShareIntents.remove(i);
                        targetedShareIntents.add(0, googlePlusApp1);
                    }
                }
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str1 = comp1.getPackageName();
                    if (str1.matches("com.bsb.hike")) {
                        ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                        targetedShareIntents.remove(i);
                        targetedShareIntents.add(0, googlePlusApp1);
                    }
                }
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str1 = comp1.getPackageName();
                    if (str1.matches("com.facebook.orca")) {
                        ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                        targetedShareIntents.remove(i);
                        targetedShareIntents.add(0, googlePlusApp1);
                    }
                }
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str1 = comp1.getPackageName();
                    if (str1.matches("com.whatsapp")) {
                        ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                        targetedShareIntents.remove(i);
                        targetedShareIntents.add(0, googlePlusApp1);
                    }
                }
                // drop this app's own share targets
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str1 = comp1.getPackageName();
                    // Compares against this app's own package name, so the app does not list
                    // itself as a share target.
                    if (str1.matches(context.getPackageName())) {
                        targetedShareIntents.remove(i);
                        // Steps back so that the entry which slid into index i after the removal
                        // is checked too.
                        i--;
                    }
                }
                for (int i = 0; i < targetedShareIntents.size(); i++) {
                    ComponentName comp = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                            targetedShareIntents.get(i).activityInfo.name);
                    String str = comp.getPackageName();
                    // Removes Messenger's ShareIntentHandler activity from the list and leaves any
                    // other Messenger activities in place.
                    if (str.matches("com.facebook.orca")) {
                        String cls = comp.getClassName();
                        if (cls.matches("com.facebook.messenger.intents.ShareIntentHandler"))
                            targetedShareIntents.remove(i);
                    }
                }

                return targetedShareIntents;
            }
        };

        // fromCallable runs the query on subscription; subscribeOn moves it off the main thread
        // and observeOn brings the result back to the main thread, where views may be touched.
        Single.fromCallable(callableTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ResolveInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the earlier subscription drops its pending result, so only the
                        // latest load reaches shareRecycler.
                        if (shareLoad != null)
                            shareLoad.dispose();
                        shareLoad = d;
                    }

                    @Override
                    public void onSuccess(List<ResolveInfo> resolveInfoList) {
                        // HERE ADAPTER SET DATA LIST TO RV
                        ShareChooserAdapter adapter = new ShareChooserAdapter(StickyShareDialog.this.context, uri, isImage, StickyShareDialog.this,
                                tabIndex, setAsMode, resolveInfoList, packageManager);
                        // Each result builds a new ShareChooserAdapter with this dialog as its
                        // OnShareListener, replacing any adapter already on shareRecycler.
                        shareRecycler.setAdapter(adapter);
                    }

                    // Errors are swallowed, so a failed query leaves the share list without an
                    // adapter.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }


    /**
     * Works like loadShareTargets but queries ACTION_ATTACH_DATA and feeds setAsRecycler through a
     * ChooserAdapter; only images are actually queried.
     */
    private void loadSetAsTargets(final Context context, final boolean isImage, final Uri uri) {
        final PackageManager packageManager = context.getPackageManager();
        Callable<List<ResolveInfo>> callableTask;
        callableTask = new Callable<List<ResolveInfo>>() {
            @Override
            public List<ResolveInfo> call() throws Exception {
                Intent shareActionIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                // Starts empty so the GIF branch can add to it; the image branch replaces it with
                // the query result.
                List<ResolveInfo> targetedShareIntents = new ArrayList<>();
                if (isImage) {
                    shareActionIntent.setType("image/*");
                    targetedShareIntents = packageManager.queryIntentActivities(shareActionIntent, 0);
                    // move preferred apps to the front of the list
                    for (int i = 0; i < targetedShareIntents.size(); i++) {
                        // Same front-moving passes as the share loader, ending with com.whatsapp
                        // first, but this list is not stripped of this app or of Messenger's
                        // handler.
                        ComponentName comp = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                                targetedShareIntents.get(i).activityInfo.name);
                        String str = comp.getPackageName();
                        if (str.matches("com.google.android.talk")) {
                            ResolveInfo googlePlusApp = targetedShareIntents.get(i);
                            targetedShareIntents.remove(i);
                            targetedShareIntents.add(0, googlePlusApp);
                        }
                    }
                    for (int i = 0; i < targetedShareIntents.size(); i++) {
                        ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                                targetedShareIntents.get(i).activityInfo.name);
                        String str1 = comp1.getPackageName();
                        if (str1.matches("com.facebook.katana")) {
                            ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                            targetedShareIntents.remove(i);
                            targetedShareIntents.add(0, googlePlusApp1);
                        }
                    }
                    for (int i = 0; i < targetedShareIntents.size(); i++) {
                        ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                                targetedShareIntents.get(i).activityInfo.name);
                        String str1 = comp1.getPackageName();
                        if (str1.matches("com.bsb.hike")) {
                            ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                            targetedShareIntents.remove(i);
                            targetedShareIntents.add(0, googlePlusApp1);
                        }
                    }
                    for (int i = 0; i < targetedShareIntents.size(); i++) {
                        ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                                targetedShareIntents.get(i).activityInfo.name);
                        String str1 = comp1.getPackageName();
                        if (str1.matches("com.facebook.orca")) {
                            ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                            targetedShareIntents.remove(i);
                            targetedShareIntents.add(0, googlePlusApp1);
                        }
                    }
                    for (int i = 0; i < targetedShareIntents.size(); i++) {
                        ComponentName comp1 = new ComponentName(targetedShareIntents.get(i).activityInfo.applicationInfo.packageName,
                                targetedShareIntents.get(i).activityInfo.name);
                        String str1 = comp1.getPackageName();
                        if (str1.matches("com.whatsapp")) {
                            ResolveInfo googlePlusApp1 = targetedShareIntents.get(i);
                            targetedShareIntents.remove(i);
                            targetedShareIntents.add(0, googlePlusApp1);
                        }
                    }
                } else {
                    shareActionIntent.setType("image/gif");
                    // GIFs get no app lookup: a single empty ResolveInfo is returned, so
                    // ChooserAdapter, which counts items.size() rows for GIFs, shows only its
                    // gallery row and never reads this placeholder.
                    targetedShareIntents.add(new ResolveInfo());
                }


                return targetedShareIntents;
            }
        };

        Single.fromCallable(callableTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ResolveInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // As in the share loader, only the newest set-as load can set the adapter.
                        if (setAsLoad != null)
                            setAsLoad.dispose();
                        setAsLoad = d;
                    }

                    @Override
                    public void onSuccess(List<ResolveInfo> resolveInfoList) {
                        // HERE ADAPTER SET DATA LIST TO RV
                        ChooserAdapter adapter2 = new ChooserAdapter(StickyShareDialog.this.context, isImage, uri, StickyShareDialog.this,
                                tabIndex, setAsMode, resolveInfoList, packageManager);
                        // The save callback given to show() reaches the adapter here, after
                        // construction, because the constructor takes no parameter for it.
                        adapter2.setSaveListener(saveListener);
                        setAsRecycler.setAdapter(adapter2);
                    }

                    // A failed query leaves the set-as list without an adapter.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * tabIndex and setAsMode are only stored and passed on to both adapters, while saveListener
     * goes only to the set-as adapter.
     */
    public void show(final Context context, final boolean isImage, final Uri uri, ChooserAdapter.SaveListener saveListener, Boolean setAsMode, int tabIndex) {
        // NONE keeps Glide from reading or writing its disk cache for the preview.
        final DiskCacheStrategy options = DiskCacheStrategy.NONE;
        dialog = new Dialog(context);
        this.setAsMode = setAsMode;
        this.tabIndex = tabIndex;
        this.saveListener = saveListener;
        try {
            // requestWindowFeature has to run before setContentView, which is called further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Without a window nothing is built, loaded or shown, but the fields set above keep their
        // new values.
        if (dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Gravity is set both through the layout params and through setGravity; together with the
        // MATCH_PARENT width set below, this gives a full-width sheet at the bottom of the screen.
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // A transparent background replaces the default dialog window background, so only the
        // layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.activity_sticky_share_content);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareRecycler = dialog.findViewById(R.id.recyclerViewShare);
        setAsRecycler = dialog.findViewById(R.id.recyclerViewSetAs);
        TextView headerText = dialog.findViewById(R.id.dialogHeader);
        AppCompatImageView imageContent = dialog.findViewById(R.id.sharingContent);

        // Images load as a bitmap and GIFs as an animated GIF, and the header text differs for
        // each; Glide is only called while the constructor's context is still alive.
        if (isImage) {
            try {
                if (BobbleUtils.isContextAlive(this.context))
                    Glide.with(this.context).asBitmap().load(uri).diskCacheStrategy(options).into(imageContent);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            headerText.setText(R.string.set_as);
        } else {
            try {
                if (BobbleUtils.isContextAlive(this.context))
                    Glide.with(this.context).asGif().load(uri).diskCacheStrategy(options).into(imageContent);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            headerText.setText(R.string.save_in);
        }
        try {
            shareRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
            setAsRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
            // Both loads start only after the recyclers and their layout managers exist, because
            // their results are set on these views.
            loadShareTargets(this.context, isImage, uri);
            loadSetAsTargets(this.context, isImage, uri);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        dialog.setCancelable(true);
        // divider drawable is resolved here but not applied to the lists
        Rect dividerRect = new Rect();
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        Drawable divider = typedArray.getDrawable(0);
        typedArray.recycle();
        final int drawableId = BobbleUtils.isNightMode(context) ? R.drawable.thin_divider_dark : R.drawable.thin_divider_light;
        ContextCompat.getDrawable(context, drawableId);
        try {
            // The dialog is shown only while the constructor's context is alive; the loads started
            // above are not cancelled here and still deliver their results to the recyclers.
            if (BobbleUtils.isContextAlive(this.context))
                dialog.show();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * Does nothing if the dialog was never built, is already hidden, or the constructor's context
     * is no longer alive; the two callbacks below use the same checks.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            if (BobbleUtils.isContextAlive(this.context))
                dialog.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            if (BobbleUtils.isContextAlive(this.context))
                dialog.dismiss();
        }
    }

    @Override
    public void onShare() {
        if (dialog != null && dialog.isShowing()) {
            if (BobbleUtils.isContextAlive(this.context))
                dialog.dismiss();
        }
    }
}
