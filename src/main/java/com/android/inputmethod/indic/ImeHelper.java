package com.android.inputmethod.indic;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.List;

/** What the system's input method manager knows about this keyboard and the other enabled ones. */
public class ImeHelper {
    private static final ImeHelper INSTANCE = new ImeHelper();

    private Context context;
    private InputMethodManager manager;
    /** This keyboard's enabled subtypes, keyed by whether implicitly enabled ones count; null until read. */
    private List<InputMethodSubtype> explicitSubtypes;
    private List<InputMethodSubtype> implicitSubtypes;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        INSTANCE.refreshState();
    }

    public static ImeHelper getInstance() {
        return INSTANCE;
    }

    public InputMethodManager getManager() {
        return manager;
    }

    /** Forgets the subtype lists read so far, so the next call reads them again. */
    public void refreshState() {
        explicitSubtypes = null;
        implicitSubtypes = null;
    }

    /** True when the user can switch to something else: another enabled keyboard or another subtype of this one. */
    public boolean isAvailable(boolean includeAuxiliarySubtypes) {
        if (manager == null) return false;
        int others = 0;
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) continue;
            List<InputMethodSubtype> subtypes = manager.getEnabledInputMethodSubtypeList(info, true);
            // A keyboard whose subtypes are all auxiliary counts only when those are asked for.
            if (subtypes.isEmpty() || includeAuxiliarySubtypes || hasNonAuxiliary(subtypes)) others++;
        }
        if (others > 0) return true;
        int own = 0;
        for (InputMethodSubtype subtype : getEnabledSubtypes(true)) {
            if (includeAuxiliarySubtypes || !subtype.isAuxiliary()) own++;
        }
        return own > 1;
    }

    /** Whether the keyboard should offer a key that switches to the next input method. */
    public boolean shouldShowSwitchKey(IBinder token, boolean defaultValue) {
        if (manager == null || token == null) return defaultValue;
        return manager.shouldOfferSwitchingToNextInputMethod(token);
    }

    /** This keyboard's enabled subtypes; implicitly enabled ones are included when asked for. */
    public ArrayList<InputMethodSubtype> getEnabledSubtypes(boolean allowImplicitlySelected) {
        List<InputMethodSubtype> cached = allowImplicitlySelected ? implicitSubtypes : explicitSubtypes;
        if (cached == null) {
            InputMethodInfo own = findOwnInfo();
            cached = own == null || manager == null ? new ArrayList<>()
                    : manager.getEnabledInputMethodSubtypeList(own, allowImplicitlySelected);
            if (allowImplicitlySelected) implicitSubtypes = cached; else explicitSubtypes = cached;
        }
        return new ArrayList<>(cached);
    }

    private InputMethodInfo findOwnInfo() {
        if (manager == null) return null;
        for (InputMethodInfo info : manager.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) return info;
        }
        return null;
    }

    private static boolean hasNonAuxiliary(List<InputMethodSubtype> subtypes) {
        for (InputMethodSubtype subtype : subtypes) {
            if (!subtype.isAuxiliary()) return true;
        }
        return false;
    }
}
