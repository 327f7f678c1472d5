package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Leadbolt SDK: a plain ad network with no server. It caches a module when asked
 * and plays a cached one to the end when loaded; a video placement also finishes its media. A test
 * may set adAvailable to false to make it answer that it has no ad.
 */
public class AppTracker {
	public static boolean adAvailable = true;

	private static AppModuleListener listener;
	private static final Set<String> cached = new HashSet<String>();

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void startSession(Context context, String apiKey) {
		cached.clear();
	}

	public static void loadModuleToCache(Context context, String placement) {
		if (adAvailable) {
			cached.add(placement);
			listener.onModuleCached(placement);
		} else {
			listener.onModuleFailed(placement, "No ad available", true);
		}
	}

	public static void loadModule(Context context, String placement) {
		if (!cached.remove(placement)) {
			listener.onModuleFailed(placement, "Module not cached", false);
			return;
		}
		listener.onModuleLoaded(placement);
		if (placement.contains("video")) {
			listener.onMediaFinished(true);
		}
		listener.onModuleClosed(placement);
	}
}
