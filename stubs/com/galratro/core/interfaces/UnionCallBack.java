// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T response);

    void onFailure(String failureMessage);
}
