/*
 * Keeps one shared Tag Manager ContainerHolder and offers shortcuts that get the TagManager from a
 * Context and push named events onto its data layer. Event pushes go through the data layer and do
 * not read the stored holder.
 */
package com.j2.voice.googletagmanager;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;

/**
 * Helper to access the Google Tag Manager singleton
 *
 */
public class GoogleTagManager {

    /**
     * Stays null until setContainerHolder is called.
     */
    private static ContainerHolder containerHolder;

    /**
     * Only the static members are used, so no instances are created.
     */
    private GoogleTagManager() {}

    /**
     * Returns null if no holder has been set yet.
     */
    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        GoogleTagManager.containerHolder = containerHolder;
    }

    public static TagManager getTagManager(Context context) {
        return TagManager.getInstance(context);
    }

    public static DataLayer getDataLayer(Context context) {
        return getTagManager(context).getDataLayer();
    }

    /**
     * Each call looks up the TagManager again through getDataLayer.
     */
    public static void pushDataLayerEvent(Context context, String event, Map<String, Object> params) {
        GoogleTagManager.getDataLayer(context).pushEvent(event, params);
    }
}
