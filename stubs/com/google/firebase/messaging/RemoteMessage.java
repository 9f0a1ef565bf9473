/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging), which no
 * registry the build uses serves. A pushed message: its data payload, and the notification part if the push
 * carried one (null for a data message).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data) {
		this(data, null);
	}

	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
		this.notification = notification;
	}

	public final Map<String, String> getData() {
		return Collections.unmodifiableMap(data);
	}

	public final Notification getNotification() {
		return notification;
	}

	public static class Notification {
	}
}
