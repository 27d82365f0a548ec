// Stand-in for the vivo push SDK (not served by any registry): result of a push switch or topic call (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
