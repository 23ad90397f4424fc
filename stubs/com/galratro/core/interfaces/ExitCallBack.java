// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core.interfaces;

public interface ExitCallBack {
    void onContinueGame();

    void onExitGame();
}
