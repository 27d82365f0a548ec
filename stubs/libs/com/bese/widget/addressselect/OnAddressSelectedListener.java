// Stand-in for the com.bese widget library (not served by any registry): told the regions chosen in AddressSelectDialog.
package com.bese.widget.addressselect;

public interface OnAddressSelectedListener {
    void onAddressSelected(Region province, Region city, Region district, Region street);
}
