// Stand-in for the com.bese widget library (not served by any registry): told when a ViewDialog closes.
package com.bese.widget.dialog;

public interface DismissListener {
    void doDismiss();
}
