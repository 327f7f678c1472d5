package com.apptracker.android.listener;

/** Stand-in for the Leadbolt SDK: what AppTracker tells about its ad modules. */
public interface AppModuleListener {
	public void onModuleLoaded(String placement);
	public void onModuleClicked(String placement);
	public void onMediaFinished(boolean viewCompleted);
	public void onModuleCached(String placement);
	public void onModuleClosed(String placement);
	public void onModuleFailed(String placement, String error, boolean isCache);
}
