package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.BobbleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keyboard's current theme as the input view asks for it (refreshTheme): a password field gets
 * the secure theme, and an ordinary field the stored theme again.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ThemeManager.resetInstance();
    }

    @Test
    public void passwordFieldGetsTheSecureThemeAndAnOrdinaryFieldTheStoredOne() {
        ThemeManager manager = ThemeManager.getInstance();
        int stored = (Integer) BobbleApp.getInstance().getBobblePrefs().getCurrentThemeId().get();

        assertTrue(manager.refreshTheme(app, true));
        assertEquals(10000, manager.getCurrentTheme().getThemeId());
        assertEquals("#212121", manager.getCurrentTheme().getSuggestionsBarBackgroundColor());
        assertNotNull(manager.getKeyDrawable(1));
        // Still secure: nothing to reload.
        assertFalse(manager.refreshTheme(app, true));

        assertTrue(manager.refreshTheme(app, false));
        assertEquals(ThemeManager.resolveThemeId(app, stored), manager.getCurrentTheme().getThemeId());
    }

    /** A photo theme (type "image", named "customTheme") saved without a picture gives way to the default as input starts. */
    @Test
    public void aPhotoThemeWithoutAPictureGivesWayToTheDefault() {
        ThemeManager manager = ThemeManager.getInstance();
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        Theme photo = manager.createDefaultDarkTheme();
        photo.setThemeId(-2);
        photo.setThemeType("image");
        photo.setThemeName("customTheme");
        BobbleUtils.addThemeToPrefs(photo, prefs);
        manager.applyThemeById(app, -2);

        assertFalse(manager.validateBackgroundImage(app));
        assertEquals(AppConstants.defaultThemeId, (int) (Integer) prefs.getCurrentThemeId().get());
        assertEquals(ThemeManager.resolveThemeId(app, AppConstants.defaultThemeId), manager.getCurrentTheme().getThemeId());
    }
}
