package com.cynolia.goapp

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the app's manifest; Retrofit hands callbacks to the main looper only on "Dalvik",
 * so the property is set before Retrofit is first loaded. The WeChat SDK's old class files (no stack map
 * frames) fail verification once instrumented, so they are loaded as they are.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotInstrumentPackage("com.tencent.mm.opensdk").build()

    companion object {
        init {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }
}
