// Stands in for the support library's NestedScrollingChildHelper, which SmartRefreshLayout 2.0.5 creates: the androidx one under the old name.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
