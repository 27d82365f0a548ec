/*
 * Two display modes for the manifest screen, normal and edit.
 */
package com.cynolia.goapp.ui.home.manifest

enum class ManifestMode {
    NORMAL,EDIT
}
