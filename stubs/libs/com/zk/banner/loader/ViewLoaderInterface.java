// Stand-in for the com.zk.banner library (not served by any registry): makes and fills the view of one banner page.
package com.zk.banner.loader;

import android.content.Context;
import android.view.View;

public interface ViewLoaderInterface {
    View createView(Context context);

    void displayView(Context context, Object path, View view);
}
