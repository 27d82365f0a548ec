// Stand-in for the com.bese widget library (not served by any registry): loads the regions under a parent for AddressSelectDialog.
package com.bese.widget.addressselect;

import android.os.Handler;

public interface DataLoadPresenter {
    /**
     * Loads the children of region {@code parentId} and sends them to {@code handler} as a message
     * with what = {@code type} (the level: 0 province, 1 city, 2 district, 3 street) and obj = the ArrayList of Region.
     */
    void onAddressDataLoad(String parentId, int type, Handler handler);
}
