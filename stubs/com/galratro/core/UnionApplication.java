// Stand-in for the union SDK's core (com.galratro.core), which is not in the sources; see README.
package com.galratro.core;

import android.app.Application;

/** The Application that a game built on the SDK extends. */
public class UnionApplication extends Application {
}
