package com.adsdk.sdk;

/** Stand-in for the MobFox ad SDK: one ad that an AdManager loaded. */
public class Ad {
}
