/*
 * Holds the listing data for one head (id, position, name, locked flag, and an optional head model
 * and timestamp) and defines equality over it, with head models compared by their server id.
 */
package com.quadarix.bobbleapp.staticcontent.analytics;

import com.zenrania.headcreation.model.HeadModel;
import com.quadarix.bobbleapp.util.Utils2;

public class HeadEntry {
  public HeadModel headModel;
  public String name;
  public int headId;
  public int position;
  public Long timestamp;
  public boolean locked;

  /**
   * Leaves headModel and timestamp null.
   */
  public HeadEntry(int headId, int position, String name, boolean locked) {
    this.position = position;
    this.headId = headId;
    this.name = name;
    this.locked = locked;
  }

  public HeadEntry(int headId, int position, String name, boolean locked, HeadModel headModel,
      long timestamp) {
    this.position = position;
    this.headId = headId;
    this.name = name;
    this.locked = locked;
    this.headModel = headModel;
    this.timestamp = timestamp;
  }

  /**
   * Two entries without models count as the same head, and if only one has a model they differ;
   * otherwise the server ids decide.
   */
  public boolean isSameHead(HeadEntry headEntry) {
    if (headEntry.headModel == null && headModel == null) return true;
    if (headEntry.headModel == null || headModel == null) return false;
    return headEntry.headModel.getServerId().equals(headModel.getServerId());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    HeadEntry headEntry = (HeadEntry) o;
    if (headId != headEntry.headId) return false;
    if (position != headEntry.position) return false;
    if (locked != headEntry.locked) return false;
    if (!Utils2.isEqual(name, headEntry.name)) return false;

    return isSameHead(headEntry);
  }

  @Override
  public int hashCode() {
    // Hashes on headId alone, which equals also checks, so equal entries always share a hash code.
    return headId;
  }
}
