/*
 * Drives the CustomRegionalIME input method service from within Robolectric. Each test creates the
 * service, builds and attaches its input view, and starts input on an EditText's input connection.
 * It then taps keys through MotionEvents on MainKeyboardView and checks the editor text, the
 * keyboard element, the suggestion strip, prefs and the started intents. The setup steps run in a
 * fixed order: create, onCreateInputView with setInputView, startInput, onStartInputView, then
 * idle the main looper so that posted work runs. Server-backed flows accept consent through the
 * overlay on the keys and poll with LocalServerRunner.await.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;

import app.intent.IntentRuleList;
import intentdetection.core.engine.TaskQueue;

import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.veve.QuickSearchView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MoreSettingsActivity;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.data.local.DictionaryDatabase;
import com.quadarix.bobbleapp.data.repository.CampaignRepository;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.CampaignPrefs;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.ContentPromptDao;
import com.quadarix.bobbleapp.staticcontent.stickerSetting.customUi.CustomStickerPackView;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapp.views.kbOverlapView.PrivacyPolicyCustomView;
import com.quadarix.bobbleapp.views.prompt.ContentPromptView;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(LocalServerRunner.class)
// A sandbox of its own: typing here at a typist's pace lets the app's emoji set-up build EmojiRepository
// (one per sandbox) without the glyph font that the emoji panel tests give it; the campaign shown and
// tapped here stays in the intent prefs, and the keyboard sessions counted for the content prompt in the
// keyboard prefs, both process singletons.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.services")
public class BobbleKeyboardServiceTest {

    /**
     * Presses at the key's centre: a key at x=100 with width 60 is hit at x=130. ACTION_UP follows
     * ACTION_DOWN 50 ms later at the same point. Both events are recycled, then the main looper is
     * idled so that whatever the tap posted runs before the caller checks anything.
     */
    public static void tap(MainKeyboardView view, Key key) {
        int x = key.getX() + key.getWidth() / 2;
        int y = key.getY() + key.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard on the field, given the type, its dictionaries loaded. */
    private static CustomRegionalIME startOn(EditText editText, int inputType) throws InterruptedException {
        // The editor's input type must be set before onCreateInputConnection, which copies it into
        // the EditorInfo the service receives.
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        service.setInputView(service.onCreateInputView());
        editText.setInputType(inputType);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        // Typing tests rely on the dictionaries, so this waits until "hello" counts as a valid
        // word before returning.
        assertTrue(LocalServerRunner.await(() -> service.isValidWord("hello")));
        return service;
    }

    /** Taps the keys of the text at a typist's pace, so the strip updates between taps. */
    private static void type(String text) {
        // idleFor advances the paused main looper's clock by 200 ms after each tap. Delayed strip
        // updates therefore run between letters, as they would for a real typist.
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : text.toCharArray()) {
            tap(view, view.getKeyboard().getKey(c));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The words the strip is given, in order. */
    private static List<String> suggested(CustomRegionalIME service) {
        List<String> words = new ArrayList<>();
        // Reads the list the input logic last produced, not the views of the strip.
        SuggestionInfo suggestions = service.getInputLogic().suggestions;
        for (int i = 0; i < suggestions.size(); i++) {
            words.add(suggestions.getWord(i));
        }
        return words;
    }

    private static List<ShadowApplication.Wrapper> receivers() {
        // A copy, so callers can remove from or retain in it without touching the shadow's own
        // list.
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
    }

    @Test
    public void tapsOnHAndIWriteHiIntoTheEditorAndDestroyUnregistersTheReceivers() {
        // Taken before the service is created, so the difference afterwards holds only the
        // receivers the service registered.
        List<ShadowApplication.Wrapper> before = receivers();
        ServiceController<CustomRegionalIME> controller = Robolectric.buildService(CustomRegionalIME.class).create();
        CustomRegionalIME service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowApplication.Wrapper> registered = receivers();
        registered.removeAll(before);
        assertEquals(7, registered.size());
        // Targeting SDK 34, every receiver says whether other apps may reach it: the app's own
        // actions are kept private, the system's broadcasts are let in.
        for (ShadowApplication.Wrapper wrapper : registered) {
            String action = wrapper.intentFilter.getAction(0);
            // Only the two export bits of the flags are compared. An action starting with
            // "android." must be RECEIVER_EXPORTED, and any other action must be
            // RECEIVER_NOT_EXPORTED.
            int expected = action.startsWith("android.") ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED;
            assertEquals(action, expected, wrapper.flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
        }

        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        InputMethod inputMethod = service.onCreateInputMethodInterface();
        // startInput hands over the connection first; onStartInputView then shows the keys for
        // that editor.
        inputMethod.startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        assertNotNull(keyboardView.getKeyboard());
        tap(keyboardView, keyboardView.getKeyboard().getKey('h'));
        tap(keyboardView, keyboardView.getKeyboard().getKey('i'));
        // The space commits the typed word, followed by a space, to the editor.
        tap(keyboardView, keyboardView.getKeyboard().getKey(Key.CODE_SPACE));

        assertEquals("hi ", editText.getText().toString());

        controller.destroy();
        List<ShadowApplication.Wrapper> left = receivers();
        // retainAll keeps only the receivers the service registered that are still registered, so
        // an empty list means destroy unregistered every one of them.
        left.retainAll(registered);
        assertTrue(left.isEmpty());
    }

    @Test
    public void shiftCapitalisesOneLetterAndTheSymbolsKeyShowsTheSymbolsKeyboard() {
        ServiceController<CustomRegionalIME> controller = Robolectric.buildService(CustomRegionalIME.class).create();
        CustomRegionalIME service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // A plain text field without cap flags starts on unshifted keys.
        assertFalse(keyboardView.getKeyboard().id.isAlphabetShifted());
        tap(keyboardView, keyboardView.getKeyboard().getKey(Key.CODE_SHIFT));
        assertTrue(keyboardView.getKeyboard().id.isAlphabetShifted());
        // With shift on, the keys carry capitals, so the key is looked up by 'A'.
        tap(keyboardView, keyboardView.getKeyboard().getKey('A'));
        assertEquals("A", editText.getText().toString());
        // The element is back to the plain alphabet after a single letter, so shift applied to
        // that letter only.
        assertEquals(KeyboardId.ELEMENT_ALPHABET, keyboardView.getKeyboard().id.elementId);

        tap(keyboardView, keyboardView.getKeyboard().getKey(Key.CODE_SWITCH_ALPHA_SYMBOL));
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, keyboardView.getKeyboard().id.elementId);
        controller.destroy();
    }

    @Test
    public void aNumberFieldOpensOnTheDigits() {
        ServiceController<CustomRegionalIME> controller = Robolectric.buildService(CustomRegionalIME.class).create();
        CustomRegionalIME service = controller.get();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // This EditorInfo gets its input type only from the field, through
        // onCreateInputConnection.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditorInfo editorInfo = new EditorInfo();
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // A number field opens on the symbols element, which is where the '7' key is looked up.
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, keyboardView.getKeyboard().id.elementId);
        tap(keyboardView, keyboardView.getKeyboard().getKey('7'));
        assertEquals("7", editText.getText().toString());
        controller.destroy();
    }

    /**
     * Answers the consent overlay over the keys with Accept and leaves the field: the keyboard
     * syncs with the server (config, content prompts, quick-reply categories).
     */
    public static void acceptAndLeave(CustomRegionalIME service) {
        ViewGroup keys = (ViewGroup) KeyboardController.getInstance().getKeyboardView();
        // The overlay is the last child of the keys' view group. performClick returns true only
        // when a click listener ran, so the assert also proves that Accept is wired.
        assertTrue(keys.getChildAt(keys.getChildCount() - 1).findViewById(R.id.agree_button).performClick());
        service.onFinishInputView(true);
    }

    /**
     * From the program's start: after Accept the config turns intent prompts on and names the top
     * bar's campaign. Back in the field, a typed sentence ended by the layout's separator and a
     * space reaches intent detection: the bundled food rule finds the dish, the seeded food
     * campaign's keywords (read as JSON) take "pizza", and the campaign becomes the active one with
     * the sentence stored. The emoji row shows its banner, a tap runs the campaign's browser action
     * with the keyword; the strip's campaign icon opens the config campaign's page.
     */
    @Test
    public void aTypedSentenceEndedByAPeriodActivatesTheCampaignItsKeywordMatchesAndTheEmojiRowShowsIt() throws Exception {
        // Marks the device as provisioned in secure settings before the service is created.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        ServiceController<CustomRegionalIME> controller = Robolectric.buildService(CustomRegionalIME.class).create();
        CustomRegionalIME service = controller.get();
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(Activity.class).setContentView(inputView);
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.chat";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        service.onWindowShown();
        acceptAndLeave(service);
        AppPrefs2 appPrefs = BobbleApp.getInstance().getBobblePrefs();
        // Both values come from the server config synced on leaving the field, so they are polled
        // for.
        assertTrue(LocalServerRunner.await(() -> appPrefs.isIntentPromptsEnabled().get() && !appPrefs.getKeyboardTopBarIcon().get().isEmpty()));
        // Reopening the view after the config arrived picks up the enabled intent prompts.
        service.onStartInputView(editorInfo, false);
        // Starting the view loads the intent rules on a worker.
        Field queue = BobbleKeyboard.class.getDeclaredField("backgroundTaskQueue");
        // backgroundTaskQueue is a private static field, so it is read reflectively with a null
        // receiver. The rules list is read under its own lock because a worker fills it.
        queue.setAccessible(true);
        IntentRuleList rules = ((TaskQueue) queue.get(null)).rules;
        assertTrue(LocalServerRunner.await(() -> {
            synchronized (rules) {
                return !rules.isEmpty();
            }
        }));
        // The campaigns must be seeded before typing, or the keyword has nothing to match.
        assertTrue(LocalServerRunner.await(() -> !CampaignRepository.isSeedingRequired()));

        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        // The keys are tapped back to back, with no idling between them, and one 100 ms idle
        // follows.
        for (char c : "i want pizza. ".toCharArray()) {
            tap(keyboardView, keyboardView.getKeyboard().getKey(c));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        assertTrue(LocalServerRunner.await(() -> prefs.getActiveCampaign() == 1001));
        // The stored sentence ends at the period, without the space that followed it.
        assertEquals("i want pizza.", prefs.getSentence(1001));
        assertEquals("pizza", IntentPrefs.getInstance().getCampaignKeyword(1001));
        View banner = inputView.findViewById(R.id.emoji_number_row).findViewById(R.id.intentLayout);
        assertTrue(LocalServerRunner.await(banner::isShown));
        assertEquals("Order food", ((TextView) banner.findViewById(R.id.intentTextView)).getText().toString());
        assertTrue(banner.performClick());
        // getNextStartedActivity hands back the most recent started intent recorded by
        // Robolectric. The URL carries the keyword as its q parameter.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.com/food?q=pizza", opened.getDataString());

        StripIconView campaign = service.getSuggestionStripView().getStripIcon(IconType.CAMPAIGN);
        assertTrue(campaign.isShown());
        // The click goes to the icon's parent, which holds the listener.
        assertTrue(((View) campaign.getParent()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The WebViewActivity receives the campaign page through the "web_url" extra.
        assertEquals("https://www.example.com/festival", page.getStringExtra("web_url"));
        controller.destroy();
    }

    /**
     * From the program's start: after the consent overlay's Accept, leaving the field syncs and
     * stores the server's content prompt; from the fifth session a chat field taking images shows
     * it above the strip, and a tap on its call to action opens the sticker panel, the prompt
     * counted as shown once and clicked.
     */
    @Test
    public void fromTheFifthSessionTheServersContentPromptShowsAndItsTapOpensTheStickerPanel() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(Activity.class).setContentView(inputView);
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.chat";
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        // The image MIME type is put on the EditorInfo before startInput, so the service sees a
        // field that accepts images.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png"});
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        acceptAndLeave(service);
        ContentPromptDao prompts = BobbleRoomDB.getDatabase().getContentPromptDao();
        // Exactly one content prompt must be stored by the sync before sessions are counted.
        assertTrue(LocalServerRunner.await(() -> prompts.getAll().size() == 1));
        // Each show and hide pair counts as one keyboard session, so this loop counts five.
        for (int session = 0; session < 5; session++) {
            service.onWindowShown();
            service.onWindowHidden();
        }
        // Starting the view again after the fifth session is what puts the prompt on screen.
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup topBar = (ViewGroup) service.getSuggestionStripView().getParent();
        // The prompt is expected as the sibling directly before the suggestion strip in the top
        // bar.
        View prompt = topBar.getChildAt(topBar.indexOfChild(service.getSuggestionStripView()) - 1);
        assertTrue(prompt instanceof ContentPromptView);
        assertEquals("New festival stickers: Pongal and Diwali", ((TextView) prompt.findViewById(R.id.text)).getText().toString());
        assertTrue(prompt.findViewById(R.id.cta_text).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) KeyboardController.getInstance().getMainKeyboardView().getParent();
        // The sticker panel is added as the last child of the frame around the keys, and the
        // prompt leaves the top bar.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof CustomStickerPackView);
        assertNull(prompt.getParent());
        // The clicked flag is written asynchronously, so it is polled for; the shown count must be
        // exactly 1.
        assertTrue(LocalServerRunner.await(() -> prompts.getAll().get(0).getLocalConfig().isClicked()));
        assertEquals(1, prompts.getAll().get(0).getLocalConfig().getCountShown());
    }

    /** Accessibility reads the correction at index 1; a word with one completion used to crash there. */
    @Test
    public void aCorrectionFollowsTheTypedWordOnTheStrip() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startOn(editText, InputType.TYPE_CLASS_TEXT);
        type("see you soo");
        // The strip lists the typed "soo" first and the correction "soon" second.
        assertEquals(Arrays.asList("soo", "soon"), suggested(service));
        type("n. ");
        assertEquals("see you soon. ", editText.getText().toString());
    }

    @Test
    public void withAutoCorrectOnAnUnknownWordBecomesANearDictionaryWordOnSpace() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        startOn(editText, InputType.TYPE_CLASS_TEXT);
        // With auto-correct on, the space after each word replaces it: "teh" becomes "the" and
        // "helo" becomes "hello".
        type("teh helo ");
        assertEquals("the hello ", editText.getText().toString());
    }

    @Test
    public void aSavedTextShortcutIsOfferedAndOnSpaceGivesItsPhrase() throws Exception {
        // The shortcut is the first argument and the phrase the second; the phrase must then
        // appear among the suggestions for "omw".
        DictionaryDatabase.getInstance().insertWord("omw", "on my way");
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startOn(editText, InputType.TYPE_CLASS_TEXT);
        type("omw");
        assertTrue(suggested(service).contains("on my way"));
        type(" ");
        assertEquals("on my way ", editText.getText().toString());
        // A phrase saved without a shortcut (stored under itself, with no word) replaces nothing.
        DictionaryDatabase.getInstance().insertWord(null, "cya");
        type("cya ");
        assertEquals("on my way cya ", editText.getText().toString());
    }

    @Test
    public void aCapSentencesFieldOpensOnTheShiftedKeys() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // TYPE_TEXT_FLAG_CAP_SENTENCES in an empty field starts the keys shifted.
        startOn(editText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        assertTrue(KeyboardController.getInstance().getKeyboard().id.isAlphabetShifted());
        // Shift on the auto-capitalised keys turns the capital off; pressed again it shifts one letter.
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        tap(view, view.getKeyboard().getKey(Key.CODE_SHIFT));
        assertFalse(KeyboardController.getInstance().getKeyboard().id.isAlphabetShifted());
        tap(view, view.getKeyboard().getKey(Key.CODE_SHIFT));
        assertTrue(KeyboardController.getInstance().getKeyboard().id.isAlphabetShifted());
        // type looks up the key by 'H', which matches only while the keys are shifted.
        type("Hi ");
        assertEquals("Hi ", editText.getText().toString());
    }

    @Test
    public void twoSpacesAfterAWordGiveAFullStop() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        startOn(editText, InputType.TYPE_CLASS_TEXT);
        // The second space turns "ok " into "ok. ".
        type("ok  ");
        assertEquals("ok. ", editText.getText().toString());
    }

    /** The word typed while auto-correct was off is not learnt at once, so ticking it again corrects again. */
    @Test
    public void autoCorrectUntickedAndTickedAgainOnMoreSettingsCompletesAgain() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        startOn(editText, InputType.TYPE_CLASS_TEXT);
        // The checkbox on MoreSettingsActivity changes the setting that the running service reads.
        // The first click switches auto-correct off, and the second switches it back on.
        CheckBox autoCorrect = Robolectric.setupActivity(MoreSettingsActivity.class).findViewById(R.id.autospellingcheck);
        autoCorrect.performClick();
        type("ab ");
        autoCorrect.performClick();
        type("ab ");
        // The first "ab" stays as typed while the setting is off. The second becomes "about" once
        // it is on again, because the first was not learnt.
        assertEquals("ab about ", editText.getText().toString());
    }

    @Test
    public void aFinishedSentenceIsLearntAndNotWrittenAgain() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startOn(editText, InputType.TYPE_CLASS_TEXT);
        type("i want pizza. ");
        // Finishing the sentence makes "pizza" a valid word, which is polled for because learning
        // happens later.
        assertTrue(LocalServerRunner.await(() -> service.isValidWord("pizza")));
        type("see you soon. ");
        // The 500 ms idle lets pending work run. The text must still hold each sentence exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("i want pizza. see you soon. ", editText.getText().toString());
    }

    @Test
    public void aLetterTypedAfterABackspaceEndsTheDeletingState() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CustomRegionalIME service = startOn(editText, InputType.TYPE_CLASS_TEXT);
        type("hi ");
        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        tap(view, view.getKeyboard().getKey(Key.CODE_DELETE));
        // A single backspace leaves the connection in its deleting state.
        assertTrue(service.getInputLogic().inputConnection.isDeleting());
        type("a");
        // Clearing the state after the letter may happen later, so it is polled for.
        assertTrue(LocalServerRunner.await(() -> !service.getInputLogic().inputConnection.isDeleting()));
    }

    @Test
    public void enterInASingleLineFieldSendsTheFieldsAction() throws Exception {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // A one-element array lets the listener lambda record the action id it receives.
        int[] action = {-1};
        editText.setOnEditorActionListener((view, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        startOn(editText, InputType.TYPE_CLASS_TEXT);
        // The '\n' key does not insert a newline here: the text stays "hi" and the field's
        // listener receives IME_ACTION_DONE.
        type("hi\n");
        assertEquals("hi", editText.getText().toString());
        assertEquals(EditorInfo.IME_ACTION_DONE, action[0]);
    }

    /**
     * Until the privacy policy is answered its consent overlay lies over the keys: deny records the
     * answer and takes it away for good; accept records the consent and the field's prompt shows
     * (the quick search strip in a browser's address bar).
     */
    @Test
    public void thePrivacyOverlayOnTheKeysRecordsDenyOrAcceptAndAnAcceptShowsTheFieldsPrompt() {
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        // Quick search on, as a config fetched before (its enableBrowserAdCampaigns) leaves it.
        prefs.isBrowserAdCampaignsEnabled().put(true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // A URI variation together with the browser's package name makes the field count as a
        // browser address bar.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.android.chrome";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        // Closing and reopening the input view makes the service decide afresh whether the overlay
        // goes over the keys.
        Runnable reopen = () -> {
            service.onFinishInputView(true);
            service.onStartInputView(editorInfo, false);
            shadowOf(Looper.getMainLooper()).idle();
        };
        reopen.run();
        ViewGroup keys = (ViewGroup) KeyboardController.getInstance().getKeyboardView();
        View overlay = keys.getChildAt(keys.getChildCount() - 1);
        assertTrue(overlay instanceof PrivacyPolicyCustomView);

        assertTrue(overlay.findViewById(R.id.deny_button).performClick());
        // Deny records an answer without consent and removes the overlay.
        assertFalse(prefs.hasUserAcceptedTermsOfUser().get());
        assertTrue(prefs.hasUserRespondedToTermsOfUser().get());
        assertNull(overlay.getParent());
        reopen.run();
        // After Deny, reopening does not add the overlay again.
        assertFalse(keys.getChildAt(keys.getChildCount() - 1) instanceof PrivacyPolicyCustomView);

        // Clearing the answer makes the overlay show again on the next reopen, so Accept can be
        // tested.
        prefs.hasUserRespondedToTermsOfUser().put(false);
        reopen.run();
        overlay = keys.getChildAt(keys.getChildCount() - 1);
        assertTrue(overlay.findViewById(R.id.agree_button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BobbleUtils.isPrivacyAccepted());
        assertNull(overlay.getParent());
        ViewGroup topBar = (ViewGroup) service.getSuggestionStripView().getParent();
        // After Accept, the QuickSearchView must sit directly before the suggestion strip in the
        // top bar.
        assertTrue(topBar.getChildAt(topBar.indexOfChild(service.getSuggestionStripView()) - 1) instanceof QuickSearchView);
    }
}
