/*
 * A TextWatcher rewrites the text after each edit. The rewrite triggers the watcher again, but
 * that second pass sees nothing to change.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Money input: digits with at most one '.', and at most two decimals; a leading '.' becomes "0.".
 */
fun EditText.setPricePoint() {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val text = s.toString()
            // Every character except digits and '.' is dropped.
            var fixed = text.filter { it in '0'..'9' || it == '.' }
            val dot = fixed.indexOf('.')
            if (dot >= 0) {
                // Dots after the first are removed and only two decimals are kept. For example,
                // "12.3.45" has its dot at index 2, the rest "3.45" becomes "345", and the result
                // is "12." + "34" = "12.34".
                val decimals = fixed.substring(dot + 1).replace(".", "")
                fixed = fixed.substring(0, dot + 1) + decimals.take(2)
                if (dot == 0) {
                    fixed = "0$fixed"
                }
            }
            // Writing back only when something changed stops the loop that setText would otherwise
            // start.
            if (fixed != text) {
                setText(fixed)
                // The cursor goes to the end because setText would otherwise move it.
                setSelection(fixed.length)
            }
        }
    })
}
