package com.zenrania.headcreation.stickerCreator.fonts;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenrania.headcreation.stickerCreator.StickerConfig;

import e.d0.e_2;

import i.t.f_2;

import java.util.List;
import java.util.Objects;

public final class FontDownloadWorker extends Worker {

  public FontDownloadWorker(Context context,
                            WorkerParameters params) {
    super(context,
      params
    );
  }

  /**
   * Worker runs this on a background thread.
   */
  @Override
  public final ListenableWorker.a doWork() {
    try {
      e_2 input = this.getInputData();
      String url =
        input.d(StickerConfig.INSTANCE.getFontUrlKey());
      String uri =
        this.getInputData().d(StickerConfig.INSTANCE.getFontUriKey());
      // A missing url throws here and is caught below.
      Objects.requireNonNull(url);
      List<String> parts = f_2.A(url, new String[]{"/"}, false, 0, 6);
      if (parts.size() < 0) {
        return new ListenableWorker.a.c();
      }
      // The last element of parts becomes the file name passed to the request.
      String fileName = parts.get(parts.size() - 1);
      ANRequest.DownloadBuilder request = new ANRequest.DownloadBuilder<>(url,
        uri,
        fileName
      );
      new ANRequest<>(request)
        .executeForDownload();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Every path, including caught exceptions, ends by returning a new ListenableWorker.a.c.
    ListenableWorker.a.c result = new ListenableWorker.a.c();
    return result;
  }
}
