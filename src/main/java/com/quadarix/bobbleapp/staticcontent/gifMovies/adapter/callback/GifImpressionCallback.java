package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter.callback;

import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentMovieGifsModel;

/**
 * What the movie-GIF pages tell their view: a recent GIF tapped, and an impression of a GIF
 * shown on the recent page (sent with recent=true).
 */
public interface GifImpressionCallback {
    void onRecentGifClicked(RecentMovieGifsModel gif);

    void recordRecentImpression(String packId, String gifId, String impressionUrl);
}
