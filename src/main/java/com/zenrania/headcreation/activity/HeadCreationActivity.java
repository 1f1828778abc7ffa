/*
 * Runs the head-creation flow in one view whose container shows a single screen at a time. A
 * PendingHeadModel shared with the screens collects the picture, gender, relation, age group,
 * error and server response. Screens report through the listener methods, which write into the
 * model or call onScreenFinished, and that method reads the model to pick the next screen. Child
 * activities are used for the gallery chooser (request 2), the image editor (3) and app settings
 * (4), and the camera permission uses request 1. isStartingActivity keeps onStop from ending the
 * flow while one is open, and every finish() in the class goes through finishWithResult.
 */
package com.zenrania.headcreation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.CameraPermissionDialog;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.exception2.FaceNotFoundException;
import com.zenrania.headcreation.exception2.MultipleHeadsException;
import com.zenrania.headcreation.exception2.NoInternetException;
import com.zenrania.headcreation.model.PendingHeadModel;
import com.zenrania.headcreation.screens.AgeGroupScreen;
import com.zenrania.headcreation.screens.BaseScreen;
import com.zenrania.headcreation.screens.CameraScreen;
import com.zenrania.headcreation.screens.ErrorScreen;
import com.zenrania.headcreation.screens.FinalScreen;
import com.zenrania.headcreation.screens.GenderScreen;
import com.zenrania.headcreation.screens.ProcessingScreen;
import com.zenrania.headcreation.screens.RelationScreen;
import com.zenrania.headcreation.screens.ScreenCoordinator;
import com.zenrania.headcreation.screens.ScreenListener;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.url.HeadImageLoader;
import com.zenrania.headcreation.utils.AssetHelper;
import com.zenrania.headcreation.utils.HeadCreator;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public class HeadCreationActivity extends BaseActivity implements HeadCreationView.HeadCreationListener,
  ScreenListener {

  public static final Companion companion = new Companion();

  public HeadCreationView headCreationView;
  private BaseScreen currentScreen;
  public ScreenCoordinator screenFactory;
  /**
   * Most recent reconfirmation dialog; it is replaced on each camera denial and dismissed in
   * onDestroy.
   */
  private CameraPermissionDialog permissionDialog;
  private boolean isFromKeyboard;
  private boolean isDarkTheme;
  /**
   * Handle of the running head-creation request; it is disposed before a new request starts and in
   * onDestroy.
   */
  private io.reactivex.disposables.Disposable imageDisposable;
  /**
   * True from startActivityForResult until onActivityResult, so onStop does not finish the flow
   * while a child activity covers it.
   */
  private boolean isStartingActivity;
  /**
   * Never cleared once set, so reaching FinalScreen once makes every later finish report
   * RESULT_OK.
   */
  private boolean hasHeadResult;
  /**
   * source and sourceFieldId keep -1 when the launching intent lacks those extras; they are only
   * passed on to the keyboard trigger.
   */
  private int source = -1;
  private int sourceFieldId = -1;
  /**
   * Set by the permission dialog's deny button and cleared when a cancelled gallery pick closes
   * the flow.
   */
  private boolean pendingReturn;
  private PendingHeadModel pendingHeadModel;

  // Accessors used by the dialog listener and the consumer classes
  public static final boolean isFromKeyboard(HeadCreationActivity activity) {
    return activity.isFromKeyboard;
  }

  public static final CameraPermissionDialog getPermissionDialog(HeadCreationActivity activity) {
    return activity.permissionDialog;
  }

  public static final void markPendingReturn(HeadCreationActivity activity) {
    activity.pendingReturn = true;
  }

  public static final BaseScreen getCurrentScreen(HeadCreationActivity activity) {
    return activity.currentScreen;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent receivedIntent = getIntent();
    if (null != receivedIntent) {
      // Each extra falls back to the field's current value, so a missing key keeps the default.
      source = receivedIntent.getIntExtra("source", source);
      sourceFieldId = receivedIntent.getIntExtra("sourceFieldId", sourceFieldId);
      isDarkTheme = receivedIntent.getBooleanExtra("isDarkTheme", isDarkTheme);
      isFromKeyboard = receivedIntent.getBooleanExtra("isFromKeyboard", isFromKeyboard);
    }
    headCreationView = new HeadCreationView(this, isDarkTheme);
    setContentView(headCreationView);
    headCreationView.setListener(this);
    // The view and coordinator must exist before onScreenFinished runs, because showScreen reads
    // both.
    screenFactory = new ScreenCoordinator(this, headCreationView, this, isDarkTheme);
    pendingHeadModel = PendingHeadModel.Companion.create();
    // With the model just created, this chooses the first screen, or ErrorScreen when there is no
    // network.
    onScreenFinished();
  }

  @Override
  public void onDestroy() {
    if (null != permissionDialog) {
      permissionDialog.dismiss();
    }
    if (null != imageDisposable ) {
      imageDisposable.dispose();
    }
    if (null != currentScreen) {
      currentScreen.hide();
    }
    this.currentScreen = null;
    // For a keyboard-started flow, this open callback runs on every destroy, in addition to any
    // deep-link call that finishWithResult already made.
    if (isFromKeyboard) {
      final HeadCreationSDK.TriggerKeyboardOpen tko = HeadCreationSDK.getKeyboardOpenTrigger();
      if (null != tko) {
        tko.onKeyboardOpenAction(sourceFieldId);
      }
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();

    if (null != this.currentScreen) {
      this.currentScreen.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (null != this.currentScreen) {
      this.currentScreen.onResume();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Leaving the app while no child activity is open ends the flow; false skips the keyboard
    // deep-link callback.
    if (!isStartingActivity) {
      finishWithResult(false);
    }
  }

  @Override
  public void startActivityForResult(final Intent intent, final int requestCode) {
    super.startActivityForResult(intent, requestCode);
    // Every launch in this class goes through this override, including the settings screen opened
    // by the dialog listener and the editor reopened on back navigation.
    isStartingActivity = true;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cleared for every request code, so a later onStop can finish the flow again.
    isStartingActivity = false;
    // Request 2 is the chooser from onOpenGallery. Storing the gallery mode and image lets going
    // back from GenderScreen reopen the editor on the same picture.
    if (requestCode == 2) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          Uri selectedImage = data.getData();
          if (selectedImage != null) {
            HeadCreationAnalytics.logScreenLanded("head_creation_crop_screen");
            this.pendingHeadModel.setRawGalleryImage(selectedImage);
            this.pendingHeadModel.setRawFileMode("mode_gallery");
            final BaseScreen currentScreen = this.currentScreen;
            if (null != currentScreen) {
              currentScreen.onFileSelected(selectedImage);
            }
          }
        }
      } else {
        // A non-OK chooser result only closes the flow after the user declined the camera in the
        // reconfirmation dialog; otherwise the current screen stays as it was.
        if (pendingReturn) {
          pendingReturn = false;
          finishWithResult(true);
        }
      }
    }
    if (requestCode == 3) {
      // Result codes set by EditGalleryImage
      switch (resultCode) {
        // The edited image becomes the raw file and starts the server request, then
        // onScreenFinished picks the next screen from the refreshed model.
        case 10:
          if (data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
              onImageSelected(selectedImage, "gallery");
              onScreenFinished();
            }
          }
          break;
        // Result 11 returns to the camera and leaves the model untouched.
        case 11:
          showScreen(CameraScreen.class);
          break;
        // Results 12 and 13 store an error together with the returned image, so onScreenFinished
        // shows ErrorScreen; any other result code under request 3 is ignored.
        case 12:
          this.pendingHeadModel.setError(new FaceNotFoundException());
          this.pendingHeadModel.setRawFileURI(data != null ? data.getData() : null);
          onScreenFinished();
          break;
        case 13:
          this.pendingHeadModel.setError(new MultipleHeadsException());
          this.pendingHeadModel.setRawFileURI(data != null ? data.getData() : null);
          onScreenFinished();
          break;
      }
    }
    // This runs for any result code, so a permission granted in settings reaches
    // onRequestPermissionsResult through a fresh request.
    if (requestCode == 4) {
      onRequestCameraPermission();
    }
  }

  @Override
  public void onBackPressed() {
    // onNavigateBack is the back handler for every screen; true only adds analytics.
    onNavigateBack(true);
  }

  private static boolean isNetworkAvailable() {
    return AssetHelper.isNetworkAvailable(HeadCreationSDK.INSTANCE.getApplicationContext());
  }

  @Override
  public final void onScreenFinished() {
    // Checked first on every call, so a lost connection overrides all other state, even a finished
    // head.
    if (!isNetworkAvailable()) {
      this.pendingHeadModel.setError(new NoInternetException());
      showScreen(ErrorScreen.class);
      return;
    }
    if (null != this.pendingHeadModel.getError()) {
      showScreen(ErrorScreen.class);
    } else if (currentScreen instanceof ProcessingScreen) {
      final PendingHeadModel phm = this.pendingHeadModel;
      if (null != phm.getHeadResponse()) {
        showScreen(FinalScreen.class);
      } else if (null == phm.getError()) {
        phm.setError(new Exception("Timed out waiting for server response"));
        showScreen(ErrorScreen.class);
      } else {
        showScreen(ErrorScreen.class);
      }
    } else if (currentScreen instanceof FinalScreen) {
      // Finishing from FinalScreen ends the flow with the keyboard deep link.
      this.finishWithResult(true);
    } else if (null == this.pendingHeadModel.getRawFileURI()) {
      showScreen(CameraScreen.class);
    } else {
      // The first missing answer decides. For example, with gender male, relation friend and no
      // age group, AgeGroupScreen is skipped because only relation me asks for an age. With no
      // response yet, the next screen is ProcessingScreen.
      final PendingHeadModel phm = this.pendingHeadModel;
      if (null != phm.getRawFileURI()) {
        // The preview is set again on each pass, so every question screen sits over the chosen
        // picture.
        headCreationView.setPreviewImage(phm.getRawFileURI());
      }
      if (null == phm.getRawFileURI()) {
        showScreen(CameraScreen.class);
      } else if (null == phm.getGender()) {
        showScreen(GenderScreen.class);
      } else if (null == phm.getRelation()) {
        showScreen(RelationScreen.class);
      } else if (null == phm.getAgeGroup() && phm.getRelation().equals("me")) {
        showScreen(AgeGroupScreen.class);
      } else if (null != phm.getHeadResponse()) {
        showScreen(FinalScreen.class);
      } else {
        showScreen(ProcessingScreen.class);
      }
    }
  }

  @Override
  public final void onComplete() {
    // Only replaces the model; it neither finishes the activity nor changes the current screen.
    pendingHeadModel = PendingHeadModel.Companion.reset();
  }

  @Override
  public final void onSaveHead() {
    // The insert runs on the SDK scheduler with nothing observing its result here, so the caller
    // does not wait for it.
    this.pendingHeadModel.insertInDatabaseIfPossible().subscribeOn(HeadCreationSDK.getScheduler()).subscribe();
  }

  @Override
  public final void onClose() {
    finishWithResult(true);
  }

  //region Private methods

  private void finishWithResult(boolean logToKeyboard) {
    // The screen is hidden before finish(). logToKeyboard is false only when called from onStop,
    // so only the flow's own exits call onKeyboardSetDeepLink.
    if (null != currentScreen) {
      currentScreen.hide();
    }
    this.currentScreen = null;
    // If FinalScreen was never shown, no result is set and the caller gets the platform default,
    // RESULT_CANCELED.
    if (hasHeadResult) {
      this.setResult(Activity.RESULT_OK);
    }
    if (isFromKeyboard && logToKeyboard) {
      final HeadCreationSDK.TriggerKeyboardOpen tko = HeadCreationSDK.getKeyboardOpenTrigger();
      if (null != tko) {
        tko.onKeyboardSetDeepLink(sourceFieldId, source);
      }
    }
    finish();
  }

  private void showScreen(Class<?> cls) {
    if (cls == FinalScreen.class) {
      hasHeadResult = true;
    }
    // The old screen is hidden even when cls names the same screen; that screen is then shown
    // again.
    if (null != currentScreen) {
      currentScreen.hide();
    }
    final ScreenCoordinator factory = this.screenFactory;
    final BaseScreen screen;
    // Screens are created on first use and kept in the coordinator
    if (cls == CameraScreen.class) {
      if (null == factory.cameraScreen) {
        factory.cameraScreen = new CameraScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.cameraScreen;
    } else if (cls == AgeGroupScreen.class) {
      if (null == factory.ageGroupScreen) {
        factory.ageGroupScreen = new AgeGroupScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.ageGroupScreen;
    } else if (cls == ErrorScreen.class) {
      if (null == factory.errorScreen) {
        factory.errorScreen = new ErrorScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.errorScreen;
    } else if (cls == GenderScreen.class) {
      if (null == factory.genderScreen) {
        factory.genderScreen = new GenderScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.genderScreen;
    } else if (cls == ProcessingScreen.class) {
      if (null == factory.processingScreen) {
        factory.processingScreen = new ProcessingScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.processingScreen;
    } else if (cls == RelationScreen.class) {
      if (null == factory.relationScreen) {
        factory.relationScreen = new RelationScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.relationScreen;
    } else if (cls == FinalScreen.class) {
      if (null == factory.finalScreen) {
        factory.finalScreen = new FinalScreen(factory.context, factory.headCreationView, factory.listener, factory.darkTheme);
      }
      screen = factory.finalScreen;
    } else {
      // rethrow already throws; the outer throw ends this branch, so screen needs no value here.
      throw rethrow(new Exception("Unknown Screen type"));
    }
    currentScreen = screen;
    if (null != currentScreen) {
      currentScreen.show();
    }
    // The container is cleared first, so it holds only the view of the screen just shown.
    headCreationView.binding.container.removeAllViews();
    headCreationView.binding.container.addView(currentScreen.getView());
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  //endregion

  //region Screen listener methods

  @Override
  public final PendingHeadModel getPendingHead() {
    return this.pendingHeadModel;
  }

  @Override
  public final void onRequestCameraPermission() {
    String screenName;
    if (isFromKeyboard) {
      screenName = "kb_sticker_screen";
    } else {
      screenName = "app_sticker_screen";
    }
    HeadCreationAnalytics.logPermissionViewed(screenName, "permission_required");
    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
  }

  @Override
  public final void onGenderSelected(boolean isMale) {
    // The model stores the gender as the string male or female, not as a flag.
    this.pendingHeadModel.setGender(isMale ? "male" : "female");
  }

  @Override
  public final void onRelationSelected(String relation) {
    this.pendingHeadModel.setRelation(relation);
  }

  @Override
  public final void onAgeGroupSelected(String ageGroup) {
    this.pendingHeadModel.setAgeGroup(ageGroup);
  }

  @Override
  public final void onImageCaptured(Uri fileUri) {
    // Captured and gallery images both pass through EditGalleryImage; its result code is handled
    // under request 3 in onActivityResult.
    Intent editIntent = new Intent(this, EditGalleryImage.class);
    EditGalleryImage.attachUri(editIntent, fileUri);
    startActivityForResult(editIntent, 3);
  }

  @Override
  public final void onImageSelected(Uri fileUri, String imageSource) {
    String currentRawFileMode;
    Uri rawGalleryImage = null;
    PendingHeadModel pendingHeadModelTemp = this.pendingHeadModel;
    currentRawFileMode = pendingHeadModelTemp.getRawFileMode();
    // Start a fresh model, keeping how the raw file was obtained
    if (null != currentRawFileMode) {
      // Each case is confirmed with equals. A null or unknown mode leaves the current model in
      // place, so earlier answers stay in it.
      switch (currentRawFileMode.hashCode()) {
        case -2018248383:
          if (currentRawFileMode.equals("mode_camera")) {
            this.pendingHeadModel = PendingHeadModel.Companion.reset();
            this.pendingHeadModel.setRawFileMode("mode_camera");
          }
          break;
        case 1113130166:
          if (currentRawFileMode.equals("mode_gallery")) {
            // The gallery image is read before the reset, because the reset drops it.
            rawGalleryImage = this.pendingHeadModel.getRawGalleryImage();
            this.pendingHeadModel = PendingHeadModel.Companion.reset();
            this.pendingHeadModel.setRawFileMode("mode_gallery");
            this.pendingHeadModel.setRawGalleryImage(rawGalleryImage);
          }
          break;
      }
    }
    pendingHeadModelTemp = this.pendingHeadModel;
    // The URI is written after any reset, so the new model keeps it.
    pendingHeadModelTemp.setRawFileURI(fileUri);

    // The earlier handle is about to be overwritten, so it is disposed first, as in
    // onDestroy.
    if (null != imageDisposable) {
      imageDisposable.dispose();
    }

    // The request runs on the SDK scheduler and both callbacks run on the main thread, because
    // both touch the current screen.
    imageDisposable = HeadImageLoader.INSTANCE.createHead(fileUri, imageSource)
      .subscribeOn(HeadCreationSDK.getScheduler())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new HeadCreationActivity$SuccessConsumer<>(this), new HeadCreationActivity$ErrorConsumer<>(this));
  }

  @Override
  public final void onConfirmClicked() {
    finishWithResult(true);
  }

  @Override
  public final void onNavigateBack(boolean clickFromBack) {
    // Camera, processing and final screens close the flow; question screens clear their own answer
    // and step back one screen.
    if (currentScreen instanceof CameraScreen) {
      finishWithResult(true);
    } else if (currentScreen instanceof GenderScreen) {
      if (clickFromBack) {
        HeadCreationAnalytics.logProcessActionTaken("gender_selected", "back_button_pressed");
      }
      this.pendingHeadModel.setGender(null);
      final PendingHeadModel phm = this.pendingHeadModel;
      // A gallery picture sends the user back to the editor on the same image instead of to the
      // camera.
      if ("mode_gallery".equals(phm.getRawFileMode()) && null != phm.getRawGalleryImage()) {
        Uri t = phm.getRawGalleryImage();
        onImageCaptured(t);
      } else {
        showScreen(CameraScreen.class);
      }
    } else if (currentScreen instanceof ProcessingScreen) {
      finishWithResult(true);
    } else if (currentScreen instanceof RelationScreen) {
      if (clickFromBack) {
        HeadCreationAnalytics.logProcessActionTaken("relation_selected", "back_button_pressed");
      }
      this.pendingHeadModel.setRelation(null);
      showScreen(GenderScreen.class);
    } else if (currentScreen instanceof FinalScreen) {
      finishWithResult(true);
    } else if (currentScreen instanceof ErrorScreen) {
      if (clickFromBack) {
        HeadCreationAnalytics.logProcessActionTaken("error screen", "back_button_pressed");
      }
      // From the error screen, back always restarts at the camera, whatever screen raised the
      // error.
      showScreen(CameraScreen.class);
    } else if (currentScreen instanceof AgeGroupScreen) {
      this.pendingHeadModel.setAgeGroup(null);
      showScreen(RelationScreen.class);
      if (clickFromBack) {
        HeadCreationAnalytics.logProcessActionTaken("head_creation_agegroup_selection", "back_button_pressed");
      }
    }
  }

  //endregion

  @Override
  public final void onOpenGallery() {
    Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
    pickImageIntent.setType("image/*");
    // The chooser's answer returns under request 2.
    startActivityForResult(Intent.createChooser(pickImageIntent, getString(R.string.select_app)), 2);
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode,
      final String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 1:
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length != 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The current screen is told about the grant before the event is logged.
            if (null != this.currentScreen) {
              this.currentScreen.onCameraPermissionGranted();
            }
            String screenName;
            if (isFromKeyboard) {
              screenName = "kb_sticker_screen";
            } else {
              screenName = "app_sticker_screen";
            }
            try {
              JSONObject tempJson = new JSONObject();
              tempJson.put("permission_type", "camera");
              tempJson.put("action", "allow");
              tempJson.put("phase", "permission_required");
              tempJson.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
              tempJson.put("grant", "1");
              tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);

              HeadCreationSDK.EventLogger eventLogger = HeadCreationSDK.getEventLogger();
              if (null != eventLogger) {
                eventLogger.setEventListener(
                  "feature",
                  "request_permission_clicked",
                  "",
                  screenName,
                  1,
                  tempJson.toString());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The negated value goes unchanged to the dialog and its listener.
            boolean showRationale = !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            String screenName;
            if (isFromKeyboard) {
              screenName = "kb_sticker_screen";
            } else {
              screenName = "app_sticker_screen";
            }
            try {
              JSONObject tempJson = new JSONObject();
              tempJson.put("permission_type", "camera");
              tempJson.put("action", "deny");
              tempJson.put("phase", "permission_required");
              tempJson.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
              tempJson.put("grant", "0");
              tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);

              HeadCreationSDK.EventLogger eventLogger = HeadCreationSDK.getEventLogger();
              if (null != eventLogger) {
                eventLogger.setEventListener(
                  "feature",
                  "request_permission_clicked",
                  "",
                  screenName,
                  1,
                  tempJson.toString());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // A dialog left from an earlier denial is dismissed before the field is replaced.
            if (null != permissionDialog) {
              permissionDialog.dismiss();
            }
            // screenRef is shared with the dialog listener, which sets it again before each of its
            // logs.
            final Ref.ObjectRef<String> screenRef = new Ref.ObjectRef<>();
            if (isFromKeyboard) {
              screenRef.element = "kb_sticker_screen";
            } else {
              screenRef.element = "app_sticker_screen";
            }
            // This viewed event has no action or grant keys, since neither button has been pressed
            // yet.
            try {
              JSONObject tempJson = new JSONObject();
              tempJson.put("permission_type", "camera");
              tempJson.put("phase", "deny_reconfirmation");
              tempJson.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
              tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);

              HeadCreationSDK.EventLogger eventLogger = HeadCreationSDK.getEventLogger();
              if (null != eventLogger) {
                eventLogger.setEventListener(
                  "feature",
                  "request_permission_viewed",
                  "",
                  screenRef.element,
                  1,
                  tempJson.toString());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            permissionDialog = new CameraPermissionDialog(this,showRationale);
            // Touching outside does not close the dialog. The listener is attached before show(),
            // so the first click is handled.
            permissionDialog.setCanceledOnTouchOutside(false);
            if (null != permissionDialog) {
              permissionDialog.listener = new HeadCreationActivity$PermissionDialogListener(this, screenRef, showRationale);
            }
            if (null != permissionDialog) {
              permissionDialog.show();
            }
          }
          break;
        }
        break;
    }
  }

  //region Companion object

  public static final class Companion {
    private Companion() {
    }

    /**
     * The intent names no target class, so the caller must set one. Its keys match those read in
     * onCreate, with sourceField stored under source.
     */
    public static Intent createIntent(boolean isFromKeyboard, int sourceField, boolean darkTheme, int sourceFieldId) {
    Intent intent = new Intent();


    intent.putExtra("isFromKeyboard", isFromKeyboard);
    intent.putExtra("source", sourceField);
    intent.putExtra("sourceFieldId", sourceFieldId);
    intent.putExtra("isDarkTheme", darkTheme);


    return intent;
  }
  }

  //endregion

}
