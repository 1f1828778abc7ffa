/*
 * Shows a list of prebuilt View objects as RecyclerView pages. Each holder wraps an inflated
 * layout whose root must be a ConstraintLayout, and binding moves the page for that position into
 * it. setViewList replaces the backing list and refreshes everything.
 */
package app.carousel2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapplite.R;

import java.util.ArrayList;

public final class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {

    public static final class CarouselViewHolder extends RecyclerView.ViewHolder {
        public CarouselViewHolder(View view) {
            super(view);
        }
    }

    public ArrayList<View> views;

    public CarouselAdapter(Context context) {

        views = new ArrayList<>();
    }

    public void setViewList(ArrayList<View> viewList) {
        views = viewList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CarouselAdapter.CarouselViewHolder holder, int position) {
        // the item view itself is the container that hosts the carousel page
        ConstraintLayout contaner = (ConstraintLayout) holder.itemView;
        // Clearing first drops the page that a recycled holder showed before, so each container
        // holds exactly one page.
        contaner.removeAllViews();
        View page = views.get(position);
        // A View can have only one parent, and addView throws if the page is still attached
        // elsewhere, such as to another holder that showed it earlier.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        contaner.addView(page, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public CarouselAdapter.CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crousel_view, parent, false);
        return new CarouselViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return views.size();
    }
}
