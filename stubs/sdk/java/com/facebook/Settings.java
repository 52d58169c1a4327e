// Stand-in for the Facebook Android SDK 3.x Settings: install reporting does nothing.
package com.facebook;

import android.content.Context;

public final class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
