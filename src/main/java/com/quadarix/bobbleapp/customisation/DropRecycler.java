/*
 * Turns a horizontal RecyclerView into a drop target for icon drags between a left strip, a right
 * strip and a free drag view, editing the attached IconStripAdapter as the pointer moves. The
 * first location event after the drag enters the view places the incoming icon: it inserts it,
 * fills a DUMMY placeholder, or swaps it with the hovered icon when the strip is at its limit.
 * Later location events move the icon within the list. setAdapter must run first, because it
 * installs the adapter and derives the per-strip limits from CustomisationPrefs. When the drag
 * ends, a failed drop puts the icon back at its recorded index, and the list is then persisted.
 */
package com.quadarix.bobbleapp.customisation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconView;

import java.util.ArrayList;

/**
 * Registers itself as its own drag listener in init, so every constructor leads to the same drag
 * handling.
 */
public class DropRecycler extends RecyclerView implements View.OnDragListener {
   private IconStripAdapter dropAdapter;
   /**
    * Adapter position the dragged icon currently holds in this list; it is the source index for
    * later moves.
    */
   public int dropIndex;
   /**
    * True from ACTION_DRAG_ENTERED until a first placement completes; updateDrag returns early
    * without clearing it, so placement is retried on the next location event.
    */
   private boolean isDragStart = true;
   private ViewType viewType;
   /**
    * Maximum icon counts, set in setAdapter; the -1 and 3 defaults apply only until an adapter is
    * attached.
    */
   public int leftThreshold = -1;
   public int rightLimit = 1;
   public int rightThreshold = 3;
   public int leftLimit = 2;
   /**
    * Local state of the current drag, captured on ACTION_DRAG_STARTED and updated with pointer
    * coordinates on each location event.
    */
   public CustomisationFlags.ViewParams dragItem = null;
   /**
    * Mirrors the adapter's keyboard mode; when set, position 0 and fixed icons cannot be drop
    * targets, and the prefs limits are used without subtracting the forbidden counts.
    */
   private boolean hasDummy;
   /**
    * Real-icon count taken on ACTION_DRAG_ENTERED; -1 means it has not been read yet, which skips
    * the full-strip check in the gap branch.
    */
   public int iconCount = -1;
   private boolean isCompact;

   public DropRecycler(Context context) {
      super(context);
      init();
   }

   /**
    * Maps a point to an insertion slot: the left half of a child gives that child's position, and
    * the right half gives the next child's position, or the last child's own position when the
    * point is on the last one.
    */
   private int getHitPosition(float x, float y) {
      int numItems = getChildCount();
      Rect hitRect = new Rect();
      int result = -1;
      // Walks children from last to first, so the child drawn on top wins where hit rects overlap.
      for (int i = numItems - 1; i >= 0; i--) {
         final View child = getChildAt(i);
         child.getHitRect(hitRect);
         if (hitRect.contains((int) x, (int) y)) {
            if (x < hitRect.centerX()) {
               return getChildLayoutPosition(child);
            } else {
               if (i == (numItems - 1)) {
                  return getChildLayoutPosition(getChildAt(i));
               }
               // Child i + 1 is the view to the right, so a point past a child's centre targets
               // the slot after it.
               return getChildLayoutPosition(getChildAt(i + 1));
            }
         }
      }
      return result;
   }

   private boolean isDummyAt(int position) {
      return (dropAdapter.getIconAt(position) == IconType.DUMMY);
   }

   // true when nothing may be dropped at this position
   private boolean isBlocked(int position) {
      // Positions at or past the list size count as blocked, so later icons.get calls in
      // updateDrag stay in range; -1, the "no hit" result of the finders, is blocked in every
      // mode.
      if (dropAdapter == null || dropAdapter.icons == null) return true;
      if (position >= dropAdapter.icons.size()) return true;
      if (viewType == ViewType.LEFT_STIRP) {
         if (hasDummy) {
            // The -1 and 0 checks short-circuit before icons.get, so get is never called with -1.
            return position == -1 || position == 0 || CustomisationFlags.isFixedIcon(dropAdapter.icons.get(position));
         }
         return (position == -1);
      } else if (viewType == ViewType.RIGHT_STRIP) {
         if (hasDummy) {
            return position == -1 || position == 0 || CustomisationFlags.isFixedIcon(dropAdapter.icons.get(position));
         }
         return (position == -1);
      } else {
         return (position == -1);
      }
   }

   private void init() {
      // isCompact is read once per instance from CustomisationPrefs when the view is constructed.
      isCompact = CustomisationPrefs.getInstance().isFeatureEnabled();
      setOnDragListener(this);
      setNestedScrollingEnabled(false);
   }

   private boolean hasDummyItem() {
      return dropAdapter.getIcons().contains(IconType.DUMMY);
   }

   public DropRecycler(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   private void updateIconCount() {
      if (dropAdapter != null) {
         // countRealIcons excludes whatever the adapter treats as non-real, so a strip padded with
         // DUMMY entries can still show room for more icons.
         iconCount = dropAdapter.countRealIcons();
      }
   }

   public DropRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   public IconStripAdapter getDropAdapter() {
      return dropAdapter;
   }

   /**
    * Swaps two icons across adapters: this adapter's targetIcon becomes the dragged icon, and the
    * origin adapter, held in item.dropAdapter, receives targetIcon in its place.
    */
   private void applyReplacement(IconStripAdapter adapter, IconType targetIcon, CustomisationFlags.ViewParams item) {
      IconStripAdapter dragAdapter = item.dropAdapter;
      if (dragAdapter == null) return;
      if (adapter == null) return;
      // Records which icon was displaced, so other code can refer to it.
      item.targetIcon = targetIcon;
      adapter.replaceIcon(targetIcon, item.sourceIcon);
      dragAdapter.replaceIcon(item.sourceIcon, targetIcon);
   }

   /**
    * Passes the current order to the CustomisationPrefs method that matches this view's type, then
    * redraws.
    */
   public void saveIcons() {
      if (dropAdapter == null) return;
      if (dropAdapter.icons == null) return;
      switch (viewType) {
         case RIGHT_STRIP:
            CustomisationPrefs.getInstance().loadRightStripOrder(dropAdapter.icons);
            break;
         case LEFT_STIRP:
            CustomisationPrefs.getInstance().loadLeftStripOrder(dropAdapter.icons);
            break;
         case DRAG_VIEW:
            CustomisationPrefs.getInstance().loadDragNDropOrder(dropAdapter.icons);
            break;
      }
      dropAdapter.notifyDataSetChanged();
   }

   public ArrayList<IconType> getIconList() {
      if (dropAdapter != null) return dropAdapter.icons;
      return null;
   }

   public int getIconSize() {
      if (dropAdapter != null) return dropAdapter.icons.size();
      return 0;
   }

   public int indexOf(IconType icon) {
      return dropAdapter.indexOfIcon(icon);
   }

   /**
    * On a failed drop (result false) with a recorded lastIndex, the dragged icon is moved back to
    * that index; persistIcons runs either way.
    */
   private void finishDrag(CustomisationFlags.ViewParams dragItem, boolean result) {
      if (dragItem == null) return;
      if (dropAdapter == null) return;
      if (!(dragItem.lastIndex == -1) && !result) {
         int dragPosition = dropAdapter.indexOfIcon(dragItem.sourceIcon);
         dropAdapter.moveIconTo(dragPosition, dragItem.lastIndex);
      }
      dropAdapter.persistIcons();
   }

   /**
    * Matches on x only: it compares the pointer with each child's topIcon_image rect after mapping
    * that rect into the parent's coordinates, so y is ignored and only a hit directly over an icon
    * image counts.
    */
   private int findStripPosition(float x, float y) {
      int numItems = getChildCount();
      Rect dstRect = new Rect();
      for (int i = numItems - 1; i >= 0; i--) {
         View child = getChildAt(i);
         final View topicon = child.findViewById(R.id.topIcon_image);
         topicon.getDrawingRect(dstRect);
         ViewGroup parent = (ViewGroup) (child.getParent());
         parent.offsetDescendantRectToMyCoords(topicon, dstRect);
         if (x >= dstRect.left && x <= dstRect.right) {
            return getChildLayoutPosition(child);
         }
      }
      return -1;
   }

   /**
    * Matches a child when the point lies inside its bounds widened by its margins on all four
    * sides; both axes are checked.
    */
   private int findPositionByBounds(float x, float y) {
      int numItems = getChildCount();
      for (int i = numItems - 1; i >= 0; i--) {// in reverse order (visual Z order)
         final View child = getChildAt(i);
         // Assumes every child uses MarginLayoutParams; any other layout params type makes this
         // cast throw.
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
         if (x >= (child.getLeft() - layoutParams.leftMargin) && x <= (child.getRight() + layoutParams.rightMargin)) {
            if (y >= (child.getTop() - layoutParams.topMargin) && y <= (child.getBottom() + layoutParams.bottomMargin)) {
               return getChildLayoutPosition(child);
            }
         }
      }
      return -1;
   }

   public void setIcons(ArrayList<IconType> icons) {
      dropAdapter.replaceIcons(icons);
   }

   /**
    * Called on every ACTION_DRAG_LOCATION with the pointer in source.startX and startY.
    */
   public void updateDrag(final CustomisationFlags.ViewParams source) {
      float dragX = source.startX;
      float dragY = source.startY;
      if (dropAdapter == null) {
         return;
      }
      //find move position
      if (isDragStart) {
         // A drag whose stripType matches this view only records its current index, because the
         // icon is already in this list.
         if (viewType.equals(ViewType.LEFT_STIRP)) {
            if (!source.stripType.equals(ViewType.LEFT_STIRP)) {
               // First tries a direct hit on an icon image; if that position is blocked, it falls
               // back to the gap slot from getHitPosition.
               int leftPosition = findStripPosition(dragX, dragY);

               if (isBlocked(leftPosition)) {
                  leftPosition = getHitPosition(dragX, dragY);
                  if (isBlocked(leftPosition)) {
                     return; //not allowed
                  }
                  // Example: a left max of 4 with 1 forbidden outside keyboard mode gives a
                  // threshold of 3; at 3 real icons, a drop into a gap is refused.
                  if (iconCount != -1) {
                     if (iconCount >= this.leftThreshold) {
                        return;
                     }
                  }

                  // The containsIcon check keeps repeated location events from inserting the same
                  // icon twice.
                  if (!dropAdapter.containsIcon(source.sourceIcon)) {
                     source.dropped = true;
                     // A DUMMY placeholder is overwritten in place. Otherwise placeholders are
                     // removed before the insert, so the list grows by at most one.
                     if (isDummyAt(leftPosition)) {
                         dropAdapter.replaceIconAt(leftPosition, source.sourceIcon);
                     } else {
                         if (hasDummyItem()) dropAdapter.removeIconType(IconType.DUMMY);
                         dropAdapter.insertIcon(leftPosition, source.sourceIcon);
                     }
                     dropIndex = leftPosition;
                  }
               } else {
                  // Fixed icons cannot be displaced.
                  if (CustomisationFlags.isFixedIcon(dropAdapter.getIcons().get(leftPosition))) return;

                  // When the strip is full, hovering over an icon swaps it with the origin strip
                  // instead of inserting; a count of 0 never swaps.
                  if (iconCount != 0 && iconCount >= this.leftThreshold) {
                     source.animating = true;
                     applyReplacement(dropAdapter, dropAdapter.getIcons().get(leftPosition), source);
                     dropIndex = leftPosition;
                  } else if (!dropAdapter.containsIcon(source.sourceIcon)) {
                     source.dropped = true;
                     if (isDummyAt(leftPosition)) {
                         dropAdapter.replaceIconAt(leftPosition, source.sourceIcon);
                     } else {
                         if (hasDummyItem()) dropAdapter.removeIconType(IconType.DUMMY);
                         dropAdapter.insertIcon(leftPosition, source.sourceIcon);
                     }
                     dropIndex = leftPosition;
                  }
               }
            } else {
               dropIndex = dropAdapter.indexOfIcon(source.sourceIcon);
            }
         } else if (viewType.equals(ViewType.RIGHT_STRIP)) {
            if (!source.stripType.equals(ViewType.RIGHT_STRIP)) {
               int rightPosition = findStripPosition(dragX, dragY);
               if (isBlocked(rightPosition)) {
                  rightPosition = getHitPosition(dragX, dragY);
                  if (isBlocked(rightPosition)) {
                     return; //not allowed
                  }
                  if (iconCount != -1) {
                     if (iconCount >= this.rightThreshold) {
                        return;
                     }
                  }
                  if (!dropAdapter.containsIcon(source.sourceIcon)) {
                     source.dropped = true;
                     if (isDummyAt(rightPosition)) {
                         dropAdapter.replaceIconAt(rightPosition, source.sourceIcon);
                     } else {
                         if (hasDummyItem()) dropAdapter.removeIconType(IconType.DUMMY);
                         dropAdapter.insertIcon(rightPosition, source.sourceIcon);
                     }
                     dropIndex = rightPosition;
                  }
               } else {
                  IconType replaceIcon = dropAdapter.getIcons().get(rightPosition);
                  if (CustomisationFlags.isFixedIcon(replaceIcon)) return;

                  // Same full-strip swap rule as the left strip, using rightThreshold.
                  if (iconCount != 0 && iconCount >= this.rightThreshold) {
                     source.animating = true;
                     applyReplacement(dropAdapter, replaceIcon, source);
                      dropIndex = rightPosition;
                  } else if (!dropAdapter.containsIcon(source.sourceIcon)) {
                     source.dropped = true;
                     if (isDummyAt(rightPosition)) {
                         dropAdapter.replaceIconAt(rightPosition, source.sourceIcon);
                     } else {
                         if (hasDummyItem()) dropAdapter.removeIconType(IconType.DUMMY);
                         dropAdapter.insertIcon(rightPosition, source.sourceIcon);
                     }
                     dropIndex = rightPosition;
                  }

               }
            } else {
               dropIndex = dropAdapter.indexOfIcon(source.sourceIcon);
            }
         } else if (viewType.equals(ViewType.DRAG_VIEW)) {
            if (!source.stripType.equals(ViewType.DRAG_VIEW)) {
               // The drag view has no dummy or fixed-icon rules, so isBlocked rejects only -1 and
               // out-of-range positions here.
               int position = findPositionByBounds(dragX, dragY);
               if (isBlocked(position)) {
                  return;
               }
               if (!dropAdapter.containsIcon(source.sourceIcon)) {
                  source.dropped = true;
                  dropAdapter.insertIcon(position, source.sourceIcon);
                  dropIndex = position;
               }
            } else {
               dropIndex = dropAdapter.indexOfIcon(source.sourceIcon);
            }
         }
         // Reached only when no branch returned early; from then on, location events follow the
         // move path below.
         isDragStart = false;
      } else {
         int position = findPositionByBounds(dragX, dragY); //drop position
         // Both the hovered slot and the icon's current index must be valid; dropIndex advances
         // only when the adapter reports that the move happened.
         if (!isBlocked(position) && !isBlocked(dropIndex)) {
             if (dropAdapter.tryMoveDraggedIcon(dropIndex, position, source)) {
                 dropIndex = position;
             }
         }
      }
   }

   public void clearDrop() {
      if (dropAdapter != null) {
         // Restores placeholder entries through the adapter; refreshDrop does the reverse.
         dropAdapter.fillDummyIcons();
      }

   }

   // Remove dummy Items
   public void refreshDrop() {
      if (dropAdapter != null) {
         dropAdapter.removeDummyIcons();
      }

   }

   public void refreshItem(int position) {
      // isBlocked also returns true when there is no adapter.
      if (isBlocked(position)) return;
      if (dropAdapter != null) {
         dropAdapter.notifyItemChanged(position);
      }
   }
   public StripIconView getIconViewAt(int position) {
      // position is used as a child index among attached views, not as an adapter position; index
      // childCount makes getChildAt return null, which the null check handles.
      if (position >= 0 && position <= getChildCount()) {
         final View child = getChildAt(position);
         if (child != null) {
            return child.findViewById(R.id.icon_view);
         }
      }
      return null;
   }

   public void notifyDataChanged(){
      if (dropAdapter!=null) dropAdapter.notifyDataSetChanged();
   }
   @Override
   public boolean onDrag(View view, DragEvent event) {
      int action = event.getAction();
      switch (action) {
         case DragEvent.ACTION_DRAG_STARTED:
            // Returning false for a foreign local state tells the framework this view takes no
            // further events for that drag.
            if (event.getLocalState() instanceof CustomisationFlags.ViewParams) {
               dragItem = (CustomisationFlags.ViewParams) event.getLocalState();
            } else {
               return false;

            }
            // Each target's adapter runs showHiddenIcons on ACTION_DRAG_STARTED, since every
            // listening view receives that event.
            dropAdapter.showHiddenIcons();
            return true;
         case DragEvent.ACTION_DRAG_LOCATION:
            dragItem.startX = (int) event.getX();
            dragItem.startY = (int) event.getY();
            updateDrag(dragItem);

            return true;
         case DragEvent.ACTION_DRAG_ENTERED:
            // Re-arms first placement and takes a fresh icon count each time the pointer enters
            // this view.
            isDragStart = true;
            updateIconCount();
            return true;
         case DragEvent.ACTION_DROP:
            // A successful drop is handed to the adapter before the source icon is shown again.
            dropAdapter.onDropped(dragItem);
            // Shows the source icon again and takes a moved icon out of the strip it came from.
            dropAdapter.onDragStarted(dragItem);
            return true;
         case DragEvent.ACTION_DRAG_ENDED:
            // getResult reports whether some target accepted the drop; finishDrag relies on this
            // to decide whether to undo the move.
            boolean result = event.getResult();
            finishDrag(dragItem, result);
            dropAdapter.moveSettingsToFront();
            break;
         case DragEvent.ACTION_DRAG_EXITED:
            // Only the strips the drag did not start from get onDragExited, so the origin strip
            // keeps its layout when the pointer leaves it.
            if (viewType != dragItem.stripType) {
               dropAdapter.onDragExited(dragItem);
            }
            return true;
      }
      return true;
   }

   public void setViewType(ViewType viewType) {
      this.viewType = viewType;
   }

   public ViewType getViewType() {
      return viewType;
   }

   @Override
   public void setAdapter(Adapter adapter) {
      super.setAdapter(adapter);
      // Any adapter other than IconStripAdapter fails this cast; a null adapter skips all setup
      // below.
      dropAdapter = (IconStripAdapter) adapter;
      if (dropAdapter != null) {
         dropAdapter.setDragListener(new IconStripAdapter.DragListener() {
            @Override
            public void onDrag(CustomisationFlags.ViewParams item) {
                // Stamps each drag started from this adapter with the adapter as its origin;
                // applyReplacement later writes back to that origin.
                item.dropAdapter = adapterOf(DropRecycler.this);
            }
         });
         hasDummy = dropAdapter.isKeyboardMode();

         CustomisationPrefs prefs = CustomisationPrefs.getInstance();
         leftLimit = prefs.getLeftStripMin();
         // Outside keyboard mode, each minimum and maximum is lowered by that strip's forbidden
         // count; for example, a minimum of 2 with 1 forbidden gives leftLimit 1.
         leftLimit = hasDummy ? leftLimit : leftLimit - prefs.getLeftStripForbidden();

         leftThreshold = prefs.getLeftStripMax();
         leftThreshold = hasDummy ? leftThreshold : leftThreshold - prefs.getLeftStripForbidden();

         rightThreshold = prefs.getRightStripMax();
         rightThreshold = hasDummy ? rightThreshold : rightThreshold - prefs.getRightStripForbidden();

         rightLimit = prefs.getRightStripMin();
         rightLimit = hasDummy ? rightLimit : rightLimit - prefs.getRightStripForbidden();
      }
   }
   public View findFocusChild(Rect rect,boolean isStrip) {
      if (isStrip){
         // Targets the child at index countRealIcons - 1, the last real icon. At 0 real icons the
         // index is -1, so getChildAt returns null and the method returns null.
         int size = dropAdapter.countRealIcons();
         if (size!=-1 && size<=dropAdapter.icons.size()) {
            final View child = getChildAt(size - 1);
            if (child != null) {
               StripIconView dest = child.findViewById(R.id.icon_view);
               if (dest != null) {
                  // Fills the caller's rect with the icon's on-screen visible bounds and returns
                  // the enclosing child view.
                  dest.getGlobalVisibleRect(rect);
                  return child;
               }
            }
         }
      }else{
         final View child = getChildAt(0);
         if (child != null) {
            StripIconView dest = child.findViewById(R.id.icon_view);
            if (dest!=null) {
               dest.getGlobalVisibleRect(rect);
               return child;
            }
         }
      }
      return null;
   }

   /**
    * Static accessor that the adapter's drag callback uses to get the adapter of the recycler that
    * owns it.
    */
   public static IconStripAdapter adapterOf(DropRecycler recyclerView) {
      return recyclerView.dropAdapter;
   }

}
