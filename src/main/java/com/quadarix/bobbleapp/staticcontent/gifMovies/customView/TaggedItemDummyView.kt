/*
 * A RelativeLayout that inflates a tagged-item layout into itself, shows a given text, and reports
 * that text to an optional listener when its cancel image is tapped. Both constructors call
 * initView, so the lateinit views are bound before setTextInTaggedText or any click can use them.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.quadarix.bobbleapp.R

class TaggedItemDummyView : RelativeLayout {

    private lateinit var taggedText:TextView
    private lateinit var cleanText:ImageView
    private var listener: DummyTagListener?=null
    private lateinit var viewContext: Context

    constructor(context: Context) : super(context) {
        viewContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        viewContext = context
        initView()
    }

    fun setListener(listener: DummyTagListener?){
        this.listener = listener
    }

    fun setTextInTaggedText(text: String){
        taggedText.text = text
    }


    fun initView(){
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_single_dummy_tagged_item, this)

        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)

        val cardView = findViewById<CardView>(R.id.card_view)

        // The card of this copy stays fully transparent
        cardView.alpha=0f

        cleanText.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the flag in TaggedItemView's companion, not this class's own private one,
                // so every TaggedItemView sees the change.
                TaggedItemView.cancelEnabled=false
                // Passes the text currently shown; with no listener set, the tap only clears that
                // flag.
                listener?.onTagClicked(taggedText.text.toString())
            }
        })
    }

    interface DummyTagListener{
        fun onTagClicked(text: String)
    }

    companion object {
        private var cancelEnabled = true
    }
}
