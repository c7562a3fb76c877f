// Stand-in for luyao AndroidUtilKTX (luyao.util.ktx.ext.listener): a small DSL to add a TextWatcher,
// e.g. editText.textWatcher { onTextChanged { text, start, before, count -> ... } }.
package luyao.util.ktx.ext.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.textWatcher(init: TextWatcherDsl.() -> Unit) {
    addTextChangedListener(TextWatcherDsl().apply(init))
}

class TextWatcherDsl : TextWatcher {
    private var onTextChangedAction: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(action: (CharSequence?, Int, Int, Int) -> Unit) {
        onTextChangedAction = action
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedAction?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {}
}
