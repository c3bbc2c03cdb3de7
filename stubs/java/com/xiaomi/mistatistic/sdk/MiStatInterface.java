// Stand-in for Xiaomi's statistics SDK: every call does nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public final class MiStatInterface {
	private MiStatInterface() {
	}

	public static void initialize(Context context, String appId, String appKey, String channel) {
	}

	public static void setUploadPolicy(int policy, long interval) {
	}

	public static void enableLog() {
	}
}
