/*
 * Builds a settings list from PreferenceItem objects, choosing one of four view types from each
 * item's class: category heading, intent row, spinner row or switch row. onCreateViewHolder
 * inflates a layout for each type, and onBindViewHolder sends each holder to a bind method that
 * copies icon and title and wires the row's widget. User actions go to the PreferenceListener with
 * the position captured at bind time. setPreferences and replacePreferences swap in a whole list,
 * and updatePreference replaces one entry. A switch toggle also updates its item and writes it
 * back into the list.
 */
package com.android.inputmethod.keyboard.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static boolean notifyOnChange = true;
    private final Context context;
    /**
     * The caller's list is kept as given, so changes made to it later show up only after a notify.
     */
    private List<PreferenceItem> preferences = new ArrayList<>();
    private final PreferenceListener listener;
    private boolean categoryCollapsed = false;
    private boolean spinnerBound = false;
    private boolean switchBound = false;

    private int selectedIndex = -1;
    private int scrollPosition = 0;

    /**
     * Callbacks for user actions; each position is the adapter position that was captured when the
     * row was bound.
     */
    public interface PreferenceListener {
        void onIntentClicked(IntentPreference intent, int position);
        void onSpinnerSelected(SpinnerPreference spinner, String selectedItem,
                               int selectedIndex, int preferencePosition);
        void onSwitchToggled(SwitchPreference switchPreference, boolean checked, int position);
    }

    public PreferenceAdapter(Context context, PreferenceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Used by the spinner's anonymous listener to reach the adapter's listener.
     */
    public static PreferenceListener getListener(PreferenceAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Behaves the same as setPreferences: the list is swapped and every row is redrawn.
     */
    public void replacePreferences(List<PreferenceItem> preferenceItems) {
        preferences = preferenceItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return preferences.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
        }

        public static TextView getTitle(CategoryViewHolder holder) {
            return holder.title;
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final ImageView arrow;

        public IntentViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconView);
            title = itemView.findViewById(R.id.textView);
            arrow = itemView.findViewById(R.id.arrowButton);
        }

        public static ImageView getIcon(IntentViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(IntentViewHolder holder) {
            return holder.title;
        }

        public static ImageView getArrow(IntentViewHolder holder) {
            return holder.arrow;
        }
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final CustomSpinner spinner;

        public SpinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconView);
            title = itemView.findViewById(R.id.textView);
            spinner = itemView.findViewById(R.id.spinner);
        }

        public static ImageView getIcon(SpinnerViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(SpinnerViewHolder holder) {
            return holder.title;
        }

        public static CustomSpinner getSpinner(SpinnerViewHolder holder) {
            return holder.spinner;
        }
    }

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final SwitchCompat switchButton;

        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconView);
            title = itemView.findViewById(R.id.textView);
            switchButton = itemView.findViewById(R.id.switchButton);

        }

        public static ImageView getIcon(SwitchViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(SwitchViewHolder holder) {
            return holder.title;
        }

        public static SwitchCompat getSwitch(SwitchViewHolder holder) {
            return holder.switchButton;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An item of any other class gets the default view type 0, so it is inflated as a heading,
        // and bindCategory's class check then leaves its title unset.
        if (preferences.get(position) instanceof CategoryPreference) {
            return 0;
        } else if (preferences.get(position) instanceof IntentPreference) {
            return 1;
        } else if (preferences.get(position) instanceof SpinnerPreference) {
            return 2;
        } else if (preferences.get(position) instanceof SwitchPreference) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The codes here match those from getItemViewType and onCreateViewHolder, and a code
        // outside 0-3 binds nothing.
        switch (holder.getItemViewType()) {
            case 0:
                bindCategory((CategoryViewHolder) holder, position);
                return;
            case 1:
                bindIntent((IntentViewHolder) holder,position);
                return;
            case 2:
                bindSpinner((SpinnerViewHolder) holder,position);
                return;
            case 3:
                bindSwitch((SwitchViewHolder) holder,position);
                return;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View categoryPreference = inflater.inflate(R.layout.item_category_preference,
                        parent, false);
                viewHolder = new CategoryViewHolder(categoryPreference);
                break;

            case 1:
                View intentPreference = inflater.inflate(R.layout.item_intent_preference, parent, false);
                viewHolder = new IntentViewHolder(intentPreference);
                break;

            case 2:
                View spinnerPreference = inflater.inflate(R.layout.item_spinner_preference, parent, false);
                viewHolder = new SpinnerViewHolder(spinnerPreference);
                break;

            case 3:
                View switchPreference = inflater.inflate(R.layout.item_switch_preference, parent, false);
                viewHolder = new SwitchViewHolder(switchPreference);
                break;

            default:
                // getItemViewType here returns only 0-3, so this is reached only if another caller
                // passes a different code.
                throw new IllegalStateException("Unexpected value: " + viewType);
        }

        return viewHolder;
    }

    public void setPreferences(List<PreferenceItem> preferences) {
        this.preferences = preferences;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. With onRefresh false the data changes but the row keeps
     * showing the old item until it is bound again.
     */
    public void updatePreference(int position, PreferenceItem newItem, boolean onRefresh){
        if(position<0 || position>=preferences.size()){ return;}
        preferences.set(position,newItem);
        if(onRefresh){
            notifyItemChanged(position);
        }
    }

    private void bindCategory(@NonNull CategoryViewHolder holder, int position) {
        if (preferences.get(position) instanceof CategoryPreference) {
            CategoryPreference categoryPreference = (CategoryPreference) preferences.get(position);
            CategoryViewHolder.getTitle(holder).setText(categoryPreference.getTitle());
        }
    }

    private void bindIntent(@NonNull IntentViewHolder holder, int position) {
        if (preferences.get(position) instanceof IntentPreference) {
            IntentPreference intentPreference = (IntentPreference) preferences.get(position);
            IntentViewHolder.getIcon(holder).setImageResource(intentPreference.getIconRes());
            IntentViewHolder.getTitle(holder).setText(intentPreference.getTitle());
            IntentViewHolder.getArrow(holder).setVisibility(intentPreference.isShowArrow()
                    ? View.VISIBLE : View.GONE);
            // The tap reports the position captured at bind, not the holder's position at tap
            // time.
            holder.itemView.setOnClickListener(view -> onIntentClicked(intentPreference,position, view));
        }
    }

    private void onIntentClicked(IntentPreference intentPreference, int position, View view) {
        listener.onIntentClicked(intentPreference, position);
    }

    private void bindSpinner(@NonNull SpinnerViewHolder holder, int position) {
        if (preferences.get(position) instanceof SpinnerPreference) {
            SpinnerPreference spinnerPreference = (SpinnerPreference) preferences.get(position);
            SpinnerViewHolder.getIcon(holder).setImageResource(spinnerPreference.getIconRes());
            SpinnerViewHolder.getTitle(holder).setText(spinnerPreference.getTitle());
            // Only the vibration row sets setUpdateOnSameSelection(true) on its spinner.
            if(spinnerPreference.getType()== PreferenceItem.SettingType.SETTING_VIBRATION){
                SpinnerViewHolder.getSpinner(holder).setUpdateOnSameSelection(true);
            }

            // A new adapter is built from the item's entries on every bind, and setSelection then
            // shows the stored index.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>
                    (context, R.layout.layout_spinner, spinnerPreference.getEntries());
            spinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
            SpinnerViewHolder.getSpinner(holder).setAdapter(spinnerAdapter);
            SpinnerViewHolder.getSpinner(holder).setSelection(spinnerPreference.getSelectedIndex());
            // Listener is attached after the initial selection so it is not reported
            SpinnerViewHolder.getSpinner(holder).post(() -> bindSpinnerListener(holder,spinnerPreference,position));
        }
    }

    /**
     * Selections are sent to the listener only when the spinner flags them as user-made, with the
     * chosen entry's text, its index and the row position.
     */
    private void bindSpinnerListener(@NonNull SpinnerViewHolder holder, SpinnerPreference spinnerPreference, int position){
        SpinnerViewHolder.getSpinner(holder).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(SpinnerViewHolder.getSpinner(holder).isUserSelected()){
                    PreferenceAdapter.getListener
                            (PreferenceAdapter.this)
                            .onSpinnerSelected(spinnerPreference,adapterView.getItemAtPosition(i).toString(),i,position);
                }
                // The flag is cleared after every callback, including ignored ones, so the next
                // selection made in code is not reported.
                SpinnerViewHolder.getSpinner(holder).setUserSelected(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindSwitch(@NonNull final SwitchViewHolder holder, final int position) {
        if (preferences.get(position) instanceof SwitchPreference) {
            final SwitchPreference switchPreference = (SwitchPreference) preferences.get(position);
            SwitchViewHolder.getIcon(holder).setImageResource(switchPreference.getIconRes());
            SwitchViewHolder.getTitle(holder).setText(switchPreference.getTitle());

            // The old listener is cleared before setChecked, so restoring this item's state on a
            // recycled holder does not report a toggle for the row that holder showed before.
            SwitchViewHolder.getSwitch(holder).setOnCheckedChangeListener(null);
            SwitchViewHolder.getSwitch(holder).setChecked(switchPreference.isChecked());
            SwitchViewHolder.getSwitch(holder).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                    PreferenceAdapter.this.onSwitchChanged(switchPreference, position, compoundButton, value);
                }
            });
            // On press the parent is told not to intercept touches, so a scrolling parent does not
            // take the drag from the switch. Returning false leaves normal switch handling in
            // place.
            SwitchViewHolder.getSwitch(holder).setOnTouchListener(
                    (view, motionEvent) -> PreferenceAdapter.onSwitchTouch(holder, view, motionEvent));
        }
    }

    /**
     * The listener sees the new value first, and then the item is updated and stored back at its
     * bound position, so a later rebind shows the new state.
     */
    private void onSwitchChanged(SwitchPreference switchPreference, int position, CompoundButton compoundButton, boolean value) {
        listener.onSwitchToggled(switchPreference, value, position);
        switchPreference.setChecked(value);
        preferences.set(position,switchPreference);
    }

    private static boolean onSwitchTouch(SwitchViewHolder holder, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            SwitchViewHolder.getSwitch(holder).getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }


}
