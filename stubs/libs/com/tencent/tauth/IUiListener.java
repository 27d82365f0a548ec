// Stand-in for the QQ open SDK (not served by any registry): result callbacks of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
