// Stand-in for the com.nidoog.pandasleep.utils toast helper: tt shows a short Toast.
package com.nidoog.pandasleep.utils

import android.content.Context
import android.widget.Toast

fun tt(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
