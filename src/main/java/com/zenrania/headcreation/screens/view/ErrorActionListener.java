package com.zenrania.headcreation.screens.view;

/**
 * Receives the close and retry clicks from ScreenErrorView.
 */
public interface ErrorActionListener {
  void onCloseClicked();

  void onRetryClicked();
}
