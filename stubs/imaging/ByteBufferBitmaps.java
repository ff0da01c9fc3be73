// Stand-in for the kathline barcode library's bitmap helper (not served): a camera frame (NV21
// bytes) as an upright bitmap.
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.kathline.barcode.FrameMetadata;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmaps {

    /** The frame turned by its rotation; null when the bytes are not a frame of that size. */
    public static Bitmap toBitmap(ByteBuffer data, FrameMetadata metadata) {
        ByteBuffer buffer = data.duplicate();
        buffer.rewind();
        byte[] nv21 = new byte[buffer.remaining()];
        buffer.get(nv21);
        try {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null || metadata.getRotation() == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(metadata.getRotation());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
