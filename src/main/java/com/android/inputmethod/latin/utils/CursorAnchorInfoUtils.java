package com.android.inputmethod.latin.utils;

import android.graphics.Matrix;
import android.text.Layout;
import android.text.Spannable;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/** Builds the cursor anchor info of a text view the keyboard shows itself (the extract view). */
public final class CursorAnchorInfoUtils {
    private CursorAnchorInfoUtils() {
    }

    /** Selection, composing text and insertion marker of the view, in screen coordinates; null before it is laid out. */
    public static CursorAnchorInfo extractFromTextView(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) return null;
        CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
        int selectionStart = textView.getSelectionStart();
        builder.setSelectionRange(selectionStart, textView.getSelectionEnd());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int composingStart = BaseInputConnection.getComposingSpanStart((Spannable) text);
            int composingEnd = BaseInputConnection.getComposingSpanEnd((Spannable) text);
            if (composingStart >= 0 && composingEnd > composingStart) {
                builder.setComposingText(composingStart, text.subSequence(composingStart, composingEnd));
            }
        }

        Matrix matrix = new Matrix();
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        matrix.setTranslate(location[0] + textView.getTotalPaddingLeft() - textView.getScrollX(),
                location[1] + textView.getTotalPaddingTop() - textView.getScrollY());
        builder.setMatrix(matrix);

        if (selectionStart >= 0) {
            int line = layout.getLineForOffset(selectionStart);
            float x = layout.getPrimaryHorizontal(selectionStart);
            builder.setInsertionMarkerLocation(x, layout.getLineTop(line), layout.getLineBaseline(line),
                    layout.getLineBottom(line), CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION);
        }
        return builder.build();
    }
}
