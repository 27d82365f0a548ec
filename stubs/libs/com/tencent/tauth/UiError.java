// Stand-in for the QQ open SDK (not served by any registry): the error type of IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
