/*
 * Stand-in for MediaPicker's ImagePicker (net.alhazmy13.mediapicker), used by Caramel's
 * CaramelWebViewFragment.selectImageToUpload: the picker's options, which the ImagePickerHelper
 * stand-in picks by.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;

public class ImagePicker {

    /** The image file types that can be picked, by file name ending. */
    public enum Extension {
        JPG(".jpg", ".jpeg");

        private final String[] endings;

        Extension(String... endings) {
            this.endings = endings;
        }

        public boolean matches(String fileName) {
            String name = fileName.toLowerCase();
            for (String ending : endings) {
                if (name.endsWith(ending)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Where the images come from. */
    public enum Mode {
        GALLERY
    }

    public static class Builder {

        private boolean allowMultipleImages;
        private Extension extension = Extension.JPG;

        public Builder(Activity activity) {
        }

        public Builder allowMultipleImages(boolean allowMultipleImages) {
            this.allowMultipleImages = allowMultipleImages;
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        /** The gallery is the only source there is. */
        public Builder mode(Mode mode) {
            return this;
        }

        public boolean isAllowMultipleImages() {
            return allowMultipleImages;
        }

        public Extension getExtension() {
            return extension;
        }
    }
}
