/*
 * Feeds a RecyclerView grid of emoji cells for one category, or for recents when the category is
 * -1, and turns taps and long presses on each cell into typed text or a shared image. A tap sends
 * the emoji text to the KeyboardActionListener, records it and logs an event. Cells with variants
 * go through EmojiPopupManager, which calls back onEmojiSelected. When long-press sharing is
 * enabled, a long press opens a PopupWindow over the cell, grows the emoji in it and starts a
 * CountDownTimer whose ticks raise tickCount. Releasing the press or letting the timer end calls
 * shareEmojiRouted, which commits a cached animated webp when the checks allow it and otherwise
 * renders a bitmap and shares that. Popup, tick and debounce state live in adapter fields shared
 * by every cell, and animateReset runs after each share to clear them for the next press.
 */
package com.android.inputmethod.keyboard.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.indic.KeyFeedback;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.latin.emoji.EmojiDictionary;
import com.android.inputmethod.latin.emoji.RecentEmojiManager;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.cache2.ClickDelayListener;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.listeners.ContentUriChecker;
import com.quadarix.bobbleapp.listeners.ViewActionListener;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.StickerContentLoader;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.config.EmojiSettings;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BitmapUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.TypingStats;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter class for RecyclerView that displays a grid of emojis.
 */
public class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EmojiPopupManager.OnEmojiSelectedListener {

    private final Context context;
    /**
     * Backing list for the grid; loadEmojis replaces it, and getItemCount and isEmpty treat null
     * as empty.
     */
    private List<Emoji> emojis;
    private OnTextSelectedListener emojiSelectionListener;
    private KeyboardActionListener keyboardListener;
    /**
     * Category id; -1 selects the recents list, which loadEmojis rebuilds on every call and which
     * click handlers do not record into.
     */
    private final int category;
    private final EmojiPopupManager popupHandler;
    /**
     * Set after the first non-recent load so later loadEmojis calls keep the list already fetched.
     */
    private boolean emojisLoaded = false;
    private int popupPadding;
    private final LayoutInflater inflater;
    /**
     * Inflated once and reused as the content of every long-press popup; popupTextView inside it
     * is the view that enlargeView grows.
     */
    private final View popupView;
    private final EmojiTextView popupTextView;
    /**
     * Only the most recent long-press popup; dismissPopup clears it to null, and share feedback
     * checks it for null before use.
     */
    private PopupWindow popupWindow;
    /**
     * Passed to every Emoji and dictionary lookup so display text, variants and recents come from
     * the same emoji set.
     */
    private final int emojiType;

    /**
     * Builds the popup content view up front and applies the settings, so longPressMultiplier is
     * final before any cell is bound.
     */
    public EmojiGridAdapter(Context context, int category, KeyboardActionListener keyboardListener,
                            EmojiSettings emojiSettings, int popupPadding, int emojiType,
                            OnTextSelectedListener listener) {
        this.context = context;
        this.category = category;
        this.keyboardListener = keyboardListener;
        this.emojiSelectionListener = listener;
        this.emojis = new ArrayList<>();
        popupHandler = new EmojiPopupManager(this);
        this.popupPadding = popupPadding;
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
        popupTextView = popupView.findViewById(R.id.popup_emoji_sticker_view);
        this.emojiType = emojiType;
        applyEmojiSettings(emojiSettings);
    }

    /**
     * Holds the cell's text, the clickable container and the marker that is shown only when the
     * emoji has variants.
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public EmojiTextView emojiText;
        private RelativeLayout container;
        private ImageView variantImage;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiText = itemView.findViewById(R.id.emojiText);
            container = itemView.findViewById(R.id.emojiTextContiner);
            variantImage = itemView.findViewById(R.id.variantAvailable);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the grid shows zero cells before the first load instead of throwing.
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only EmojiViewHolder; the adapter has
        // one view type.
        bindEmojiViewHolder((EmojiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoticon_grid_item, viewGroup, false);
        return new EmojiViewHolder(view);
    }

    /**
     * Number of timer ticks in a long press; -1 means long-press sharing is off, and every
     * long-press path checks for it.
     */
    private int longPressMultiplier = 3;
    private Point touchDownPoint = new Point(0,0);
    private Point touchUpPoint = new Point(0,0);
    /**
     * Grows by one on each timer tick and is passed to the bitmap builders as the size step;
     * animateReset puts it back to 1.
     */
    private int tickCount=1;

    /**
     * Milliseconds per tick; with the default multiplier of 3 a full press lasts 3 * 300 = 900 ms.
     */
    private int tickInterval = 300;
    private int imageSize = 512;
    private int imageQuality = 100;

    /**
     * Image path: the audio cue is played first, then the bitmap is built and shared.
     */
    private void sendEmoji(String emoji, String pkg, int position) {
        prepareEmojiShare(emoji);
        // Proceed with image
        shareEmojiAsImage(emoji, pkg, position);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * True from the moment a long-press popup opens until animateReset; a touch release only
     * triggers a share while it is set.
     */
    private boolean popupShowing = false;

    /**
     * Copies the tuning values from settings, then forces longPressMultiplier to -1 when the
     * current options disallow the enlarged share or when BobbleUtils.alwaysTrue returns false,
     * which turns off every long-press listener at bind time.
     */
    private void applyEmojiSettings(EmojiSettings settings) {
        longPressMultiplier = settings.getLongPressMultiplier();
        tickInterval = settings.getTickInterval();
        imageSize = settings.getImageSize();
        imageQuality = settings.getImageQuality();

        if (!EmojiBarController.getInstance().getCurrent().emojiOptions.bigmojiAllowed || !BobbleUtils.alwaysTrue(context)) {
            longPressMultiplier = -1;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEmojiViewHolder(EmojiViewHolder emojiViewHolder, int position) {
        try {
            // The item is read at the position being bound.
            Emoji emoji = emojis.get(position);

            emojiViewHolder.emojiText.setText(emoji.getDisplayEmoji(emojiType));

            // Variant cells show the marker and get a click listener that can open the variant
            // popup.
            if (emoji.hasVariants(emojiType)) {
                emojiViewHolder.variantImage.setVisibility(View.VISIBLE);

                emojiViewHolder.container.setOnClickListener(new ClickDelayListener(new ViewActionListener() {
                    @Override
                    public void onPrimaryClick(View v) {
                        KeyFeedback keyFeedback = KeyFeedback.getInstance();
                        keyFeedback.onKeyPress(-1, emojiViewHolder.container);
                        // An emoji with variants but without a skin tone never types directly; the
                        // primary click is handed to the variant popup instead.
                        if (!emoji.hasSkinTone()) {
                            onSecondaryClick(v);
                            return;
                        }
                        TypingStats.incEmojiCount();
                        if (keyboardListener != null) {
                            keyboardListener.onTextInput(emoji.getDisplayEmoji(emojiType), 0);
                        }
                        emojiSelectionListener.onTextSelected(emoji.getName());
                        // Skipped on the recents grid (category -1), so tapping there does not
                        // reorder the list being shown.
                        if (category != -1)
                            BobbleUtils.recordRecentEmoji(emojis.get(position));
                        // Notifies the listener of an emoji click only when none of the field, app
                        // or mode block flags in the current options is set.
                        if (!EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForField && !EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForApp && !EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForMode) {
                            if (keyboardListener != null)
                                keyboardListener.onEmojiClicked(true);
                        }

                        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                        String languageCode = layoutsModel.getLanguageCode();
                        // Transliteration mode adds a suffix to the language name so the two modes
                        // log separately.
                        String languageNameForParams = layoutsModel.isTransliterationMode() ? layoutsModel.getLanguageName() + "_transliterated" : layoutsModel.getLanguageName();
                        // Produces a string such as
                        // "language:Hindi::languageId:3::layoutId:7::dictionaryVersion:2"; the
                        // next step puts "emoji:X::" in front when display text exists.
                        String params = new StringBuilder("language:").append(languageNameForParams).append("::languageId:").append(LanguageUtils.getCurrentLanguageId()).append("::layoutId:").append(LanguageUtils.getCurrentLayoutId()).append("::dictionaryVersion:").append(layoutsModel.getCurrentVersion()).toString();
                        if (emoji.getDisplayEmoji(emojiType) != null) {
                            params = new StringBuilder("emoji:").append(emoji.getDisplayEmoji(emojiType)).append("::").append(params).toString();
                        }
                        // The timestamp here is in seconds, not milliseconds.
                        EventLogger2.getInstance().logEvent("keyboard view", "Emoji shared", "emoji_layout", params, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                    }

                    @Override
                    public void onSecondaryClick(View view) {
                        try {
                            // Input in progress is cancelled before the popup opens, so a
                            // half-typed composition is not left behind the variant choice.
                            if (emoji.getVariants(emojiType) != null) {
                                if (keyboardListener != null)
                                    keyboardListener.onCancelInput();
                                popupHandler.show(view, emoji, position, popupPadding, emojiType);
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }));

                // Long-press sharing is wired only when enabled, so with -1 the container keeps
                // the default long-click behavior.
                if (longPressMultiplier != -1) {
                    // One timer per bound cell: total length longPressMultiplier * tickInterval
                    // with a tick every tickInterval, e.g. 3 * 300 = 900 ms at 300 ms steps.
                    final CountDownTimer timer = new CountDownTimer(longPressMultiplier * tickInterval, tickInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(millisUntilFinished != 1)
                                tickCount++;
                        }

                        @Override
                        public void onFinish() {
                            try {
                                // The emoji is read back from the cell's text view rather than
                                // from the list, then shared to the current app at the size
                                // tickCount has reached.
                                shareEmojiRouted(emojiViewHolder.emojiText.getText().toString(), "global", position);
                                // Runs after the share because the share reads tickCount and
                                // popupWindow, both of which animateReset clears.
                                animateReset(popupTextView);
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    };

                    emojiViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Ignores a long press within 1200 ms of the previous one; returning
                            // false then lets the release count as an ordinary click.
                            if((SystemClock.elapsedRealtime() - lastLongPressTime >= 1200L) && longPressMultiplier != -1) {
                                KeyFeedback keyFeedback = KeyFeedback.getInstance();
                                keyFeedback.playAudio(emojiViewHolder.emojiText.getText().toString(),false);

                                lastLongPressTime = SystemClock.elapsedRealtime();

                                animateReset(popupTextView);

                                popupShowing = true;
                                popupTextView.setText(emojiViewHolder.emojiText.getText().toString());

                                Rect topMiddleRect = new Rect();
                                v.getGlobalVisibleRect(topMiddleRect);

                                // Popup is three cells wide and nine cells tall and is placed one
                                // cell width left and 5.5 cell heights above the cell. For a
                                // 100x100 cell at left 200 and top 1500, that gives a 300x900
                                // window at x 100, y 950, centered horizontally over the cell.
                                popupWindow = new PopupWindow(popupView, v.getWidth() * 3, v.getHeight() * 9
                                        , false);
                                popupWindow.setAnimationStyle(R.style.popup_window_animation);
                                popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, topMiddleRect.left - v.getWidth(), (int) (topMiddleRect.top - v.getHeight() * 5.5));
                                // The timer starts alongside enlargeView, whose scale animation
                                // lasts the same tickInterval * longPressMultiplier, so the growth
                                // ends when the timer does.
                                timer.start();
                                enlargeView(popupTextView);
                            } else {
                                return false;

                            }
                            return true;
                        }
                    });

                    // Listens to touches only to end the long press early; it returns false so the
                    // framework still detects clicks and long clicks.
                    emojiViewHolder.container.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(longPressMultiplier != -1) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchDownPoint = new Point((int) event.getX(), (int) event.getY());

                                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                                    // Cancelling stops further ticks so tickCount freezes at the
                                    // size reached when the finger lifted.
                                    timer.cancel();

                                    double deltaxy = Math.pow(touchDownPoint.x - touchUpPoint.x, 2) + Math.pow(touchDownPoint.y - touchUpPoint.y, 2);
                                    double distance = Math.sqrt(deltaxy);
                                    // Calling onFinish directly shares right away at the current
                                    // size; without an open popup, releasing a normal tap shares
                                    // nothing.
                                    if((popupShowing)) {
                                        timer.onFinish();
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }
            } else {
                // INVISIBLE rather than GONE keeps every cell the same layout size whether or not
                // it has variants.
                emojiViewHolder.variantImage.setVisibility(View.INVISIBLE);
                emojiViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyFeedback keyFeedback = KeyFeedback.getInstance();
                        keyFeedback.onKeyPress(-1, emojiViewHolder.container);
                        TypingStats.incEmojiCount();
                        if (keyboardListener != null) {
                            keyboardListener.onTextInput(emoji.getDisplayEmoji(emojiType), 0);
                        }
                        emojiSelectionListener.onTextSelected(emoji.getName());
                        // Same recents rule as the variant branch: no recording from the category
                        // -1 grid.
                        if (category != -1)
                            BobbleUtils.recordRecentEmoji(emojis.get(position));
                        if (!EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForField && !EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForApp && !EmojiBarController.getInstance().getCurrent().emojiOptions.blockEmojiClickForMode) {
                            if (keyboardListener != null)
                                keyboardListener.onEmojiClicked(true);
                        }

                        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                        String languageCode = layoutsModel.getLanguageCode();
                        String languageNameForParams = layoutsModel.isTransliterationMode() ? layoutsModel.getLanguageName() + "_transliterated" : layoutsModel.getLanguageName();
                        String params = new StringBuilder("language:").append(languageNameForParams).append("::languageId:").append(LanguageUtils.getCurrentLanguageId()).append("::layoutId:").append(LanguageUtils.getCurrentLayoutId()).append("::dictionaryVersion:").append(layoutsModel.getCurrentVersion()).toString();
                        if (emoji.getDisplayEmoji(emojiType) != null) {
                            params = new StringBuilder("emoji:").append(emoji.getDisplayEmoji(emojiType)).append("::").append(params).toString();
                        }
                        EventLogger2.getInstance().logEvent("keyboard view", "Emoji shared", "emoji_layout", params, System.currentTimeMillis() / 1000L, AppConstants2.ItemCount.THREE);

                    }
                });


                // Same timer, long-press and touch wiring as in the variant branch, for cells
                // without variants.
                if (longPressMultiplier != -1) {
                    final CountDownTimer timer = new CountDownTimer(longPressMultiplier*tickInterval, tickInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(millisUntilFinished != 1)
                                tickCount++;
                        }

                        @Override
                        public void onFinish() {
                            try{
                                shareEmojiRouted(emojiViewHolder.emojiText.getText().toString(), "global", position);
                                animateReset(popupTextView);
                            } catch (Exception e){
                                DebugLog.logException(e);
                            }

                        }
                    };

                    emojiViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Unlike the variant branch, a failure while opening the popup is
                            // caught and logged, and the long press is still reported as consumed.
                            try{
                                // Same 1200 ms debounce and enabled check as in the variant
                                // branch.
                                if(((SystemClock.elapsedRealtime() - lastLongPressTime >= 1200L)) && longPressMultiplier != -1){
                                    KeyFeedback keyFeedback = KeyFeedback.getInstance();
                                    keyFeedback.playAudio(emojiViewHolder.emojiText.getText().toString(),false);

                                    lastLongPressTime = SystemClock.elapsedRealtime();
                                    animateReset(popupTextView);

                                    popupShowing = true;
                                    popupTextView.setText(emojiViewHolder.emojiText.getText().toString());

                                    Rect topMiddleRect = new Rect();
                                    v.getGlobalVisibleRect(topMiddleRect);

                                    // Same sizing as the variant branch: 3 cell widths by 9 cell
                                    // heights, placed 1 cell left and 5.5 cells up.
                                    popupWindow = new PopupWindow(popupView, v.getWidth() * 3, v.getHeight() * 9
                                            , false);
                                    popupWindow.setAnimationStyle(R.style.popup_window_animation);
                                    popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, topMiddleRect.left - v.getWidth(), (int) (topMiddleRect.top - v.getHeight() * 5.5));
                                    timer.start();
                                    enlargeView(popupTextView);
                                } else {
                                    return false;
                                }
                            }catch (Exception e){
                                DebugLog.logException(e);
                            }
                            return true;
                        }
                    });

                    emojiViewHolder.container.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(longPressMultiplier != -1) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    touchDownPoint = new Point((int) event.getX(), (int) event.getY());

                                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                                    timer.cancel();

                                    double deltaxy = Math.pow(touchDownPoint.x - touchUpPoint.x,2) + Math.pow(touchDownPoint.y - touchUpPoint.y,2);
                                    double distance = Math.sqrt(deltaxy);
                                    // Same early-release rule: the share happens only while the
                                    // long-press popup is open.
                                    if ((popupShowing)) {
                                        timer.onFinish();
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onEmojiSelected(Emoji emoji, int position) {
        TypingStats.incEmojiCount();
        RecentEmojiManager.getInstance().recordEmojiUsage(emoji.getName());
        if (keyboardListener != null)
            keyboardListener.onTextInput(emoji.getDisplayEmoji(emojiType), 0);
        KeyFeedback keyFeedback = KeyFeedback.getInstance();
        // Passes a null view because the picked item lives in the popup, not in a grid cell.
        keyFeedback.onKeyPress(-1, null);
        notifyItemChanged(position);
        emojiSelectionListener.onTextSelected(emoji.getName());
    }

    public boolean isEmpty() {
        return emojis == null || emojis.size() == 0;
    }
    /**
     * Chooses between committing an animated webp and sharing a rendered image. The webp path is
     * used only when the foreground package passes the package check and EmojiCache has a webp
     * entry keyed by this emoji text.
     */
    private void shareEmojiRouted(String emoji, String pkg, int position) {

        String packageName = KeyboardController.getKeyboardService().getCurrentPackageName();
        // A null package name counts as no match, so the image path is used.
        boolean isWhatsappPackage = packageName != null && BobbleUtils.isWhatsAppPackage(packageName);

        boolean hasEscoreWebp = EmojiCache.getInstance().getWebpUrls().containsKey(emoji);

        if (isWhatsappPackage && hasEscoreWebp) {
            commitEmojiContent(emoji, pkg, position);
        } else {
            sendEmoji(emoji, pkg, position);
        }
    }



    /**
     * Builds the share bitmap from the cached image file scaled by tickCount, or renders the emoji
     * text when there is no cached file or it fails to load, then adds a watermark at size 512.
     */
    private void shareEmojiAsImage(String emoji, String pkg, int position) {
        Bitmap bmp = null;
        if (EmojiCache.getInstance().getImageUrls().containsKey(emoji)) {
            bmp = BitmapUtils.loadScaledFile(EmojiCache.getInstance().getImageUrls().get(emoji),tickCount,imageSize,imageQuality,longPressMultiplier);
            if (bmp != null) {
                bmp = BitmapUtils.addWatermark(bmp, 512, emoji, context);
            } else {
                bmp = BitmapUtils.textToBitmap(emoji,tickCount,imageSize,imageQuality,longPressMultiplier);
                bmp = BitmapUtils.addWatermark(bmp, 512, emoji, context);
            }
        } else {
            bmp = BitmapUtils.textToBitmap(emoji,tickCount,imageSize,imageQuality,longPressMultiplier);
            bmp = BitmapUtils.addWatermark(bmp, 512, emoji, context);
        }
        // A failed render or save ends the share silently, with no counter increment and no log.
        if (bmp == null) {
            return;
        }
        Uri uri = BobbleUtils.saveImageAndGetUri(context, bmp);
        if (uri == null) {
            return;
        }
        ContentPrefs.getInstance().incrementBigmojiShares();

        // Sends the saved image to whichever app is in the foreground, through the keyboard
        // service.
        BobbleUtils.shareSticker(context, KeyboardController.getKeyboardService().getCurrentPackageName(), "", uri, KeyboardController.getKeyboardService());
        KeyFeedback keyFeedback = KeyFeedback.getInstance();
        // The popup may already be gone when this runs, hence the null check before using its
        // content view.
        if(popupWindow != null)
            keyFeedback.onKeyPress(-1, popupWindow.getContentView());
        EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true);
        logEmojiShared(emoji);
    }

    /**
     * Always sends the stop cue; the emoji sound plays as well only when the press passed at least
     * one tick beyond the first while the popup was open.
     */
    private void prepareEmojiShare(String emoji) {
        sendStopSignal();
        if(tickCount >1 && popupShowing){
            KeyFeedback keyFeedback = KeyFeedback.getInstance();
            keyFeedback.playAudio(emoji,true);
        }
    }

    /**
     * Records the share with the emoji, session, target package and whether it is a recent emoji,
     * then fires any impression trackers cached for that emoji. Failures are only logged, so the
     * share itself is unaffected.
     */
    private void logEmojiShared(String emoji) {
        try {
            int isRecent = EmojiDictionary.isRecentEmoji(emoji,emojiType) ? 1 : 0;
            JSONObject extras = new JSONObject();
            extras.put("emoji_id", emoji);
            extras.put("session_id", BobbleKeyboard.sUniqueSessionId);
            extras.put("shared_package", KeyboardController.getKeyboardService().getCurrentPackageName());
            extras.put("is_recent",isRecent);
            // This timestamp is in milliseconds, unlike the click events, which use seconds.
            EventLogger2.getInstance().logEvent("kb_emoji_screen", "content", "bigmoji_shared", extras.toString(), System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
            HashMap<String, String> trackers = EmojiCache.getInstance().getShareTrackers();
            if (trackers != null && trackers.get(emoji) != null) {
                ImpressionTracker.logMultiple(StickerContentLoader.parseImpressions(trackers.get(emoji)), null);
            }
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }

    /**
     * Zero-length animators snap the popup text back to scale 1 and translation 0 at once, after
     * the popup is closed. It also clears popupShowing and tickCount, so the next long press
     * starts from its first step.
     */
    private void animateReset(TextView emojiName) {
        emojiName.clearAnimation();
        dismissPopup();
        popupShowing = false;
        ObjectAnimator enlargeScaleX = ObjectAnimator.ofFloat(emojiName, "scaleX", 1);
        ObjectAnimator enlargeScaleY = ObjectAnimator.ofFloat(emojiName, "scaleY", 1);
        ObjectAnimator translateTextName = ObjectAnimator.ofFloat(emojiName, "translationY", 0);

        enlargeScaleX.setDuration(0);
        enlargeScaleY.setDuration(0);
        translateTextName.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(enlargeScaleX)
                .with(enlargeScaleY)
                .with(translateTextName);

        animatorSet.start();
        tickCount = 1;
    }

    /**
     * Webp path: prepareEmojiShare runs here once, so the image fallback at the end goes straight
     * to shareEmojiAsImage without repeating the audio cues.
     */
    private void commitEmojiContent(String emoji, String pkg, int position) {
        prepareEmojiShare(emoji);

        // Proceed with webp
        String webpUrlName = EmojiCache.getInstance().getWebpUrls().get(emoji);
        // The file must exist and be smaller than the configured maximum animated share size, or
        // the image fallback is used.
        if (FileUtils.isResourceExists(context, webpUrlName) && new File(webpUrlName).length () < ContentPrefs.getInstance().getMaxAnimatedWebpShareSize()) {
            Uri fileUri = BobbleUtils.getFileUri(context, webpUrlName);
            ContentUriChecker contentUriChecker = KeyboardController.getKeyboardService();
            // Counts the share only if the service reports that the commit succeeded; a null URI,
            // a missing service or a refused commit falls through to the image path.
            if (fileUri != null && contentUriChecker != null && contentUriChecker.commitContent(fileUri, "")) {
                ContentPrefs.getInstance().incrementBigmojiShares();
                EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true);
                logEmojiShared(emoji);
                if(popupWindow != null) {
                    KeyFeedback keyFeedback = KeyFeedback.getInstance();
                    keyFeedback.onKeyPress(-1, popupWindow.getContentView());
                }
                return;
            }
        }

        shareEmojiAsImage(emoji, pkg, position);
    }

    private void sendStopSignal() {
        KeyFeedback keyFeedback = KeyFeedback.getInstance();
        keyFeedback.playAudio("Stop",false);
    }

    /**
     * Elapsed-realtime stamp of the last accepted long press, used for the 1200 ms debounce shared
     * by all cells.
     */
    private long lastLongPressTime = 0;

    /**
     * Grows the popup text to 4x scale and moves it up 194 px over the full press length, for
     * example 900 ms at the defaults. At the same time it shakes sideways through a 9-step
     * keyframe path of 50 ms, run 51 times with reversal, which is about 2550 ms of shaking.
     */
    private void enlargeView(TextView emojiName) {
        ObjectAnimator enlargeScaleX = ObjectAnimator.ofFloat(emojiName, "scaleX", 4f);
        ObjectAnimator enlargeScaleY = ObjectAnimator.ofFloat(emojiName, "scaleY", 4f);
        ObjectAnimator translateTextName = ObjectAnimator.ofFloat(emojiName, "translationY", -194f);
        ObjectAnimator shakeTextName = ObjectAnimator.ofFloat(emojiName, "translationX", 0,3,5,3,0,-3,-5,-3,0);

        enlargeScaleX.setDuration(tickInterval * longPressMultiplier);
        enlargeScaleY.setDuration(tickInterval * longPressMultiplier);
        translateTextName.setDuration(tickInterval * longPressMultiplier);
        shakeTextName.setRepeatCount(50);
        shakeTextName.setRepeatMode(ObjectAnimator.REVERSE);
        shakeTextName.setDuration(50);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(enlargeScaleX)
                .with(enlargeScaleY)
                .with(translateTextName)
                .with(shakeTextName);

        animatorSet.start();
    }

    /**
     * Recents are rebuilt on each call from RecentEmojiManager and capped at the first 40 keys.
     * Other categories are fetched from EmojiRepository only the first time.
     */
    public void loadEmojis() {
        if (category == -1) {
            // Recent emojis, capped at 40
            List emojiList = new ArrayList<>(RecentEmojiManager.getInstance().getRecentEmojiMap(emojiType).keySet());
            if (emojiList.size() > 40) {
                // subList keeps a view into the 40-element prefix of the new ArrayList and does
                // not copy it.
                emojis = emojiList.subList(0, 40);
            } else {
                emojis = emojiList;
            }
            notifyDataSetChanged();
        } else if (!emojisLoaded) {
            emojis = EmojiRepository.getInstance().getEmojis(category, emojiType);
            notifyDataSetChanged();
            emojisLoaded = true;
        }
    }

    /**
     * Closes any open popup and drops the keyboard listener; the click handlers check that
     * listener for null, so taps after release type nothing.
     */
    public void release() {
        dismissPopup();
        keyboardListener = null;
    }


}
