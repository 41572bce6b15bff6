package com.dalrolio.aoe;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadow neither selects the first tab nor switches tab contents: these let Android's run. */
public final class RealTabHost {
	/**
	 * Only holds the two shadows; never instantiated.
	 */
	private RealTabHost() {
	}

	/**
	 * Empty bodies, so Android's own TabHost and TabSpec code runs.
	 */
	@Implements(TabHost.class)
	public static class AndroidTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class AndroidTabSpec {
	}
}
