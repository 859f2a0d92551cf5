package com.ixveza.teosmobile.ui.mirroring;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Test-side stand-in for the hardware video encoder (a device): Robolectric's encoder gives no
 * input surface and encodes only what is queued, so this one gives a real Surface and lets the
 * test queue the frames that the screen would draw.
 */
@Implements(MediaCodec.class)
public class ShadowScreenEncoder extends ShadowMediaCodec {
    private static volatile MediaCodec encoder;

    @RealObject private MediaCodec codec;

    @Implementation
    protected Surface createInputSurface() {
        encoder = codec;
        return new Surface(new SurfaceTexture(0));
    }

    /** Draws one frame of the screen into the last encoder that gave its input surface. */
    static boolean drawFrame(byte[] frame) {
        MediaCodec current = encoder;
        if (current == null) {
            return false;
        }
        int index = current.dequeueInputBuffer(0);
        if (index < 0) {
            return false;
        }
        ByteBuffer buffer = current.getInputBuffer(index);
        buffer.clear();
        buffer.put(frame);
        current.queueInputBuffer(index, 0, frame.length, 0, 0);
        return true;
    }

    static void reset() {
        encoder = null;
    }
}
