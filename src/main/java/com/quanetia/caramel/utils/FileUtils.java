package com.quanetia.caramel.utils;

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

        // lastIndexOf searches the whole string, so "file.tar.gz" yields ".gz"; with no dot the
        // result is "".
        int dot = uri.lastIndexOf(".");
        if (dot >= 0) {
            return uri.substring(dot);
        } else {
            return "";
        }
    }

}
