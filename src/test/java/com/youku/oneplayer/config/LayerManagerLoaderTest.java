/*
 * Builds the layer manager from the app's raw layer config and checks how its layer containers
 * stack under one root. It also checks the exception for an unknown id, clearing all layers, and
 * the null result for a config URI that does not exist.
 */
package com.youku.oneplayer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayerManagerLoaderTest {

    @Test
    public void layersFromRawConfigStackInOrderInsideTheRoot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null URI makes the loader use its default config.
        ILMLayerManager<ViewGroup> manager = new LayerManagerLoader(context).loadLayerManager(null);

        ViewGroup root = manager.getRootUIContainer();
        assertEquals(17, root.getChildCount());
        // the video layer lies lowest, the small controls above the gesture layer
        ViewGroup player = manager.getLayerById("player", context).getUIContainer();
        // Index 0 is drawn first, so the video layer sits under every other layer.
        assertSame(player, root.getChildAt(0));
        assertSame(FrameLayout.class, player.getClass());
        int gesture = root.indexOfChild(manager.getLayerById("player_gesture", context).getUIContainer());
        int controls = root.indexOfChild(manager.getLayerById("player_small_control", context).getUIContainer());
        // A ViewGroup offers touches to later children first, so the controls get taps before the
        // gesture layer does.
        assertEquals(true, gesture < controls);

        try {
            manager.getLayerById("no_such_layer", context);
            fail();
        } catch (LMLayerDataSourceException expected) {
        }

        // Removing all layers leaves the root with no children.
        manager.removeAllLayers();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void missingLayerConfigGivesNoManager() {
        Context context = RuntimeEnvironment.getApplication();
        Uri missing = Uri.parse("android.resource://" + context.getPackageName() + "/raw/no_layer_config");
        // A missing raw resource gives null rather than an exception.
        assertNull(new LayerManagerLoader(context).loadLayerManager(missing));
    }
}
