/*
 * Declares a support-library Fragment subclass with no members of its own.
 */
package ccpg.android.yyzg.ui.common;

import android.support.v4.app.Fragment;

public class BaseExFragment extends Fragment {
}
