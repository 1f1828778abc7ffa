/*
 * Holds a keyboard language's id, code and name with its layouts; the layout list is created
 * lazily on the first add.
 */
package com.quadarix.bobbleapp.roomDB.model;

import java.util.ArrayList;
import java.util.List;

public class KeyboardLanguageModel {
  public long id;

  private String code;

  private String name;

  private List<LayoutsModel> layoutsModelList;

  /**
   * Creates the list on first use and skips a layout the list already contains, judged by
   * LayoutsModel equality, so adding the same layout twice leaves one entry.
   */
  public void addLayoutsModel(LayoutsModel layoutsModel) {
    if (layoutsModelList == null) {
      layoutsModelList = new ArrayList<>();
    }
    if (!layoutsModelList.contains(layoutsModel)) {
      layoutsModelList.add(layoutsModel);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Two instances of exactly this class are equal when their ids match; any other object falls
    // back to identity comparison.
    if (obj != null && obj.getClass().equals(KeyboardLanguageModel.class)) {
      return id == ((KeyboardLanguageModel) obj).getId();
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int by XOR of its high and low halves, consistent with equals,
    // which also compares only the id.
    return (int) (id ^ (id >>> 32));
  }

  public String getCode() {
    return code;
  }

  public long getId() {
    return id;
  }

  public int getLayoutCount() {
    return layoutsModelList == null ? 0 : layoutsModelList.size();
  }

  public List<LayoutsModel> getLayoutsModelList() {
    return layoutsModelList;
  }

  public String getName() {
    return name;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLayoutsModelList(List<LayoutsModel> layoutsModelList) {
    this.layoutsModelList = layoutsModelList;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int size() {
    return layoutsModelList == null ? 0 : layoutsModelList.size();
  }
}
