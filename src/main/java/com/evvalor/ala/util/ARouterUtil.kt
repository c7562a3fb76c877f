/*
 * Wraps ARouter navigation in one-line helpers. Each helper builds a postcard for a route path,
 * may attach one extra, a Bundle, transition options or intent flags, and then navigates. The
 * overloads that take an Activity and a request code navigate through that Activity. The object
 * keeps no state.
 */
package com.evvalor.ala.util

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.support.v4.app.ActivityOptionsCompat
import com.alibaba.android.arouter.launcher.ARouter

object ARouterUtil {

    fun startActivity(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

    /**
     * The target is started through the passed Activity under requestCode, so the result is
     * delivered to that Activity.
     */
    fun startActivity(activity: Activity, path: String, requestCode: Int) {
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }

    fun startParameterActivity(path: String, key: String, value: String) {
        ARouter.getInstance().build(path).withString(key, value).navigation()
    }

    fun startParameterActivity(path: String, key: String, value: Int) {
        ARouter.getInstance().build(path).withInt(key, value).navigation()

    }

    fun startParameterActivity(path: String, key: String, value: Boolean) {
        ARouter.getInstance().build(path).withBoolean(key, value).navigation()
    }

    fun startParameterActivity(
        activity: Activity,
        path: String,
        key: String,
        value: String,
        requestCode: Int
    ) {
        ARouter.getInstance().build(path).withString(key, value).navigation(activity, requestCode);
    }

    fun startParamsActivity(path: String, bundle: Bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation()
    }

    fun startParamsActivity(activity: Activity, path: String, bundle: Bundle, requestCode: Int) {
        ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
    }

    /**
     * The key becomes the shared-element transition name for the view, so the target screen needs
     * a view with the same transition name for the animation to match.
     */
    fun startShareElementActivity(activity: Activity, path: String, view: View, key: String) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, key)
        ARouter.getInstance().build(path)
            .withOptionsCompat(options)
            .navigation(activity)
    }

    fun startActivityForFlag(path: String, flag: Int) {
        ARouter.getInstance().build(path).withFlags(flag).navigation()
    }

}
