// Stand-in for the ir.apend.slider slideshow's model (not served here); Slider.kt shows the slides.
package ir.apend.slider.model

data class Slide(val id: Int, val imageUrl: String, val cornerRadius: Int)
