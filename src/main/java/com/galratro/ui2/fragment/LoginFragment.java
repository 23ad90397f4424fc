/*
 * Declares no members; the container shows it for type 15, without a title bar.
 */
package com.galratro.ui2.fragment;

import android.support.v4.app.Fragment;

public class LoginFragment extends Fragment {
}
