/*
 * An input connection that edits a given text view directly. Batch edits, commits, context-menu
 * and editor actions, private commands and key events go straight to the view's own methods. Batch
 * edits are counted so that an end with no matching begin is refused. Each one-shot commit or
 * context-menu action is wrapped in its own begin and end pair, so the view handles it as a single
 * change.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.TextView;

public class TextViewInputConnection extends BaseInputConnection {
    private final TextView textView;
    /**
     * Open batch edits started through this connection. It starts at 0 and never drops below it,
     * because `endBatchEdit` only decrements from above 0.
     */
    private int batchEditDepth = 0;

    public TextViewInputConnection(TextView textView) {
        // Passing true makes the base class treat the view as a full editor.
        super(textView, true);
        this.textView = textView;
    }

    @Override
    public boolean beginBatchEdit() {
        // Synchronized on this connection, so begin and end calls from different threads keep the
        // depth consistent.
        synchronized (this) {
            if (batchEditDepth >= 0) {
                textView.beginBatchEdit();
                batchEditDepth++;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        final Editable content = getEditable();
        if (content == null)
            return false;
        KeyListener kl = textView.getKeyListener();
        if (kl != null) {
            try {
                kl.clearMetaKeyState(textView, content, states);
            } catch (AbstractMethodError e) {
                // This is an old listener that doesn't implement the
                // new method.
            }
        }
        // Returns true whenever an editable exists, even when there is no key listener or the
        // listener lacks the method.
        return true;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        textView.beginBatchEdit();
        textView.onCommitCompletion(text);
        textView.endBatchEdit();
        return true;
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        textView.beginBatchEdit();
        textView.onCommitCorrection(correctionInfo);
        textView.endBatchEdit();
        return true;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean endBatchEdit() {
        synchronized (this) {
            // An end with no matching begin returns false and leaves the view's own batch count
            // untouched.
            if (batchEditDepth > 0) {
                textView.endBatchEdit();
                batchEditDepth--;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public Editable getEditable() {
        TextView tv = textView;
        if (tv != null) {
            return tv.getEditableText();
        }
        return null;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        if (textView != null) {
            ExtractedText et = new ExtractedText();
            // Returns null when the view declines to extract text for the request.
            if (textView.extractText(request, et)) {
                return et;
            }
        }
        return null;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        textView.beginBatchEdit();
        textView.onTextContextMenuItem(id);
        textView.endBatchEdit();
        return true;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        textView.onEditorAction(actionCode);
        return true;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        textView.onPrivateIMECommand(action, data);
        return true;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // The event goes to the text view first and then to the base implementation, and the
        // base's result is returned.
        textView.dispatchKeyEvent(event);
        return super.sendKeyEvent(event);
    }
}
