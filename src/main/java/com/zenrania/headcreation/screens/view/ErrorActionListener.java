package com.zenrania.headcreation.screens.view;

/**
 * Receives the try-again and later clicks from ScreenErrorView.
 */
public interface ErrorActionListener {
  void onTryAgainClicked();

  void onLaterClicked();
}
