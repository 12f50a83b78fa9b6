/*
 * Stand-in for MediaPicker's RxJava ImagePickerHelper (net.alhazmy13.mediapicker), used by Caramel's
 * CaramelWebViewFragment.selectImageToUpload. It plays the gallery app and its user: from the
 * device's pictures folder (external storage, Environment.DIRECTORY_PICTURES, subfolders included)
 * it picks the newest image of the builder's extension, or every such image newest first when
 * several are allowed, and emits their absolute paths once. An empty folder is an error.
 */
package net.alhazmy13.mediapicker.rxjava.image;

import android.os.Environment;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class ImagePickerHelper {

    private final ImagePicker.Builder builder;

    public ImagePickerHelper(ImagePicker.Builder builder) {
        this.builder = builder;
    }

    /** The pick runs when subscribed to. */
    public Observable<List<String>> getObservable() {
        return Observable.fromCallable(this::pick);
    }

    private List<String> pick() throws FileNotFoundException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<File> images = new ArrayList<>();
        collect(pictures, images);
        if (images.isEmpty()) {
            throw new FileNotFoundException("No " + builder.getExtension() + " image in " + pictures);
        }
        // Newest first; a tie goes by name so the pick does not depend on the listing order.
        Collections.sort(images, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified())
                : a.getName().compareTo(b.getName()));

        List<String> paths = new ArrayList<>();
        for (File image : images) {
            paths.add(image.getAbsolutePath());
            if (!builder.isAllowMultipleImages()) {
                break;
            }
        }
        return paths;
    }

    private void collect(File folder, List<File> images) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else if (builder.getExtension().matches(file.getName())) {
                images.add(file);
            }
        }
    }
}
