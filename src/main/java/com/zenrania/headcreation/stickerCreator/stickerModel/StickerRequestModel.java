package com.zenrania.headcreation.stickerCreator.stickerModel;

/**
 * Carries only the sticker id, and the setter can replace it after construction.
 */
public final class StickerRequestModel {
  private long stickerID;

  // the download URL is accepted but not stored
  public StickerRequestModel(long stickerID, String downloadURL) {
    this.stickerID = stickerID;
  }

  public final long getStickerID() {
    return this.stickerID;
  }

  public final void setStickerID(long stickerID) {
    this.stickerID = stickerID;
  }
}
