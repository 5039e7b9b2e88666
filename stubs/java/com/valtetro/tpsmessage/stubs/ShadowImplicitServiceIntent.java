package com.valtetro.tpsmessage.stubs;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the host's rule on implicit service intents: Android refuses them only from apps
 * that target Lollipop (21) or later, while Robolectric refuses them at any target.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitServiceIntent extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// Android logs a warning for such an intent below Lollipop; this shadow passes it
		// silently.
		if (service.getComponent() == null && service.getPackage() == null
				&& RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
						>= Build.VERSION_CODES.LOLLIPOP) {
			throw new IllegalArgumentException("Service Intent must be explicit: " + service);
		}
	}
}
