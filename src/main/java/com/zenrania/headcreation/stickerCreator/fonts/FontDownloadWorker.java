/*
 * Background worker that downloads one font file. It reads the URL and target directory that
 * FontDownloader puts in the input data, names the file after the URL's last path segment, and
 * runs a blocking download on the worker thread. A failed response is retried, while a thrown
 * exception ends the work as failed.
 */
package com.zenrania.headcreation.stickerCreator.fonts;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenrania.headcreation.stickerCreator.StickerConfig;

import androidx.work.Data;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Objects;

public final class FontDownloadWorker extends Worker {

  public FontDownloadWorker(Context context,
                            WorkerParameters params) {
    super(context,
      params
    );
  }

  @Override
  public final ListenableWorker.Result doWork() {
    try {
      Data input = this.getInputData();
      String url =
        input.getString(StickerConfig.INSTANCE.getFontUrlKey());
      String uri =
        this.getInputData().getString(StickerConfig.INSTANCE.getFontUriKey());
      // A missing URL throws here and is caught below, so the work fails instead of retrying.
      Objects.requireNonNull(url);
      List<String> parts = StringsKt.split(url, new String[]{"/"}, false, 0);
      if (parts.size() < 0) {
        return ListenableWorker.Result.success();
      }
      String fileName = parts.get(parts.size() - 1);
      ANRequest.DownloadBuilder request = new ANRequest.DownloadBuilder<>(url,
        uri,
        fileName
      );
      ANResponse response = new ANRequest<>(request)
        .executeForDownload();
      if (response == null || !response.isSuccess()) {
        return ListenableWorker.Result.retry();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return ListenableWorker.Result.failure();
    }
    // A completed download ends by returning a success result.
    return ListenableWorker.Result.success();
  }
}
