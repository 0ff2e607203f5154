// Stand-in for com.willy.ratingbar.ScaleRatingBar (not served here): Android's own five-star
// RatingBar, whose touch or rating setter tells the listener the new rating.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class ScaleRatingBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs) {
    init {
        numStars = 5
    }

    fun setOnRatingChangeListener(listener: (ScaleRatingBar, Float) -> Unit) =
        setOnRatingBarChangeListener { _, rating, _ -> listener(this, rating) }
}
