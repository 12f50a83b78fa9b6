package com.quanetia.caramel.model.response;

/**
 * The answer to a file upload: the API's status code (200 when stored) and the stored file's URL,
 * which may be empty.
 */
public class FileUpload {

    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
