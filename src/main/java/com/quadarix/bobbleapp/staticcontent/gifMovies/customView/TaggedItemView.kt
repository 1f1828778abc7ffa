package com.quadarix.bobbleapp.staticcontent.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.inputmethod.keyboard.KeyboardController
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.prefs.ApiCallPrefs

class TaggedItemView : RelativeLayout {

    private lateinit var taggedText:TextView
    private lateinit var cleanText:ImageView
    private var listener: TagRemovedListener?=null
    private lateinit var viewContext: Context

    constructor(context: Context) : super(context) {
        viewContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        viewContext = context
        initView()
    }

    fun setListener(listener: TagRemovedListener?){
        this.listener = listener
    }

    fun setTextInTaggedText(text: String){
        // The font mapping runs before the length check, so the limit applies to the mapped text.
        var formatText = FontsMapper.getInstance().applyFont(text,KeyboardController.getInstance().currentFont)

        // Shorten the tag to the configured maximum size, ending it with "..."
        if(formatText.length -3 > 0 && formatText.length > ApiCallPrefs.getInstance().contentTagMaxSize && ApiCallPrefs.getInstance().contentTagMaxSize > 3){
            // For example, with a limit of 10, a 12-character text becomes its first 7 characters
            // plus "...", which is 10 in total. A text exactly at the limit is left as it is. No
            // shortening happens when the limit is 3 or less.
            formatText = formatText.substring(0, ApiCallPrefs.getInstance().contentTagMaxSize -3)+"..."
        }
        taggedText.text = formatText
    }


    fun initView(){
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_single_tagged_item, this)

        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)

        cleanText.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                cancelEnabled=false
                // This reports the displayed text, which may be font-mapped and shortened, not the
                // string given to setTextInTaggedText.
                listener?.onTagRemoved(taggedText.text.toString())
            }
        })
    }

    interface TagRemovedListener{
        fun onTagRemoved(text: String)
    }

    companion object {
        /**
         * Shared by every instance. Cancel clicks in both this view and TaggedItemDummyView set it
         * to false.
         */
        var cancelEnabled = true
    }
}
