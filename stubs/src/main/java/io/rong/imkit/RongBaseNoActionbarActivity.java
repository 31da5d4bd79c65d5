// Stand-in for RongCloud IMKit's RongBaseNoActionbarActivity: base of the kit's full-screen activities.
package io.rong.imkit;

import androidx.fragment.app.FragmentActivity;

public class RongBaseNoActionbarActivity extends FragmentActivity {
}
