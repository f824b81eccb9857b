// Stand-in for FlowTextView (uk.co.deanwild:flowtextview), which Maven Central does not serve.
// A RelativeLayout that shows its text in one TextView (the real view flows it around children).
package uk.co.deanwild.flowtextview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView

class FlowTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val textView = TextView(context)

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTypeface(typeface: Typeface?) = textView.setTypeface(typeface)

    fun setTextColor(color: Int) = textView.setTextColor(color)

    /** Size in pixels. */
    fun setTextSize(size: Float) = textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun getText(): CharSequence = textView.text
}
