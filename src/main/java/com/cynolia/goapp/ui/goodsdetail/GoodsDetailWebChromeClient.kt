/*
 * Tencent X5 chrome client with no overrides, so it keeps the SDK's base behavior.
 */
package com.cynolia.goapp.ui.goodsdetail

import com.tencent.smtt.sdk.WebChromeClient

class GoodsDetailWebChromeClient:WebChromeClient()
