/*
 * Uses Robolectric to check that preview frames pass through the encoder and that the surface
 * lifecycle manages the camera. A fake AVC encoder counts the inputs it processes. The test drives
 * the callback registered in onCreate and fires twenty frames. It expects twenty encodes, a
 * released camera and a still-running activity, and then expects a second surfaceDestroyed to
 * finish the activity.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import com.elvalio.itelmobiledialer.customview.CameraHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {
    @Test
    public void encodesPreviewFrames() {
        // One 640x480 YUV 4:2:0 frame is 460800 bytes, and that size is also used for the fake
        // codec's buffers.
        var frame = new byte[640 * 480 * 3 / 2];
        var encoded = new int[1];
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame.length, frame.length, (in, out) -> encoded[0]++));
        var activity = Robolectric.setupActivity(VideoCallFrameActivity.class);
        var holder = shadowOf(VideoCallFrameActivity.localSurfaceView).getFakeSurfaceHolder();
        var callback = holder.getCallbacks().iterator().next();

        callback.surfaceCreated(holder);
        // The camera exists only in CameraHelper's private static field, so the test reads it by
        // reflection after surfaceCreated.
        var camera = shadowOf((Camera) ReflectionHelpers.getStaticField(CameraHelper.class, "camera"));
        for (int i = 0; i < 20; i++) {
            camera.invokePreviewCallback(frame);
        }
        callback.surfaceDestroyed(holder);
        assertEquals(20, encoded[0]);
        assertTrue(camera.isReleased());
        assertFalse(activity.isFinishing());

        callback.surfaceDestroyed(holder);
        assertTrue(activity.isFinishing());
    }
}
