/*
 * Receives the full list of Theme objects once loading completes.
 */
package com.quadarix.bobbleapp.listeners;

import com.quadarix.bobbleapp.model.Theme;

import java.util.List;

public interface ThemesCallback {
    void onThemesLoaded(List<Theme> themes);
}
