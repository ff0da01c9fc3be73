package androidx.activity.result.contract.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Stand-in for the photo picker contract of androidx.activity 1.6 (ActivityResultContracts
 * .PickVisualMedia), which the build's androidx.activity 1.2.4 lacks (see PickVisualMediaRequest).
 * A nested class can't be added to the library's ActivityResultContracts, so the screens that pick
 * a photo or video import this class of the same name instead. It asks for the system photo picker
 * (MediaStore.ACTION_PICK_IMAGES) from Android 13 on and for the document picker before, and
 * gives the chosen item's Uri, or null when nothing was chosen.
 */
public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    public static class PickVisualMedia extends ActivityResultContract<PickVisualMediaRequest, Uri> {

        /** What the picker offers. */
        public interface VisualMediaType {
            String getMimeType();
        }

        public static final class ImageOnly implements VisualMediaType {
            public static final ImageOnly INSTANCE = new ImageOnly();

            private ImageOnly() {
            }

            @Override
            public String getMimeType() {
                return "image/*";
            }
        }

        public static final class VideoOnly implements VisualMediaType {
            public static final VideoOnly INSTANCE = new VideoOnly();

            private VideoOnly() {
            }

            @Override
            public String getMimeType() {
                return "video/*";
            }
        }

        public static final class ImageAndVideo implements VisualMediaType {
            public static final ImageAndVideo INSTANCE = new ImageAndVideo();

            private ImageAndVideo() {
            }

            /** Null: images and videos alike. */
            @Override
            public String getMimeType() {
                return null;
            }
        }

        @Override
        public Intent createIntent(Context context, PickVisualMediaRequest input) {
            String mimeType = input.getMediaType().getMimeType();
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                if (mimeType != null) {
                    intent.setType(mimeType);
                }
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                if (mimeType != null) {
                    intent.setType(mimeType);
                } else {
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                }
            }
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            if (intent.getData() != null) {
                return intent.getData();
            }
            if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                return intent.getClipData().getItemAt(0).getUri();
            }
            return null;
        }
    }
}
