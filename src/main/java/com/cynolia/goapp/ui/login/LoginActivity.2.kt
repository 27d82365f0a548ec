package com.cynolia.goapp.ui.login

/**
 * Intent extra key naming the page that opened the login screen; LoginResetPsdActivity sets it
 * when returning to login.
 */
const val PAGE_FROM = "page_from"
