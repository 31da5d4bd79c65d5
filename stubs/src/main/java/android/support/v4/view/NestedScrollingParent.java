// Stands in for the support library's NestedScrollingParent, which SmartRefreshLayout 2.0.5 implements: the androidx one under the old name.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
