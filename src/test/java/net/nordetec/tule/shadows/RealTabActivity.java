package net.nordetec.tule.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets the real TabActivity run: Robolectric's own shadow hands out a tab host of its own. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
