// Stand-in for the ir.apend.slider slideshow (not served here): a horizontally scrolling row that
// shows each slide's image, read from its file:///android_asset/ URL.
package ir.apend.slider.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import ir.apend.slider.model.Slide

class Slider(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    val slides = LinearLayout(context)

    init {
        addView(slides)
    }

    fun addSlides(list: List<Slide>) {
        for (slide in list) {
            val image = ImageView(context)
            val asset = slide.imageUrl.removePrefix("file:///android_asset/")
            image.setImageDrawable(context.assets.open(asset).use { Drawable.createFromStream(it, asset) })
            slides.addView(image, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }
}
