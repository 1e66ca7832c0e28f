/*
 * Builds a layer manager from a layer config that is read either from a raw app resource or
 * through the content resolver. The constructor points at a default raw resource, and
 * loadLayerManager may replace that URI before opening a stream. The stream goes to an
 * LMLayerLoader, whose result is wrapped in an LMViewGroupLayerManager over a new full-size
 * FrameLayout, which is then asked to load its layers. Config and data source errors are logged
 * rather than thrown, and the stream is closed in the finally block.
 */
package com.youku.oneplayer.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.LMViewGroupLayerManager;
import com.alibaba.layermanager.exception.LMLayerConfigException;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.alibaba.layermanager.load.ILMLoader;
import com.alibaba.layermanager.load.LMLayerLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LayerManagerLoader {
    private static final String LOG_TAG = "PluginConfigLoader";
    Context context;
    Uri configUri;

    public LayerManagerLoader(Context context) {
        this.context = context;
        // The default config is the raw resource named default_layer_config in this app's package,
        // so a call with a null uri reads it unless an earlier call replaced it.
        configUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.context.getPackageName() + "/raw/default_layer_config");
    }

    /**
     * A null uri keeps the current configUri, while a non-null uri overwrites the field and so
     * also applies to later calls. The result is null when the resource cannot be found or loading
     * fails before the manager is constructed.
     */
    public ILMLayerManager<ViewGroup> loadLayerManager(Uri uri) {
        if (uri != null) {
            configUri = uri;
        }
        Log.v(LOG_TAG, "load config form " + configUri.toString());
        // open the layer config and build the layer manager from it.
        InputStream is = null;
        ILMLayerManager<ViewGroup> layerManager = null;
        try {
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(configUri.getScheme())) {
                // android.resource URIs are read from raw resources
                List<String> segments = configUri.getPathSegments();
                // Only a path of exactly two segments, type then name (for example
                // raw/default_layer_config), is resolved; any other shape leaves the stream null.
                if (segments != null && segments.size() == 2) {
                    // The name is looked up first under the package of the Context's class, and
                    // then under the app's package name if that gives id 0.
                    int id = context.getResources().getIdentifier(segments.get(1), segments.get(0), context.getClass().getPackage().getName());
                    if (id == 0) {
                        id = context.getResources().getIdentifier(segments.get(1), segments.get(0), context.getPackageName());
                        if (id == 0) {
                            Log.e(LOG_TAG, configUri.toString() + " is missing!");
                            return layerManager;
                        }
                    }
                    is = context.getResources().openRawResource(id);
                }
            } else {
                // Any other scheme goes through the content resolver; a missing file is only
                // logged, and the stream stays null.
                ContentResolver resolver = context.getContentResolver();
                try {
                    is = resolver.openInputStream(configUri);
                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "parseFile " + configUri.toString() + " FileNotFoundException :" + e.getMessage());
                }
            }

            try {
                ILMLoader loader = new LMLayerLoader();
                // The stream may still be null here, either because the path did not have two
                // segments or because the file was not found.
                loader.load(is);

                // Each call creates its own container, so every returned manager gets a separate
                // FrameLayout.
                layerManager = new LMViewGroupLayerManager(context, loader, createContainer(context));
                layerManager.setDebugLogEnable(true);
                layerManager.loadLayersByConfig();
            } catch (LMLayerConfigException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "loadXmlLayers loader.load  LMLayerConfigException: " + e);
            } catch (LMLayerDataSourceException e) {
                Log.e(LOG_TAG, "loadLayers LMLayerException: " + e);
            }
        } finally {
            // Close errors are swallowed so that they cannot replace the manager already built.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return layerManager;
    }

    /**
     * The container uses MATCH_PARENT in both directions, so it fills whatever parent it is later
     * added to.
     */
    private ViewGroup createContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }
}
