/*
 * Turns taps on the keyboard's top strip into listener callbacks and supplies helpers for building
 * that strip. onStripIconClick reads the tapped view's icon type and forwards it, with the strip
 * alignment, to a StripActionListener, or pastes the shared current clipboard text for a view
 * tagged as the clipboard view. parseIconTypes maps configured strings to IconType values,
 * removeDuplicateIconTypes then collapses repeats, and getIconLabel gives each type its display
 * text. Other helpers look up an app label for an unsupported-app toast and report whether the
 * focused input restricts strip content.
 */
package com.quadarix.bobbleapp.topbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleapp.util.Utils2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

public final class StripIconActions {
    /**
     * Single shared instance; the private constructor keeps callers on this object, which holds no
     * state of its own.
     */
    public static final StripIconActions instance = new StripIconActions();

    private StripIconActions() {
    }

    /**
     * Same as notifyIconClicked with the type fixed to FONT; a null listener makes the tap a
     * no-op.
     */
    private final void notifyFontIcon(View view, StripActionListener mListener, StripAlignment stripType) {
        if (mListener != null) {
            mListener.onIconClicked(view, IconType.FONT, stripType);
        }
    }

    /**
     * Fixed-type variant for STICKERS, skipped when no listener is set.
     */
    private final void notifyStickersIcon(View view, StripActionListener mListener, StripAlignment stripType) {
        if (mListener != null) {
            mListener.onIconClicked(view, IconType.STICKERS, stripType);
        }
    }

    /**
     * Fixed-type variant for GIFS, skipped when no listener is set.
     */
    private final void notifyGifsIcon(View view, StripActionListener mListener, StripAlignment stripType) {
        if (mListener != null) {
            mListener.onIconClicked(view, IconType.GIFS, stripType);
        }
    }

    /**
     * Resolves the display name the package manager holds for packageName; an uninstalled or
     * unknown package falls back to the literal "Application" after printing the stack trace, so
     * callers get a string to show rather than an exception.
     */
    public final String getApplicationLabel(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            Intrinsics.checkNotNullExpressionValue(applicationInfo, "context.packageManager.g…ationInfo(packageName, 0)");
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Application";
        }
    }

    /**
     * Shows the application_not_supported toast naming the app, and does nothing for an empty
     * package name or an empty label. The label is the single format argument, so an unknown
     * package still yields a message, built with "Application".
     */
    public final void showUnsupportedAppToast(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (Utils2.isNotEmpty(packageName)) {
            String applicationLabel = getApplicationLabel(context, packageName);
            if (Utils2.isNotEmpty(applicationLabel)) {
                String string = context.getString(R.string.application_not_supported);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…pplication_not_supported)");
                Object[] objArr = new Object[1];
                objArr[0] = applicationLabel;
                String format = String.format(string, Arrays.copyOf(objArr, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                ToastManager toastManager = ToastManager.getInstance();
                toastManager.showToast(format);
            }
        }
    }

    /**
     * Pastes only non-empty text from the shared BobbleKeyboard clipboard state. The flags are
     * updated before the callback, so the entry already reads as pasted, used and no longer fresh
     * when the listener runs; with no listener the clipboard state is left untouched.
     */
    private final void pasteClipboard(StripActionListener mListener) {
        if (mListener != null) {
            String clipText = BobbleKeyboard.sCurrentClipboard.getText();
            if (!Utils2.isEmpty(clipText)) {
                BobbleKeyboard.sCurrentClipboard.setPasted(true);
                BobbleKeyboard.sCurrentClipboard.setFresh(false);
                BobbleKeyboard.sCurrentClipboard.setUsed(true);
                mListener.onClipboardPasted(clipText);
            }
        }
    }

    /**
     * Common sink for strip taps that reach a listener; a null listener silently drops the event.
     */
    private final void notifyIconClicked(View view, IconType iconType, StripActionListener mListener, StripAlignment stripType) {
        if (mListener != null) {
            mListener.onIconClicked(view, iconType, stripType);
        }
    }

    /**
     * Dispatches a strip tap. A StripIconView forwards its icon type; any other view acts only
     * when its tag equals "CLIPBOARD_VIEW", in which case the clipboard is pasted, and all
     * remaining views are ignored.
     */
    public final void onStripIconClick(View view, StripActionListener mListener, StripAlignment stripType) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(stripType, "stripType");
        if (view instanceof StripIconView) {
            StripIconView stripIconView = (StripIconView) view;
            IconType mIconType = stripIconView.getmIconType();
            if (mIconType != null) {
                switch (mIconType) {
                    case SETTINGS:
                        notifyIconClicked(view, IconType.SETTINGS, mListener, stripType);
                        return;
                    case VOICE:
                        notifyIconClicked(view, IconType.VOICE, mListener, stripType);
                        return;
                    case THEME:
                        notifyIconClicked(view, IconType.THEME, mListener, stripType);
                        return;
                    case CLIPBOARD:
                        // Analytics is logged before the null-listener check, so the clipboard tap
                        // is counted even when no listener receives it.
                        ClipboardAnalytics.Companion.logIconClicked();
                        notifyIconClicked(view, IconType.CLIPBOARD, mListener, stripType);
                        return;
                    case CAMPAIGN:
                        notifyIconClicked(view, IconType.CAMPAIGN, mListener, stripType);
                        return;
                    case FONT:
                        notifyFontIcon(view, mListener, stripType);
                        return;
                    case STICKERS:
                        notifyStickersIcon(view, mListener, stripType);
                        return;
                    case GIFS:
                        notifyGifsIcon(view, mListener, stripType);
                        return;
                    case BRAND:
                        notifyIconClicked(view, IconType.BRAND, mListener, stripType);
                        return;
                    case MORE:
                        notifyIconClicked(view, IconType.MORE, mListener, stripType);
                        return;
                    case BACK_BUTTON:
                        notifyIconClicked(view, IconType.BACK_BUTTON, mListener, stripType);
                        return;
                    default:
                        break;
                }
            }
            // Types without a case above, such as SHAYARIS or JOKES, break out of the switch and
            // arrive here, which forwards the same type; a null type skips the switch and fails
            // the checkNotNull below.
            IconType mIconType2 = stripIconView.getmIconType();
            Intrinsics.checkNotNull(mIconType2);
            notifyIconClicked(view, mIconType2, mListener, stripType);
        } else if (Intrinsics.areEqual(view.getTag(), "CLIPBOARD_VIEW")) {
            pasteClipboard(mListener);
        }
    }

    /**
     * Maps configured strings to icon types in array order, keeping duplicates and silently
     * skipping unknown names; a null entry would throw, since a Java string switch rejects null.
     * For example {"MORE", "UPDATE_KEYBOARD", "CAMPAIGN", "X"} gives [MORE, CAMPAIGN, CAMPAIGN],
     * which removeDuplicateIconTypes reduces to [MORE, CAMPAIGN].
     */
    public final ArrayList<IconType> parseIconTypes(String[] resourcearray) {
        Intrinsics.checkNotNullParameter(resourcearray, "resourcearray");
        ArrayList<IconType> iconList = new ArrayList<>();
        for (String type : resourcearray) {
            switch (type) {
                case "SHAYARIS":
                    iconList.add(IconType.SHAYARIS);
                    break;
                case "BACK_BUTTON":
                    iconList.add(IconType.BACK_BUTTON);
                    break;
                case "BRAND":
                    iconList.add(IconType.BRAND);
                    break;
                // legacy key, shown as the campaign icon
                case "UPDATE_KEYBOARD":
                    iconList.add(IconType.CAMPAIGN);
                    break;
                case "CAMPAIGN":
                    iconList.add(IconType.CAMPAIGN);
                    break;
                case "CLIPBOARD":
                    iconList.add(IconType.CLIPBOARD);
                    break;
                case "CUSTOMISE":
                    iconList.add(IconType.CUSTOMISE);
                    break;
                case "GIFS":
                    iconList.add(IconType.GIFS);
                    break;
                case "FONT":
                    iconList.add(IconType.FONT);
                    break;
                case "JOKES":
                    iconList.add(IconType.JOKES);
                    break;
                case "SECURE_VIEW":
                    iconList.add(IconType.SECURE_VIEW);
                    break;
                case "MORE":
                    iconList.add(IconType.MORE);
                    break;
                case "SETTINGS":
                    iconList.add(IconType.SETTINGS);
                    break;
                case "SHORTCUTS":
                    iconList.add(IconType.SHORTCUTS);
                    break;
                case "QUOTES":
                    iconList.add(IconType.QUOTES);
                    break;
                case "THEME":
                    iconList.add(IconType.THEME);
                    break;
                case "STICKERS":
                    iconList.add(IconType.STICKERS);
                    break;
                case "VOICE":
                    iconList.add(IconType.VOICE);
                    break;
            }
        }
        return iconList;
    }

    /**
     * Looks up the localized label for a strip icon. DUMMY gets a fixed placeholder, and any type
     * without a case, such as BACK_BUTTON, gets an empty string rather than an exception.
     */
    public final String getIconLabel(IconType type, Context context) {
        String str;
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(context, "context");
        switch (type) {
            case THEME:
                str = context.getResources().getString(R.string.ic_label_theme);
                break;
            case VOICE:
                str = context.getResources().getString(R.string.ic_label_voice);
                break;
            case SETTINGS:
                str = context.getResources().getString(R.string.ic_label_settings);
                break;
            case MORE:
                str = context.getResources().getString(R.string.ic_label_more);
                break;
            case STICKERS:
                str = context.getResources().getString(R.string.ic_label_stickers);
                break;
            case QUOTES:
                str = context.getResources().getString(R.string.ic_label_quotes);
                break;
            case JOKES:
                str = context.getResources().getString(R.string.ic_label_jokes);
                break;
            case SHAYARIS:
                str = context.getResources().getString(R.string.ic_label_shayaris);
                break;
            case LANGUAGE_SWITCH:
                str = context.getResources().getString(R.string.ic_label_language_switch);
                break;
            case SHORTCUTS:
                str = context.getResources().getString(R.string.ic_label_shortcuts);
                break;
            case CAMPAIGN:
                str = context.getResources().getString(R.string.ic_label_campaign);
                break;
            case SECURE_VIEW:
                str = context.getResources().getString(R.string.ic_label_secure_view);
                break;
            case FONT:
                str = context.getResources().getString(R.string.ic_label_font);
                break;
            case GIFS:
                str = context.getResources().getString(R.string.ic_label_gifs);
                break;
            case BRAND:
                str = context.getResources().getString(R.string.ic_label_brand);
                break;
            case CUSTOMISE:
                str = context.getResources().getString(R.string.ic_label_customise);
                break;
            case CLIPBOARD:
                str = context.getResources().getString(R.string.ic_label_clipboard);
                break;
            case EMOJIS:
                str = context.getResources().getString(R.string.ic_label_emojis);
                break;
            case DUMMY:
                str = "- - -";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Deduplicates in place: the LinkedHashSet keeps the first occurrence of each type in its
     * original order, then the caller's list is cleared and refilled, so the returned reference is
     * the same list object that was passed in.
     */
    public final ArrayList<IconType> removeDuplicateIconTypes(ArrayList<IconType> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        LinkedHashSet<IconType> linkedHashSet = new LinkedHashSet<>();
        linkedHashSet.addAll(list);
        list.clear();
        list.addAll(linkedHashSet);
        return list;
    }

    /**
     * Reports whether the current editor should be treated as restricted: true when the field
     * accepts neither rich nor text content, when it is flagged sensitive or private, or while the
     * common search dialog is showing, whatever the field. For example a field with
     * supportsTextContent true and neither flag set gives false unless that dialog is open.
     */
    public final boolean isInputAttributeRestricted() {
        EmojiBarController controller = EmojiBarController.getInstance();
        Intrinsics.checkNotNullExpressionValue(controller, "Settings.getInstance()");
        InputState inputAttributes = controller.getCurrent().mInputAttributes;
        Intrinsics.checkNotNullExpressionValue(inputAttributes, "Settings.getInstance().current.mInputAttributes");
        return (!inputAttributes.supportsRichContent && !inputAttributes.supportsTextContent) || inputAttributes.isSensitiveField || inputAttributes.isPrivateField || CommonSearchDialog.Companion.isShowing();
    }
}
