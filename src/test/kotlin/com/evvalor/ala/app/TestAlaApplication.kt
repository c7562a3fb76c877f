package com.evvalor.ala.app

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.evvalor.ala.AppHost
import com.evvalor.ala.server.AlaServer
import com.evvalor.ala.util.SPHelper
import java.io.File
import java.util.jar.JarFile

/**
 * The host's part under Robolectric (found by its name, Test + AlaApplication): starts the backend stand-in once,
 * points the app at it, and registers ARouter's route tables as the arouter-register plugin does on a device
 * (Robolectric has no dex for ARouter to scan). Then the app's own onCreate runs.
 */
class TestAlaApplication : AlaApplication() {

    override fun onCreate() {
        System.setProperty("ala.baseUrl", server.baseUrl)
        registerRoutes()
        ARouter.openDebug()
        super.onCreate()
    }

    override fun onTerminate() {
        // ARouter and SPHelper keep their state in statics, which outlive one test's application: each test starts as
        // a fresh install
        AppHost.closeAll()
        // Activities close first, while ARouter and the preferences they may use still exist.
        ARouter.getInstance().destroy()
        // The keys are copied first, so removing entries does not disturb the iteration.
        SPHelper.getAll().keys.toList().forEach { SPHelper.remove(it) }
        super.onTerminate()
    }

    companion object {
        /**
         * One server per JVM, started on first use and shared by every test.
         */
        val server: AlaServer by lazy { AlaServer().apply { start() } }

        private const val PKG = "com/alibaba/android/arouter/routes"

        fun registerRoutes() {
            val loader = TestAlaApplication::class.java.classLoader!!
            // A sorted set drops names found both in directories and in jars, and registers them
            // in a fixed order.
            val names = sortedSetOf<String>()
            // The routes package can appear as a class directory and inside jars. Other URL
            // protocols are ignored.
            for (url in loader.getResources(PKG)) {
                when (url.protocol) {
                    "file" -> File(url.toURI()).list()!!.forEach { names += it }
                    "jar" -> JarFile(url.path.substringAfter("file:").substringBefore("!")).use { jar ->
                        jar.entries().asSequence().map { it.name }.filter { it.startsWith("$PKG/") }
                            .forEach { names += it.substringAfterLast('/') }
                    }
                }
            }
            // register(String) is reached by reflection.
            val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            register.isAccessible = true
            // Only root, interceptor and provider tables are registered. [^$]+ excludes nested
            // classes, so "ARouter$$Root$$app.class" matches.
            names.filter { Regex("ARouter\\$\\$(Root|Interceptors|Providers)\\$\\$[^$]+\\.class").matches(it) }
                .forEach { register.invoke(null, PKG.replace('/', '.') + "." + it.removeSuffix(".class")) }
        }
    }
}
