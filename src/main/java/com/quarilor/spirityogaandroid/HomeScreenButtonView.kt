/*
 * Compound view that inflates home_screen_button into itself and fills its image and caption from
 * its XML attributes.
 */
package com.quarilor.spirityogaandroid

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class HomeScreenButtonView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.home_screen_button, this)

        val image = findViewById<ImageView>(R.id.image)
        val caption = findViewById<TextView>(R.id.caption)

        val layoutAttrs = context.obtainStyledAttributes(attrs, R.styleable.HomeScreenButtonView)

        // Indexes 0 and 1 follow the styleable's attribute order; an unset attribute yields null,
        // leaving that part empty.
        image.setImageDrawable(layoutAttrs.getDrawable(0))
        caption.text = layoutAttrs.getString(1)

        layoutAttrs.recycle()
    }
}
