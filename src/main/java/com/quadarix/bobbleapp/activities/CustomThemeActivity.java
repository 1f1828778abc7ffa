package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.GridSizeHelper;
import com.quadarix.bobbleapp.util.ImageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns a picked image (extra {@link AppConstants2#IMAGE_URI_KEY}) into a custom image theme built
 * on the default custom-theme parameters, stores it with the saved themes, makes it current and
 * returns it as JSON in the "customTheme" extra with RESULT_OK.
 */
public class CustomThemeActivity extends BobbleKeyboardBaseActivity {

    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getIntent().getParcelableExtra(AppConstants2.IMAGE_URI_KEY);
        if (imageUri == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_theme);
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.custom_theme_preview));
        findViewById(R.id.save_custom_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                Single.fromCallable(() -> createTheme(imageUri))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(json -> {
                            setResult(RESULT_OK, new Intent().putExtra("customTheme", json));
                            finish();
                        }, e -> {
                            DebugLog.logException(e);
                            finish();
                        });
            }
        });
    }

    /**
     * Same steps as the camera-photo themes: the image decoded at grid size is the background,
     * its centred crop the preview, and ids count down from the last custom id.
     */
    String createTheme(Uri uri) throws Exception {
        File copy = new File(getCacheDir(), "custom_theme_source");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        int maxColumns = GridSizeHelper.getColumnCount(this);
        int deviceWidth = KeyboardPrefs.getInstance().getDeviceWidth();
        Bitmap bitmap = BitmapUtils.decodeSampledFile(copy.getAbsolutePath(), deviceWidth, maxColumns);
        copy.delete();
        if (bitmap == null) {
            throw new IllegalArgumentException("image could not be decoded: " + uri);
        }
        String backgroundPath = ImageFiles.saveCustomTheme(bitmap);
        String previewPath = ImageFiles.saveCustomTheme(BitmapUtils.centerCropBitmap(maxColumns, deviceWidth, bitmap));

        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        Theme theme = BobbleApp.getInstance().getGson().fromJson(prefs.getDefaultCustomThemeParameters().get(), Theme.class);
        if (theme == null) {
            theme = ThemeManager.getInstance().createDefaultDarkTheme();
        }
        theme.setStoredThemeBackgroundImage(backgroundPath);
        theme.setThemeId(prefs.getLastCustomThemeId().get() - 1);
        prefs.getLastCustomThemeId().put(theme.getThemeId());
        theme.setThemePreviewImage(previewPath);
        theme.setThemeType("image");
        theme.setThemeName("customTheme");
        BobbleUtils.addThemeToPrefs(theme, prefs);
        prefs.getCurrentThemeId().put(theme.getThemeId());
        prefs.isThemeChangedByUser().put(true);
        EventLogger2.getInstance().logEvent("Themes tab home screen", "Custom theme created", "custom_theme_created",
                String.valueOf(getIntent().getIntExtra("from", 0)), System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);
        return BobbleApp.getInstance().getGson().toJson(theme);
    }
}
