package com.quanetia.caramel.utils;

import android.net.Uri;

public class FileUtils {

    /**
     * Method to get extension of a file
     *
     * @param uri URI/URL of the file
     * @return extension of the file with a dot
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return null;
        }

        // Only the last segment of the path counts, without query or fragment, so "file.tar.gz"
        // yields ".gz"; with no dot there the result is "".
        String path = Uri.parse(uri).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf(".");
        if (dot >= 0) {
            return name.substring(dot);
        } else {
            return "";
        }
    }

}
