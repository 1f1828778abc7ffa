/*
 * Shows a dialog for adding a new quick-reply phrase or editing an existing one, styled for the
 * current keyboard theme, and reports the result to a ClipboardListener. Both constructors set the
 * phrase id and original text before calling setupViews, which reads them to choose the title and
 * fill in the edit field. Done rejects blank input with a toast, then logs analytics and calls
 * onClipAdded for a new phrase or onClipUpdated for an edited one. Cancel logs the typed text and
 * calls onClipsCleared. setListener has to be called before the buttons are tapped, or neither
 * callback is made.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.inputmethod.keyboard.clipboard.ClipboardAnalytics
import com.android.inputmethod.keyboard.clipboard.callbacks.ClipboardListener
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.model.Theme
import com.quadarix.bobbleapp.util.ToastManager
import com.quadarix.bobbleapp.util.Utils2
import kotlin.properties.Delegates

class AddOrEditPhraseDialog : RelativeLayout, BobbleEditText.OnImeBackListener  {

    /**
     * Used for inflation from XML; it always sets up the dialog in add mode with empty original
     * text, and position keeps its default of -1.
     */
    constructor(context: Context,attrs: AttributeSet,defStyleAttr : Int) : super(context,attrs,defStyleAttr){
        this.mPhraseId = -1L
        this.mOriginalPhrase = ""
        setupViews(context,attrs)
    }

    /**
     * Pass -1 as phraseId to add a new phrase; any other id edits that phrase, and position is
     * sent with the edit analytics event.
     */
    constructor(context: Context,phraseId: Long,originalPhrase : String,position: Int) : super(context) {
        this.mPhraseId=phraseId
        this.mOriginalPhrase=originalPhrase
        this.position = position
        setupViews(context,null)
    }

    // -1 means a new phrase is being added rather than an existing one edited
    private var mPhraseId by Delegates.notNull<Long>()
    /**
     * Stays null until setListener is called; while it is null, Done sends nothing after
     * validation and Cancel makes no callback.
     */
    private var listener: ClipboardListener?=null
    /**
     * Declared lateinit because each constructor assigns it before setupViews reads it.
     */
    private lateinit var mOriginalPhrase : String
    private var position : Int = -1

    /**
     * Returns the raw, untrimmed field contents, or an empty string if the layout has no such
     * field.
     */
    private fun getText():String{
        val editText = findViewById<BobbleEditText?>(R.id.add_new_phrase_editText)
        return if (editText == null) "" else editText?.text.toString()
    }

    fun setListener(listener: ClipboardListener){
        this.listener = listener
    }

    private fun setupViews(context: Context,attrs: AttributeSet?){

        (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.add_item_dialog,this)


        findViewById<BobbleEditText>(R.id.add_new_phrase_editText).hint=context.resources.getString(R.string.type_something)


        // Fills the field with the phrase passed in for editing, so the user changes existing text
        // instead of starting from the hint.
        if(Utils2.isPresent(mOriginalPhrase))
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setText(mOriginalPhrase)

        findViewById<TextView>(R.id.text_phrase).text =
            if (mPhraseId == -1L) context.resources.getString(R.string.add_quick_reply) else context.resources.getString(
                R.string.edit_quick_reply
            )
        findViewById<TextView>(R.id.add_dialog_cancel).text=context.resources.getString(R.string.cancel)
        findViewById<Button>(R.id.add_dialog_ok).text= context.resources.getString(R.string.done_c)
        val currentKeyboardTheme = ThemeManager.getInstance()
        val currentTheme: Theme = currentKeyboardTheme.getCurrentTheme()
        // Both branches set the same group of views: field background, text and hint colours,
        // cancel button colour and background, and title colour. Only the dark branch sets the
        // parent to the dark background colour, while the light branch sets it to the light one.
        if (!currentTheme.isLightTheme()) {
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).background =
                ContextCompat.getDrawable(context, R.drawable.background_edit_text_dark)
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText)
                .setTextColor(Color.WHITE)
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setHintTextColor(
                ContextCompat.getColor(context, R.color.light_gray)
            )
            findViewById<TextView>(R.id.add_dialog_cancel).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.add_dialog_cancel).background =
                ContextCompat.getDrawable(context, R.drawable.background_edit_text_dark)
            findViewById<TextView>(R.id.text_phrase).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_theme_bg
                )
            )
            findViewById<LinearLayout>(R.id.add_phrase_dialog_parent).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.background_dark
                )
            )

        } else {
            findViewById<LinearLayout>(R.id.add_phrase_dialog_parent).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_theme_bg
                )
            )
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).background =
                ContextCompat.getDrawable(context, R.drawable.dialog_phases_edittext)
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setTextColor(
                Color.BLACK
            )
            findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setHintTextColor(
                ContextCompat.getColor(context, R.color.editbox_hint_color_add_phrases_light)
            )
            findViewById<TextView>(R.id.add_dialog_cancel).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dilaog_text
                )
            )
            findViewById<TextView>(R.id.add_dialog_cancel).background =
                ContextCompat.getDrawable(context, R.drawable.round_corner_with_lightgrey)
            findViewById<TextView>(R.id.text_phrase).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_theme_bg
                )
            )
        }

        // Cancel saves nothing; it logs the text typed so far under the add or edit event, chosen
        // by the phrase id.
        findViewById<TextView>(R.id.add_dialog_cancel).setOnClickListener {
            if(mPhraseId == -1L) ClipboardAnalytics.logAddPhraseCancelled(getText()) else ClipboardAnalytics.logEditPhraseCancelled(getText())
            listener?.onClipsCleared()
        }

        findViewById<Button>(R.id.add_dialog_ok).setOnClickListener{

            val text = getText()
            // Only the blank check uses trimmed text; the untrimmed text is what gets sent on, so
            // "  hi " passes and reaches the listener with its spaces.
            if(Utils2.isBlank(text.trim())){
                ToastManager.getInstance().showToast(context.resources.getString(R.string.invalid_shortcut))
                return@setOnClickListener
            }

            if (listener!=null){
                // A phrase id of -1 means add mode, which is the value the XML constructor always
                // sets.
                if(mPhraseId == -1L)
                {
                    ClipboardAnalytics.logPhraseAdded(text)
                    listener?.onClipAdded(text)
                }
                else {
                    ClipboardAnalytics.logPhraseEdited(position,text)
                    listener?.onClipUpdated(mPhraseId,text)
                }

            }

        }
        // Registers this view for the edit field's back events; onImeBack below has an empty body,
        // so a back event does nothing here.
        findViewById<BobbleEditText>(R.id.add_new_phrase_editText).setOnEditTextImeBackListener(this)
    }

    override fun onImeBack(text: BobbleEditText) {

    }
}
