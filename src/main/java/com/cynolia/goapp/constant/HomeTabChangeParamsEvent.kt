/*
 * Pairs a home-tab target with an optional parameter string, which may be null.
 */
package com.cynolia.goapp.constant

data class HomeTabChangeParamsEvent(val targetEnum: HomeTabChangeEvent.TargetEnum, val targetParam: String?)
