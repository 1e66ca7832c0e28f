/*
 * Checks HashRangeChecker's two membership tests against ids whose hash positions the comment
 * below gives. matchesRatio takes a fraction, and matchesRange takes text holding one or two
 * percentages. A single percentage wrapped in quotes also parses, and a reversed pair is tried as
 * well.
 */
package com.youku.rollout.range;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Library code: run on a plain Application, without the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HashRangeCheckerTest {

    // sha1("user4") starts 06e6e (2.7% of 0xFFFFF); sha1("user0") starts 9c031 (60.9%).
    @Test
    public void idsInsideAndOutsideTheRange() throws Exception {
        assertTrue(HashRangeChecker.matchesRatio("user4", 0.05));
        assertFalse(HashRangeChecker.matchesRatio("user0", 0.05));

        // user0 at 60.9% lies between 50% and 70%, while user4 at 2.7% lies below that band.
        assertTrue(HashRangeChecker.matchesRange("user0", "50%,70%"));
        assertFalse(HashRangeChecker.matchesRange("user4", "50%,70%"));
        // The quotes around the single value are accepted, and 2.7% falls under 5%.
        assertTrue(HashRangeChecker.matchesRange("user4", "\"5%\""));
        assertFalse(HashRangeChecker.matchesRange("user4", "70%,50%"));
    }
}
