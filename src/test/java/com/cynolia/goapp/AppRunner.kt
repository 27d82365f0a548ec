/*
 * Runs every app test under Robolectric and sets the VM name while the runner class initialises,
 * before any test body runs.
 */
package com.cynolia.goapp

import org.robolectric.RobolectricTestRunner

/**
 * Robolectric with the app's manifest; Retrofit hands callbacks to the main looper only on "Dalvik",
 * so the property is set before Retrofit is first loaded.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            System.setProperty("java.vm.name", "Dalvik")
        }
    }
}
