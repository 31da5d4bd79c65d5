// Stands in for the support library's NestedScrollingParentHelper, which SmartRefreshLayout 2.0.5 creates: the androidx one under the old name.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
