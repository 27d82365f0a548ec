// Stand-in for the Luban image compressor (not served): the result of one compression, on the main thread.
package com.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
