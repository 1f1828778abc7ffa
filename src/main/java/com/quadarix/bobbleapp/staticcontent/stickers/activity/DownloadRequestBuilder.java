/*
 * Builds a Fast Android Networking download request that saves a URL's content into a named
 * subdirectory of the app's private directory. Construct it with the URL, directory and extension,
 * optionally call setFileName, then call build.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.activity;

import android.content.Context;

import app.helpers.AppUtils;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import java.io.File;

public class DownloadRequestBuilder {

    private String url;
    private String directoryName;
    private String extension;
    private String fileName;
    private Context context;

    public DownloadRequestBuilder(Context context, String url, String dirName, String extension){
        this.context = context;
        this.url = url;
        this.directoryName = dirName;
        this.extension = extension;
    }

    /**
     * With fileName "pack" and extension "png", the result is "pack.png". Without a name, the
     * current time in milliseconds becomes the base name.
     */
    private String buildFileName(){
        if(fileName!=null){
            return(fileName+"."+extension);
        }
        return(System.currentTimeMillis()+"."+extension);
    }

    private String buildFilePath(){
        StringBuilder stringBuilder = new StringBuilder();

        // The directory is the private directory, then a separator, then directoryName. The file
        // name is passed to the request separately.
        AppUtils.appendPrivateDirectory(stringBuilder);

        stringBuilder.append(File.separator);
        stringBuilder.append(directoryName);
        return stringBuilder.toString();
    }

    public DownloadRequestBuilder setFileName(String fileName){
        this.fileName = fileName;
        return this;
    }

    public ANRequest build() {
        ANRequest.DownloadBuilder requestParams =
                new ANRequest.DownloadBuilder<>(url,buildFilePath(),buildFileName());
        // Every request built here gets immediate priority.
        requestParams.setPriority(Priority.IMMEDIATE);
        return new ANRequest<>(requestParams);
    }
}
