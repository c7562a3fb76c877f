package com.evvalor.ala.util

import android.widget.Toast
import com.vondear.rxtool.RxTool
import es.dmoral.toasty.Toasty

object ToastyUtil {

    fun show(msg: String) {
        Toasty.normal(RxTool.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
