/*
 * Records the screen as a bound service. A client gets the service through ServiceBinder, then
 * calls setConfig and setMediaProjection before startRecord. One recording may exist at a time.
 * release tears down the virtual display and the recorder, and is called when recording stops,
 * fails, ends with the projection, or the service is destroyed; the projection itself is never
 * stopped here.
 */
package com.welnemex.sdk.core.component.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;

/**
 * Records the screen: the projection's virtual display is drawn into a MediaRecorder writing an
 * MP4. Each control call answers whether it worked.
 */
public class RecordScreenPluginService extends Service {
    private static final String TAG = "RecordScreenService";
    /**
     * Bound clients receive this binder and call getServiceObject on it to reach the service.
     */
    private final ServiceBinder binder = new ServiceBinder();
    /**
     * width, height and dpi stay 0 until setConfig is called.
     */
    private int width;
    private int height;
    private int dpi;
    private MediaProjection mediaProjection;
    /**
     * A non-null recorder means a recording is in progress; startRecord uses this as its busy
     * flag.
     */
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    public class ServiceBinder extends Binder {
        public RecordScreenPluginService getServiceObject() {
            return RecordScreenPluginService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public boolean startRecord(String path, final ISDK.RecordListener listener) {
        // Refuses to start without a projection, or while a recording already exists.
        if (mediaProjection == null || mediaRecorder != null) {
            return false;
        }
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: the source first, then the output format, then the
            // file, encoder, size, rate and bit rate, with prepare last.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            // 5 * 1024 * 1024 is 5,242,880 bits per second.
            mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            mediaRecorder.setOnErrorListener(new OnErrorListener() {
                @Override
                public void onError(MediaRecorder recorder, int what, int extra) {
                    // Only the listener is told; the recorder stays until stopRecord or release.
                    listener.onRecordError();
                }
            });
            // prepare must come before getSurface, which has no surface until then.
            mediaRecorder.prepare();
            // Android asks for a callback before any capture: the projection's end ends the recording
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // When the projection ends, the display and recorder are released, and later
                    // control calls return false.
                    release();
                }
            }, new Handler(Looper.getMainLooper()));
            // The mirrored screen is drawn into the recorder's input surface, at the configured
            // size and density.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            // Started only after the display feeds the surface.
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "startRecord -> " + e);
            // Whatever was built is released, so mediaRecorder is null again and a later
            // startRecord may try again.
            release();
            return false;
        }
    }

    public boolean pauseRecord() {
        // pause and resume exist only from API 24 (N); earlier versions return false.
        if (mediaRecorder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        mediaRecorder.pause();
        return true;
    }

    public boolean resumeRecord() {
        if (mediaRecorder == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        mediaRecorder.resume();
        return true;
    }

    public boolean stopRecord() {
        if (mediaRecorder == null) {
            return false;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when it is stopped right after starting.
            mediaRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            BlackLog.showLogE(TAG, "stopRecord -> " + e);
            return false;
        } finally {
            // Released on both outcomes, so a new recording can start afterwards.
            release();
        }
    }

    /**
     * The display is released before the recorder, so nothing is drawn into the surface once the
     * recorder is gone. The null checks let release be called more than once.
     */
    private void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the display and recorder if a recording is still open when the service goes.
        release();
        super.onDestroy();
    }
}
