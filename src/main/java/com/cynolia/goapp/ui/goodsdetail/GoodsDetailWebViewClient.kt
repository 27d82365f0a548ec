/*
 * Tencent X5 web view client with no overrides, so the base behavior applies.
 */
package com.cynolia.goapp.ui.goodsdetail

import com.tencent.smtt.sdk.WebViewClient

class GoodsDetailWebViewClient:WebViewClient()
