/*
 * Loads a gallery image named by the launching Intent's data URI, lets the user rotate, pan and
 * zoom it under a mask, and saves a cropped region as a JPEG, reporting the outcome with result
 * codes (10 saved, 11 cancelled, 12 and 13 for the two face exceptions). onCreate decodes and
 * downscales the image on the SDK scheduler. onBitmapLoaded then shows the controls and starts
 * face detection, whose largest face rectangle is passed to the crop view. The rotate and next
 * handlers do nothing until bitmapLoaded is set. Every Rx subscription is added to one
 * CompositeDisposable that onDestroy disposes.
 */
package com.zenrania.headcreation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.FaceDetectionHelper;
import com.zenrania.headcreation.custom.GalleryMaskView;
import com.zenrania.headcreation.custom.TouchImageView;
import com.zenrania.headcreation.exception2.FaceNotFoundException;
import com.zenrania.headcreation.exception2.MultipleHeadsException;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.BitmapUtils;
import com.zenrania.headcreation.utils.DebouncedClickListener;
import com.zenrania.headcreation.utils.ExifRotation;
import com.zenrania.headcreation.utils.FaceCropper;

import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.io.IOException;

public class EditGalleryImage extends BaseActivity {

    private TextView imageText;
    private TextView centerText;
    private AppCompatImageView rotateButton;
    private TouchImageView cropView;
    private AppCompatImageView nextButton;
    private GalleryMaskView maskView;
    private ProgressDialog progressDialog;

    private Bitmap bitmap;


    private Uri inputUri;
    private Uri outputUri;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private boolean bitmapLoaded = false;

    @Override
    public void onBackPressed() {
        // The spinner is hidden first, then the screen ends with result code 11 through cancel()
        // instead of the default back behaviour.
        showProgress(false, "");
        cancel();
    }

    /**
     * Sets up the content view.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.gallery_layout);
        getWindow().setStatusBarColor(Color.BLACK);
        imageText = (TextView) findViewById(R.id.imageText);
        centerText = (TextView) findViewById(R.id.centerText);
        rotateButton = (AppCompatImageView) findViewById(R.id.rotateImageView);
        nextButton = (AppCompatImageView) findViewById(R.id.nextIconView);
        cropView = (TouchImageView) findViewById(R.id.image_cropper);
        maskView = (GalleryMaskView) findViewById(R.id.gallery_mask_view);
        AppCompatImageView backButton = (AppCompatImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
                HeadCreationAnalytics.logProcessActionTaken("head_creation_crop_screen", "back_button_pressed");
            }
        });

        // A null Intent or one with no data leaves inputUri null, which takes the early exit
        // below.
        Intent intent = getIntent();
        if (intent != null) {
            inputUri = intent.getData();
        }


        // The dialog must exist before showProgress, which silently returns while progressDialog
        // is null; onDestroy dismisses it if the early exit finishes while it is showing.
        progressDialog = new ProgressDialog(this);
        showProgress(true, "Loading ....");
        // A missing URI ends with RESULT_CANCELED, not the code 11 that cancel() uses.
        if (inputUri == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Decoding runs on the SDK scheduler and the result is delivered on the main thread; any
        // IOException from loadBitmap goes to onPickError.
        disposables.add(Single.fromCallable(() -> loadBitmap(inputUri))
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onBitmapLoaded, this::onPickError));

    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending callbacks from reaching views after destruction.
        disposables.dispose();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onNextTapped(View view) {
        if (!bitmapLoaded) {
            return;
        }
        HeadCreationAnalytics.logProcessActionTaken("head_creation_crop_screen", "crop_done");
        cropView.invalidate();
        // With the drawing cache on, getDrawingCache returns what the view currently shows,
        // including the user's pan and zoom, rather than the source bitmap.
        cropView.setDrawingCacheEnabled(true);

        Bitmap bitmap = cropView.getDrawingCache();
        // Takes the middle half of the view's width and a band 2 * cutOffRadius tall centred at
        // viewHeight/2 - 250; e.g. width 1080 gives startX 270 and cropWidth 540, and height 2000
        // with radius 300 gives startY 450 and cropHeight 600.
        int startX = cropView.viewWidth / 4;
        int startY = (cropView.viewHeight / 2) - 250 - cropView.cutOffRadius;
        int cropWidth = cropView.viewWidth - startX - startX;
        int cropHeight = (cropView.viewHeight / 2) - 250 + cropView.cutOffRadius - startY;

        bitmap = Bitmap.createBitmap(bitmap, startX, startY, cropWidth, cropHeight);

        // The JPEG is written on the SDK scheduler and its file URI is recorded in outputUri
        // before it reaches the main thread.
        BitmapUtils.saveBitmapAsJpeg(bitmap, "head_creation", "face_edits")
                .map(Uri::fromFile)
                .map(this::setOutputUri)
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Uri uri) {

                        Activity activity = EditGalleryImage.this;
                        Intent intent = new Intent();
                        attachUri(intent, uri);
                        // Result code 10 marks success, with the saved file URI as the Intent
                        // data.
                        activity.setResult(10, intent);
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        HeadCreationSDK.log("S2APIHelper", "Error in creating head", e);

                        // outputUri stays null here unless the save already recorded a file URI.
                        if (e instanceof FaceNotFoundException) {
                            finishWithResult(12, outputUri);
                        } else if (e instanceof MultipleHeadsException) {
                            finishWithResult(13, outputUri);
                        } else {
                            cancel();
                        }
                    }
                });

    }

    public void onRotateTapped(View view) {
        if (!bitmapLoaded) {
            return;
        }
        HeadCreationAnalytics.logProcessActionTaken("head_creation_crop_screen", "rotate_picture");
        // rotateBitmap replaces the bitmap field on the scheduler thread, so onSuccess shows that
        // field, which is the same object it receives.
        Single.fromCallable(() -> rotateBitmap())
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The crop view is re-initialised and zoom re-enabled before the rotated
                        // image is set.
                        cropView.init(EditGalleryImage.this);
                        cropView.zoomEnabled = true;
                        cropView.setImageBitmap(EditGalleryImage.this.bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HeadCreationSDK.log("S2APIHelper", "Error in creating head", e);
                        cancel();
                    }
                });
    }

    /**
     * A failed decode hides the spinner and ends the screen with result code 11.
     */
    private void onPickError(Throwable throwable) {
        HeadCreationSDK.log("EditGalleryImage", "Error in picking image from gallery", throwable);
        showProgress(false, "");
        cancel();
    }

    private void onBitmapLoaded(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Detection asks for at most five faces; FaceDetectionHelper decides what the normalize
        // flag does.
        int maxFaces = 5;
        boolean normalize = true;
        // A null bitmap leaves the controls hidden and bitmapLoaded false, so the rotate and next
        // handlers stay inert.
        if (bitmap != null) {
            bitmapLoaded = true;
            centerText.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            imageText.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            cropView.setImageBitmap(this.bitmap);
        }
        // detectFace reduces the detection output to one rectangle; showFace passes it to the crop
        // view, and handleError only hides the spinner, leaving the screen open.
        disposables.add(FaceDetectionHelper.detectFaces(this.bitmap, maxFaces, normalize)
                .map(this::detectFace)
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showFace, this::handleError));
    }

    /**
     * Applies the EXIF rotation, then scales down to fit the screen, using the ratio of the longer
     * side. On a 1080x1920 screen a 2000x4000 image gets ratio 1920/4000 = 0.48 and becomes
     * 960x1920.
     */
    private Bitmap loadBitmap(Uri imageUri) throws IOException {
        Bitmap bitmap = ExifRotation.rotateByExif(imageUri, MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri));
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            float ratio;
            // A square image takes the width branch.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                ratio = (maxHeight * 1.0f) / bitmap.getHeight();
            } else {
                ratio = (maxWidth * 1.0f) / bitmap.getWidth();
            }
            int newWidth = (int) (bitmap.getWidth() * ratio);
            int newHeight = (int) (bitmap.getHeight() * ratio);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }
        return bitmap;
    }

    /**
     * Rotates by 90 degrees with filtering and replaces the shared bitmap field, so later crops
     * and rotations start from the rotated image.
     */
    private Bitmap rotateBitmap() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * With no faces this returns null, and RxJava 2's map turns a null result into a
     * NullPointerException, which reaches handleError; otherwise FaceCropper picks the largest
     * face using the pair's float value.
     */
    private RectF detectFace(Pair<FaceDetector.Face[], Float> faceDetectionOutput) throws FaceNotFoundException {
        RectF faceRegion = null;
        if (faceDetectionOutput.first.length > 0) {
            faceRegion = FaceCropper.findLargestFaceRect(bitmap, faceDetectionOutput.first, faceDetectionOutput.second);
        }
        return faceRegion;
    }

    private void showFace(RectF faceRegion) {
        cropView.setFace(faceRegion);
        showProgress(false, "");
    }

    /**
     * Detection errors only hide the spinner.
     */
    private void handleError(Throwable e) {
        showProgress(false, "");
    }

    /**
     * Result code 11 carries no Intent data.
     */
    public final void cancel() {
        setResult(11);
        finish();
    }

    public final void finishWithResult(int resultCode, Uri imageUri) {
        Intent intent = new Intent();
        attachUri(intent, imageUri);
        setResult(resultCode, intent);
        finish();
    }

    public static void attachUri(Intent intent, Uri uri) {
        intent.setData(uri);
    }

    /**
     * Stores the URI and returns it unchanged, so it can sit inside a map chain.
     */
    private Uri setOutputUri(Uri it) {
        return outputUri = it;
    }

    /**
     * Exceptions from show or dismiss are printed and swallowed, so changing the spinner never
     * aborts the caller.
     */
    private void showProgress(boolean show, String message) {
        if (progressDialog == null) return;
        try {
            if (show) {
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
