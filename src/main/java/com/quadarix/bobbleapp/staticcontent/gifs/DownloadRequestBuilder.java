/*
 * Builds a Fast Android Networking download request at IMMEDIATE priority that saves a URL's
 * content in a subdirectory of the app's private directory. The constructor fixes the URL,
 * directory name and extension. setFileName optionally chains a base name, and build() combines
 * everything into the request.
 */
package com.quadarix.bobbleapp.staticcontent.gifs;

import android.content.Context;

import app.helpers.AppUtils;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import java.io.File;

public class DownloadRequestBuilder {

    private Context context;
    private String url;
    private String directoryName;
    private String fileName;
    private String extension;
    private String filePath;

    public DownloadRequestBuilder(Context context, String url, String directoryName, String extension) {
        this.context = context;
        this.url = url;
        this.directoryName = directoryName;
        this.extension = extension;
    }

    public DownloadRequestBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    private String buildFileName() {
        String name;
        // With fileName "abc" and extension "gif" this gives "abc.gif". Without a name it gives
        // "<current millis>.gif", so two builds in the same millisecond share a name.
        if (fileName != null) {
            name = fileName + "." + extension;
        } else {
            name = System.currentTimeMillis() + "." + extension;
        }
        return name;
    }

    private String buildFilePath() {
        // Unless filePath holds a value, the path is built as the private directory, a separator
        // and directoryName, e.g. "<private dir>/gifs" for directoryName "gifs".
        String filePath = this.filePath;
        if (filePath == null) {
            // Base directory followed by the target directory name
            StringBuilder builder = new StringBuilder();
            AppUtils.appendPrivateDirectory(builder);
            filePath = builder.append(File.separator)
                    .append(directoryName)
                    .toString();
        }
        return filePath;
    }

    public ANRequest build() {
        String url = this.url;
        // The local fileName receives the directory path and dirPath receives the file name. They
        // are passed in that order: URL first, directory second, file name third.
        String fileName = buildFilePath();
        String dirPath = buildFileName();
        ANRequest.DownloadBuilder params = new ANRequest.DownloadBuilder<>(url, fileName, dirPath);
        params.setPriority(Priority.IMMEDIATE);
        return new ANRequest<>(params);
    }
}
