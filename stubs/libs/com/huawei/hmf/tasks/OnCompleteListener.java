// Stand-in for the Huawei HMS task API (not served by any registry).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
