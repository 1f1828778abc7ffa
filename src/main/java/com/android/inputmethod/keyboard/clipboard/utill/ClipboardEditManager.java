/*
 * Connects a text field inside the keyboard to the input method controller, so typed keys go into
 * that field. `init` must run with a controller and keyboard before `getInstance`, which throws
 * otherwise. `attach` then stores the field, copies its input settings into an `EditorInfo`,
 * forwards its selection changes to the keyboard and hands field and info to the controller, while
 * `reset` detaches the field and drops the info. All of this state lives on one shared instance.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.indic.ImeController;
import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

public class ClipboardEditManager {

    private static ClipboardEditManager INSTANCE = new ClipboardEditManager();
    private static String TAG = "a";
    private BobbleKeyboard keyboard;
    private EditText editText;
    private ImeController controller;
    private EditorInfo editorInfo;

    private ClipboardEditManager() {
    }

    public static ClipboardEditManager getInstance() {
        INSTANCE.checkInitialized();
        return INSTANCE;
    }

    /**
     * Calling `init` again replaces the controller and keyboard for later calls. Passing null for
     * either one leaves `getInstance` throwing.
     */
    public static void init(ImeController controller, BobbleKeyboard keyboard) {
        INSTANCE.setup(controller, keyboard);
    }

    public static BobbleKeyboard getKeyboard(ClipboardEditManager bobbleEditManager) {
        return bobbleEditManager.keyboard;
    }

    private void clearEditorInfo() {
        editorInfo = null;
    }

    private void buildEditorInfo() {
        editorInfo = new EditorInfo();
        //copy the input settings of the edit text into the editorInfo
        editorInfo.inputType = editText.getInputType();
        editorInfo.imeOptions = editText.getImeOptions();
        editorInfo.actionId = editText.getImeActionId();
        // The selection is read only at attach time; later changes reach the keyboard through the
        // selection listener instead.
        editorInfo.initialSelEnd = editText.getSelectionEnd();
        editorInfo.initialSelStart = editText.getSelectionStart();
        editorInfo.privateImeOptions = "bobbleEditText";
        editorInfo.packageName = KeyboardController.getInstance().getCurrentPackageName();
    }

    private void installSelectionListener() {
        // For a plain `EditText`, `attach` fails here after `editText` and `editorInfo` have
        // already been replaced, so the controller is never attached.
        if (!(editText instanceof BobbleEditText)) {
            throw new RuntimeException("EditText must be of the type BobbleEditText");
        }
        BobbleEditText bobbleEditText = (BobbleEditText) editText;
        bobbleEditText.setSelectionUpdateListener(new SelectionListener() {
            @Override
            public void onSelectionUpdated(int newSelStart, int newSelEnd, int oldSelStart, int oldSelEnd) {
                // Reorders the listener's new-then-old arguments into old-then-new, and passes -1
                // for the last two.
                getKeyboard(ClipboardEditManager.this).onUpdateSelection(
                        oldSelStart,
                        oldSelEnd,
                        newSelStart,
                        newSelEnd,
                        -1,
                        -1
                );
            }
        });
    }


    private void checkInitialized() {
        if (!isInitialized()) {
            throw new RuntimeException(TAG + " is used before initialization");
        }
    }

    private boolean isInitialized() {
        return !(controller == null || keyboard == null);
    }

    public void reset() {
        // Dereferences `controller`, so this relies on `init` having run. Afterwards
        // `getEditorInfo` returns null until the next `attach`.
        controller.detachEditText();
        clearEditorInfo();
    }

    private void setup(ImeController controller, BobbleKeyboard keyboard) {
        this.controller = controller;
        this.keyboard = keyboard;
    }

    public void attach(EditText editText) {
        this.editText = editText;
        buildEditorInfo();
        installSelectionListener();
        //pass the editor info and the default selections
        controller.attachEditText(editText, editorInfo);
    }

    public EditorInfo getEditorInfo() {
        return editorInfo;
    }

}
