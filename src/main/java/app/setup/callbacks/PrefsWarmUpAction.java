package app.setup.callbacks;

import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;

import io.reactivex.functions.Action;

/**
 * Opens the preference files that BobbleApp.onCreate reads first, so their disk load starts on the
 * thread this runs on rather than on the main thread.
 */
public final class PrefsWarmUpAction implements Action {
    public static final PrefsWarmUpAction INSTANCE = new PrefsWarmUpAction();

    private PrefsWarmUpAction() {
    }

    @Override
    public void run() {
        DeviceInfoPrefs.getInstance();
        ContentPrefs.getInstance();
        KeyboardPrefs.getInstance();
    }
}
