package androidx.activity.result;

import androidx.activity.result.contract.photopicker.ActivityResultContracts;

/**
 * Stand-in for androidx.activity 1.6's photo picker request. The build keeps androidx.activity
 * 1.2.4: 1.6 and later need androidx.core 1.8, which does not link against the API 29
 * framework-res here (android:lStar). Goes with
 * {@link androidx.activity.result.contract.photopicker.ActivityResultContracts.PickVisualMedia}.
 */
public final class PickVisualMediaRequest {
    private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType =
            ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

    public ActivityResultContracts.PickVisualMedia.VisualMediaType getMediaType() {
        return mediaType;
    }

    public static final class Builder {
        private ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType =
                ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;

        public Builder setMediaType(ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            PickVisualMediaRequest request = new PickVisualMediaRequest();
            request.mediaType = mediaType;
            return request;
        }
    }
}
