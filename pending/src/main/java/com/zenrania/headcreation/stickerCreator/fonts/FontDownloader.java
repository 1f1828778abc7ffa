package com.zenrania.headcreation.stickerCreator.fonts;

import com.zenrania.headcreation.stickerCreator.StickerConfig;

import e.d0.e_2;
import e.d0.o;
import e.d0.u;
import e.d0.v;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FontDownloader {
  /**
   * mkdirs creates every missing level of <baseUrl>/resources/font.
   */
  private static String createFontDirectory() {
    String separator = File.separator;
    String resourcePath = StickerConfig.INSTANCE.getBaseUrl() + separator + "resources";
    new File(resourcePath).mkdirs();
    String fontPath = resourcePath + separator + "font";
    new File(fontPath).mkdirs();
    return fontPath;
  }

  public static void enqueueFontDownload(String url) {
    try {
      Map<String, Object> map = new HashMap<>();
      map.put(StickerConfig.INSTANCE.getFontUrlKey(), url);
      // The font uri key holds the target directory, which the worker reads back as its uri.
      map.put(StickerConfig.INSTANCE.getFontUriKey(), createFontDirectory());
      e_2 data = new e_2(map);
      e_2.f(data);
      v.a builder = new o.a(FontDownloadWorker.class);
      builder.c.e_3 = data;
      v workRequest = builder.b();
      o request = (o) workRequest;
      u workManager = StickerConfig.INSTANCE.getWorkManager();
      // Without a work manager, the request is dropped with no error.
      if (workManager != null) {
        workManager.c(request);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
