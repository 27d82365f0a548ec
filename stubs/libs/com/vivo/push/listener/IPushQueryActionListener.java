// Stand-in for the vivo push SDK (not served by any registry): result of a reg id query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(int state);
}
