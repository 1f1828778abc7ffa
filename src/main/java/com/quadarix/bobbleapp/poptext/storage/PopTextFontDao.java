package com.quadarix.bobbleapp.poptext.storage;

import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;

import java.util.List;

/**
 * Data access for the PopTextFont table. findById looks a font up by its key (the url).
 */
public interface PopTextFontDao {
    long insert(PopTextDownloadModel model);

    int update(PopTextDownloadModel model);

    List<PopTextDownloadModel> getAll();

    PopTextDownloadModel findById(String key);

    PopTextDownloadModel getByName(String name);
}
