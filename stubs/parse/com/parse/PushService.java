/*
 * Stand-in for the Parse SDK's PushService (the served Parse SDK lacks these calls and its push
 * server is gone). It records the default push callback and the subscribed channels; pushes
 * themselves are delivered by the host, which starts the recorded callback activity (or sends the
 * com.parse.push.intent.RECEIVE broadcast) with the "com.parse.Data" extra.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {

	private static Class<? extends Activity> defaultPushCallback;
	private static final Map<String, Class<? extends Activity>> channels = new LinkedHashMap<>();

	/**
	 * Ignores context and icon, keeping only the class.
	 */
	public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls, int icon) {
		defaultPushCallback = cls;
	}

	/**
	 * Records the channel only; Parse subscribes on its server.
	 */
	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls, int icon) {
		channels.put(channel, cls);
	}

	public static synchronized Class<? extends Activity> getDefaultPushCallback() {
		return defaultPushCallback;
	}

	public static synchronized Map<String, Class<? extends Activity>> getSubscriptions() {
		return new LinkedHashMap<>(channels);
	}
}
