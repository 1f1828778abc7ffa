/*
 * Receives the rating strip's choices: store rating, feedback with stars, or cancel.
 */
package com.quadarix.bobbleapp.rating;

public interface RatingCallback {
    public void onRatingPlayStore();
    public void onRatingFeedback(int selectedRating);
    public void onRatingCanceled();
}
