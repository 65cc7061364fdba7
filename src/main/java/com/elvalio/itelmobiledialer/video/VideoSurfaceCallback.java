/*
 * Binds the life of the local camera preview surface to the call activity's camera and encoder.
 * When the surface is created, it opens and sets up a camera if none is open, builds an encoder,
 * then gives the camera helper the encoder and the surface before starting the preview. Any
 * failure along the way finishes the activity. When the surface is destroyed, it stops the camera
 * and stops and releases the encoder. It reads and writes the activity's cameraHelper, encoder and
 * static camera fields directly.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraHelper;
import com.elvalio.mobiledialer.solo_voice_1535523238515_45138.R;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoCallFrameActivity activity;

    VideoSurfaceCallback(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("encodingCallback", "surfaceCreated");
        // A new helper is built only when there is none or no camera is open; otherwise the open
        // camera is reused and only the encoder is rebuilt.
        if (this.activity.cameraHelper == null || !CameraHelper.isCameraOpen()) {
            this.activity.cameraHelper = new CameraHelper(this.activity.getApplicationContext());

            // Use camera 1 when the device has it; otherwise fall back to camera 0 and hide the switch button
            if (CameraHelper.hasCamera(1)) {
                VideoCallFrameActivity.cameraId = 1;
            } else {
                VideoCallFrameActivity.cameraId = 0;
                this.activity.findViewById(R.id.cameraSwitchButton).setVisibility(View.GONE);
            }

            // Opening must come before configuring, which applies the activity's frame width and
            // height. Either failure finishes the activity and returns before any encoder is
            // created.
            if (!this.activity.cameraHelper.openCamera(VideoCallFrameActivity.cameraId, VideoCallFrameActivity.cameraOrientation)) {
                Log.e("Camera", "Failed to open camera");
                this.activity.finish();
                return;
            }
            if (!this.activity.cameraHelper.configureCamera(this.activity.frameWidth, this.activity.frameHeight)) {
                Log.e("Camera", "Failed to access camera");
                this.activity.finish();
                return;
            }
        }
        this.activity.encoder = this.activity.createEncoder();
        if (this.activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(this.activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            this.activity.finish();
            return;
        }

        Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");

        // The encoder is attached before the preview display is set and started. Any exception
        // here finishes the activity.
        try {
            this.activity.cameraHelper.setEncoder(this.activity.encoder);
            this.activity.cameraHelper.setPreviewDisplay(surfaceHolder);
            this.activity.cameraHelper.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Puts the local preview above other surfaces each time the surface changes.
        VideoCallFrameActivity.localSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        // Null checks cover the case where surfaceCreated returned early. An exception goes to the
        // activity's error handler with an empty message.
        try {
            if (this.activity.cameraHelper != null) {
                this.activity.cameraHelper.stopCamera();
            }
            if (this.activity.encoder != null) {
                this.activity.encoder.stop();
                this.activity.encoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            VideoCallFrameActivity.handleError(this.activity, "");
        }
    }
}
