/*
 * Drives one Android camera kept in a static field, so every instance and the static checks share
 * the same device. Callers open it, then configure, attach a display, attach an encoder and start
 * the preview; every instance method except openCamera assumes a camera is already open.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraHelper {
    /**
     * Shared by all instances; set by openCamera and cleared by stopCamera.
     */
    private static Camera camera;

    public CameraHelper(Context context) {
    }

    public static boolean isCameraOpen() {
        return camera != null;
    }

    public static boolean hasCamera(int cameraId) {
        // Ids count from zero, so with two cameras an id of 1 gives true and an id of 2 gives
        // false.
        return cameraId < Camera.getNumberOfCameras();
    }

    public boolean openCamera(int cameraId, int orientation) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(orientation);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean configureCamera(int width, int height) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setEncoder(MediaCodec encoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        camera.setPreviewCallback((data, cam) -> {
            // A timeout of 0 drops the frame when no input buffer is free, so the preview thread
            // never waits on the codec.
            int index = encoder.dequeueInputBuffer(0);
            if (index >= 0) {
                encoder.getInputBuffer(index).put(data);
                // The timestamp is in microseconds, derived from the nanosecond clock.
                encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
            }
            // Each frame, the loop drains every ready output buffer and releases it without
            // rendering, which keeps output buffers free for later input.
            while ((index = encoder.dequeueOutputBuffer(info, 0)) >= 0) {
                encoder.releaseOutputBuffer(index, false);
            }
        });
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopCamera() {
        camera.release();
        // Clearing the field lets isCameraOpen report false and lets a later openCamera start
        // afresh.
        camera = null;
    }
}
