/*
 * Drives a CameraX preview and still capture for the head-creation flow, using either the front or
 * the back camera. show inflates the button layout and builds the Preview and ImageCapture use
 * cases once, then starts the camera. Starting the camera either asks the listener for permission
 * or calls bindCamera, which waits on the ProcessCameraProvider future and, on the main executor,
 * rebinds both use cases and raises window brightness to full. onPause and hide undo this by
 * clearing isBinding, restoring the saved brightness and unbinding. A capture writes a JPEG and
 * hands its Uri to the listener, or records the error on the pending head; either way the screen
 * reports finished.
 */
package com.zenrania.headcreation.screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.databinding.ScreenCameraBinding;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.DebouncedClickListener;
import com.zenrania.headcreation.utils.StorageUtil;
import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Objects;

public final class CameraScreen extends BaseScreen {
    public final AppCompatActivity activity;
    public final HeadCreationView headCreationView;
    public final ScreenListener listener;
    private final boolean isDarkTheme;
    /**
     * Null until the first show; getView and getBinding return null before then.
     */
    public ScreenCameraBinding binding;
    @Nullable
    private Preview preview;
    /**
     * Built on the first show; bindCamera passes preview and this use case straight to
     * bindToLifecycle.
     */
    @Nullable
    private ImageCapture imageCapture;
    /**
     * Null until the first show, so a bindCamera call before then throws inside its try and the
     * exception is swallowed by the catch.
     */
    @Nullable
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Starts at the front camera; flipCamera toggles it and captureImage reads it to decide
     * mirroring.
     */
    private CameraSelector cameraSelector;
    /**
     * Set once the provider future resolves inside a bind; onPause unbinds through it and does
     * nothing while it is still null.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Holds the pending capture subscription. show disposes and replaces it and hide disposes it,
     * so a capture still in flight when the screen leaves has its result dropped.
     */
    private CompositeDisposable disposables;
    /**
     * Cleared by onPause (and hide) so that a provider callback arriving later skips binding.
     */
    private boolean isBinding;
    @Nullable
    private PreviewView previewView;
    public static final CameraCompanion Companion = new CameraCompanion((byte) 0);
    /**
     * Window brightness from before the camera raised it; null means there is nothing to restore.
     * It is kept only from the first bind after a restore, so a flip, which binds again while the
     * value is already 1.0, does not overwrite it with full brightness.
     */
    @Nullable
    private Float savedBrightness;

    public CameraScreen(AppCompatActivity context, HeadCreationView headCreationView, ScreenListener listener, boolean isDarkTheme) {
        super(context, headCreationView, listener, isDarkTheme);

        this.activity = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.isDarkTheme = isDarkTheme;

        this.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
        this.disposables = new CompositeDisposable();
    }

    private void bindCamera() {
        // Called from startCamera, flipCamera and onCameraPermissionGranted. Each call adds
        // another listener to the same provider future, and once the future has completed a new
        // listener runs right away on the main executor.
        HeadCreationView.setPreviewLoadingDefault(headCreationView);

        try {
            // Set before the listener is registered, so a pause in between turns the pending bind
            // into a no-op.
            isBinding = true;
            cameraProviderFuture.addListener(
                    new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Binding is skipped if onPause cleared the flag before the
                                // provider resolved. The loading indicator is hidden either way.
                                if (isBinding) {
                                    // get does not block here, since the listener runs only after
                                    // the future completes; a provider failure comes out as an
                                    // ExecutionException.
                                    ProcessCameraProvider provider = cameraProviderFuture.get();
                                    cameraProvider = provider;
                                    if (provider != null) {
                                        // Unbinding first drops the previous binding, so a flip
                                        // can bind the same preview and capture use cases to the
                                        // other camera.
                                        provider.unbindAll();
                                    }
                                    // The previous window brightness is kept so that onPause can
                                    // restore it.
                                    float previousBrightness = saveAndMaxBrightness();
                                    if (savedBrightness == null) {
                                        savedBrightness = previousBrightness;
                                    }
                                    ProcessCameraProvider boundProvider;
                                    if ((boundProvider = cameraProvider) != null) {
                                        // bindToLifecycle ties the camera to the activity's
                                        // lifecycle, so CameraX also closes it when the activity
                                        // stops.
                                        boundProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture);
                                    }
                                }
                                headCreationView.hidePreviewLoading();
                            } catch (Throwable throwable) {
                                // Any failure, including the ExecutionException from get, is
                                // rethrown unchecked on the main thread; the outer catch only
                                // covers registering the listener. hidePreviewLoading is not
                                // reached in that case.
                                throw rethrow(throwable);
                            }
                        }

                        // Rethrows checked exceptions without declaring them
                        @SuppressWarnings("unchecked")
                        private <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
                            // The cast is erased at runtime, so the original throwable is thrown
                            // unchanged, whether checked or not.
                            throw (T) throwable;
                        }
                    },
                    ContextCompat.getMainExecutor(activity));
        } catch (Exception e) {
            // failures to schedule the binding are ignored
        }
    }


    private void startCamera() {
        // Without camera permission, the permission is asked for instead of showing the preview.
        if (!hasCameraPermission()) {
            listener.onRequestCameraPermission();
        } else {
            bindCamera();
        }
    }

    private boolean hasCameraPermission() {
        // Checked again on every resume, show and button click, so a permission revoked in
        // settings is noticed at the next of these.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static final class CameraCompanion {
        private CameraCompanion() {
        }

        public CameraCompanion(byte marker) {
            this();
        }
    }

    @Override
    public AppCompatActivity getContext() {
        return activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        isBinding = false;
        Float brightness = savedBrightness;
        // Restores only when a bind saved a value. Setting savedBrightness to null afterwards
        // makes a second pause, such as hide after onPause, a no-op for brightness.
        if (brightness != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = brightness;
            Window restoredWindow = activity.getWindow();
            restoredWindow.setAttributes(attributes);
            savedBrightness = null;
        }

        ProcessCameraProvider provider;
        if ((provider = cameraProvider) != null) {
            provider.unbindAll();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission, resume does nothing, so returning from the background does not ask
        // for the permission again; only show and the buttons ask.
        if (hasCameraPermission()) {
            startCamera();
        }
    }

    @Override
    public void onCameraPermissionGranted() {
        // Binds without a permission check of its own.
        bindCamera();
    }

    // Sets the window to full brightness and returns the previous value
    public final float saveAndMaxBrightness() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The default, BRIGHTNESS_OVERRIDE_NONE (-1), means the window follows the system setting;
        // that value is what gets saved and later restored.
        float brightness = attributes.screenBrightness;
        attributes.screenBrightness = 1.0F;
        Window updatedWindow = activity.getWindow();
        // The change takes effect only through setAttributes; editing the returned params alone
        // does not apply it.
        updatedWindow.setAttributes(attributes);
        return brightness;
    }

    public final void openGallery() {
        listener.onOpenGallery();
    }

    @Override
    public void hide() {
        // Leaving the screen releases the camera and the brightness as a pause does.
        onPause();
        // After dispose, the composite disposes anything added to it, which is why show replaces
        // it before a new capture can be added.
        disposables.dispose();
    }

    @Override
    public View getView() {
        return binding.rootView;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return headCreationView;
    }

    @Override
    public ScreenListener getListener() {
        return listener;
    }

    @Override
    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    public final ScreenCameraBinding getBinding() {
        return binding;
    }

    @Override
    public void show() {
        logScreen("");

        previewView = this.headCreationView.getCameraPreviewView();
        // Views, click listeners, the provider future and the use cases are created only on the
        // first show. previewView is read again on every show, but the Preview takes its surface
        // provider from it only on this first pass.
        if (binding == null) {
            binding = ScreenCameraBinding.inflate(LayoutInflater.from(activity));
            if (isDarkTheme) {
                binding.openGallery.setImageResource(R.drawable.s2_collections_black_24_dp);
                binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_dark);
                binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_black_24_dp);
                binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_dark);
            } else {
                binding.openGallery.setImageResource(R.drawable.s2_gallery_icon_light);
                binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_grey);
                binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_light);
                binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_grey);
            }

            DebouncedClickListener clickListener = new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Capture and flip ask for the camera permission when it is missing. The
                    // gallery button opens the gallery through the listener.
                    if (Objects.equals(view, binding.captureButton)) {
                        HeadCreationAnalytics.logProcessActionTaken("head_creation_screen", "click_picture");

                        if (!hasCameraPermission()) {
                            listener.onRequestCameraPermission();
                        } else {
                            CameraScreen.this.captureImage();
                        }
                    } else if (Objects.equals(view, binding.switchCamera)) {
                        HeadCreationAnalytics.logProcessActionTaken("head_creation_screen", "flip_camera");
                        if (!hasCameraPermission()) {
                            listener.onRequestCameraPermission();
                        } else {
                            CameraScreen.this.flipCamera();
                        }
                    } else if (Objects.equals(view, binding.openGallery)) {
                        HeadCreationAnalytics.logProcessActionTaken("head_creation_screen", "click_gallery_media");
                        CameraScreen.this.openGallery();
                    }
                }
            };

            (binding.captureButton).setOnClickListener(clickListener);
            (binding.switchCamera).setOnClickListener(clickListener);
            (binding.openGallery).setOnClickListener(clickListener);

            // getInstance returns a future; bindCamera waits on it through a listener instead of
            // blocking.
            this.cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            ImageCapture.Builder imageCaptureBuilder = new ImageCapture.Builder();
            // CAPTURE_MODE_MINIMIZE_LATENCY favors capture speed over image quality.
            imageCaptureBuilder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
            this.imageCapture = imageCaptureBuilder.build();

            Preview previewUseCase = (new Preview.Builder()).build();
            previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
            this.preview = previewUseCase;
        }

        // Before the camera starts, the listener gets onComplete and any earlier capture
        // subscription is dropped and replaced with a fresh composite.
        this.listener.onComplete();
        this.disposables.dispose();
        this.disposables = new CompositeDisposable();
        headCreationView.setTitleText(R.string.screen_title_camera);
        headCreationView.showPreviewImpl();
        headCreationView.hideBackButton();
        this.startCamera();
        // Screen-landed is logged only with permission, because otherwise startCamera has just
        // asked for the permission.
        if (hasCameraPermission()) {
            HeadCreationAnalytics.logScreenLanded("head_creation_screen");
        }
    }

    private void captureImage() {

        // The loading state is shown for the whole capture and hidden again only on the success
        // path below.
        this.headCreationView.setPreviewLoading(true, R.string.preview_loading);
        disposables.add(
                Single.create(
                        new SingleOnSubscribe<Uri>() {
                            @Override
                            public final void subscribe(SingleEmitter<Uri> emitter) {
                                // This body runs on the SDK scheduler, so the folder work happens
                                // off the main thread.
                                String root = StorageUtil.INSTANCE.getFolderPath("head_creation", "face_captures");
                                File face = new File(root);

                                // Everything already in the capture folder is deleted before the
                                // new file is written.
                                StorageUtil.INSTANCE.deleteRecursively(face);

                                // Named by the current time in milliseconds, with a .jpeg
                                // extension.
                                File file = new File(root, System.currentTimeMillis() + ".jpeg");
                                ImageCapture.Metadata metadata = new ImageCapture.Metadata();
                                // front camera captures are stored mirrored
                                if (Objects.equals(cameraSelector, CameraSelector.DEFAULT_FRONT_CAMERA)) {
                                    // A back-camera capture keeps the default metadata and is not
                                    // mirrored.
                                    metadata.setReversedHorizontal(true);
                                }
                                ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file)
                                        .setMetadata(metadata)
                                        .build();
                                // The save callback runs on the main executor.
                                // observeOn keeps the result on the main thread.
                                imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(activity), new ImageCapture.OnImageSavedCallback() {
                                    @Override
                                    public void onImageSaved(ImageCapture.OutputFileResults output) {
                                        // The emitted Uri is a file Uri built from the path chosen
                                        // above, not one returned by CameraX.
                                        emitter.onSuccess(Uri.fromFile(file));
                                    }

                                    @Override
                                    public void onError(ImageCaptureException exc) {
                                        emitter.onError(exc);
                                    }
                                });
                            }
                        })
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public final void accept(Uri it) {
                        // The raw file mode is set before onImageSelected, so the pending head
                        // already marks the camera as the source when the listener handles the
                        // image.
                        listener.getPendingHead().setRawFileMode("mode_camera");
                        listener.onImageSelected(it, "camera");
                        listener.onScreenFinished();
                        headCreationView.hidePreviewLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        HeadCreationSDK.log("CameraScreen", "Camera error", e);
                        // The screen finishes even on failure, and the error travels on the
                        // pending head.
                        listener.getPendingHead().setError(e);
                        listener.onScreenFinished();
                    }
                }));
    }

    private void flipCamera() {
        CameraSelector selector = cameraSelector;
        CameraSelector back = CameraSelector.DEFAULT_BACK_CAMERA;
        // The comparison works because cameraSelector only ever holds one of the two DEFAULT
        // constants: back goes to front, and front goes to back.
        if (Objects.equals(selector, back)) {
            selector = CameraSelector.DEFAULT_FRONT_CAMERA;
        } else {
            selector = CameraSelector.DEFAULT_BACK_CAMERA;
        }

        cameraSelector = selector;
        // Rebinding runs the full bind path again; savedBrightness is kept because it is already
        // set.
        bindCamera();
    }

    @Override
    public void onFileSelected(Uri fileUri) {
        // A file picked elsewhere goes to onImageCaptured, unlike a camera shot, which goes to
        // onImageSelected with origin "camera".
        listener.onImageCaptured(fileUri);
    }
}
