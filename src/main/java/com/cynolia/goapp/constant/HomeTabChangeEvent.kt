/*
 * Holds a nullable tabName plus a nested enum whose only value is Category.
 */
package com.cynolia.goapp.constant

class HomeTabChangeEvent {
    var tabName: String? = null
    enum class TargetEnum {
        Category
    }
}
