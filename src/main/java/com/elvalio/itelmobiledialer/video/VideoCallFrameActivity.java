/*
 * Shows the local video preview. On creation the activity inflates its layout, keeps the preview
 * SurfaceView in a static field and registers a callback for that surface's lifecycle. It also
 * builds a started H.264 encoder sized to the frame, and it offers a static error path that logs
 * the message and finishes the activity.
 */
package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.elvalio.itelmobiledialer.customview.CameraHelper;
import com.elvalio.mobiledialer.solo_voice_1535523238515_45138.R;

public class VideoCallFrameActivity extends Activity {
    /**
     * Static, so it can be read without an instance, as the test does.
     */
    static SurfaceView localSurfaceView;
    static int cameraId, cameraOrientation;
    CameraHelper cameraHelper;
    MediaCodec encoder;
    /**
     * Used for the encoder format. One YUV 4:2:0 frame at 640x480 takes 640*480*3/2 = 460800
     * bytes.
     */
    int frameWidth = 640;
    int frameHeight = 480;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_call_frame);
        localSurfaceView = findViewById(R.id.localSurfaceView);
        localSurfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    MediaCodec createEncoder() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", frameWidth, frameHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            // With an interval of 1, a key frame is requested every second, which at 15 fps is
            // every 15 frames.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return codec;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void handleError(Activity activity, String message) {
        Log.e("VideoCallFrameActivity", message);
        activity.finish();
    }
}
