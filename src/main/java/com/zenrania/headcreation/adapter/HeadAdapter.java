/*
 * Backs a RecyclerView that shows a "create new" tile followed by the user's heads, so adapter
 * position p maps to headList index p - 1. It tracks one selected male and one selected female
 * head, both by server id and by adapter position, seeding them in the constructor from the
 * last-selected preference or the ids passed in. Long-pressing a head enters edit mode, in which
 * deletable heads show a delete icon. Tapping that icon runs DeleteHeadCallable on an IO thread,
 * and HeadDeleteObserver then refreshes the list on the main thread. Removed heads wait in
 * deletedHeads until resetHeadList restores the original snapshot or ClearDeletedHeadsCallable
 * deletes their files and rows.
 */
package com.zenrania.headcreation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;
import com.zenrania.headcreation.utils.HeadOptionsHolder;

import com.bumptech.glide.Glide;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class HeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Heads currently shown. DeleteHeadCallable shrinks it, and resetHeadList replaces it with a
     * fresh copy of originalHeadList.
     */
    public List<HeadModel> headList;
    private final Context context;
    private final boolean isDarkTheme;
    private final ChooseHeadView.ChooseHeadInterface listener;
    /**
     * Snapshot copied at construction; rebuilding from it makes heads removed in edit mode
     * reappear.
     */
    public final List<HeadModel> originalHeadList;
    /**
     * Heads taken out of headList but still on disk and in the database until
     * ClearDeletedHeadsCallable processes them.
     */
    public final List<HeadModel> deletedHeads;
    /**
     * Subscriptions of deletion tasks, added in HeadDeleteObserver.onSubscribe.
     */
    public final CompositeDisposable disposables;
    /**
     * Set by initSelection; it stays "" when no head of that gender matches.
     */
    public String maleServerId;
    public String femaleServerId;
    /**
     * Id of the highlighted male head; DeleteHeadCallable sets it to "-1" once no male head
     * remains.
     */
    public String selectedMaleId;
    /**
     * Id of the highlighted female head; DeleteHeadCallable sets it to "-2" once no female head
     * remains.
     */
    public String selectedFemaleId;
    /**
     * Id of the most recent selection of either gender; it starts as the last-selected preference.
     */
    private String defaultHeadId;
    /**
     * Adapter positions, offset by one for the create-new tile, of the highlighted heads. They are
     * refreshed as rows bind and used to rebind the old row when the selection moves.
     */
    private int selectedMalePosition;
    private int selectedFemalePosition;
    public boolean selectionChanged;
    /**
     * -1 means there is no pending row; otherwise resetHeadList rebinds that row and resets it to
     * -1.
     */
    private int pendingPosition;
    public boolean isEditMode;
    private final EditStateListener editStateListener;
    private boolean keyboardScreen;
    private String sessionId;
    private String entryPoint;
    /**
     * Maps a head's relation key to a display name, trying the primary options first and then the
     * secondary options.
     */
    private final HeadOptionsHolder nameResolver;

    /**
     * Discards pending deletions and rebuilds headList as a new copy, so later removals leave the
     * snapshot intact. Leaving edit mode needs a full refresh because every row's delete icon
     * depends on isEditMode.
     */
    public final void resetHeadList() {
        this.deletedHeads.clear();
        List<HeadModel> list = this.originalHeadList;
        this.headList = new ArrayList<>(list);
        int i = this.pendingPosition;
        if (i != -1) {
            this.notifyItemChanged(i);
            this.pendingPosition = -1;
        }

        if (this.isEditMode) {
            this.isEditMode = false;
            this.notifyDataSetChanged();
        }

    }

    // Position 0 is the "create new" item, every other position is a head.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headHolder = (HeadViewHolder)holder;
            // Offset for the create-new tile; e.g. adapter position 3 reads headList index 2.
            int adapterPos = headHolder.getAdapterPosition() - 1;
            // Heads whose source is 1 never show a delete icon, even in edit mode.
            if (this.isEditMode && this.headList.get(adapterPos).getHeadSource() != 1) {
                headHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                headHolder.deleteIcon.setVisibility(View.GONE);
            }

            if (this.isDarkTheme) {
                headHolder.deleteIcon.setImageResource(R.drawable.ic_delete_head_dark);
            } else {
                headHolder.deleteIcon.setImageResource(R.drawable.ic_delete_head);
            }

            // The label is the resolved display name if either option set knows the relation;
            // otherwise it is the raw relation, and an empty string when that is null.
            String relation = this.headList.get(adapterPos).getRelation();
            TextView nameView = headHolder.nameView;
            String name = this.nameResolver.primaryOptions.getName(relation);
            if (name == null) {
                name = this.nameResolver.secondaryOptions.getName(relation);
            }
            if (name != null) {
                relation = name;
            }
            nameView.setText(relation == null ? "" : relation);
            // Cleared first because a recycled holder can still carry the highlight of another
            // head.
            headHolder.headImage.setSelected(false);
            // A row is highlighted only when both the id and the gender match that gender's
            // selection. Binding also records the row's position so a later tap can rebind the old
            // row.
            if (this.selectedMaleId.equals(this.headList.get(adapterPos).getServerId()) && this.headList.get(adapterPos).getGender().equals("male")) {
                headHolder.headImage.setSelected(true);
                this.selectedMalePosition = holder.getAdapterPosition();
            }

            if (this.selectedFemaleId.equals(this.headList.get(adapterPos).getServerId()) && this.headList.get(adapterPos).getGender().equals("female")) {
                headHolder.headImage.setSelected(true);
                this.selectedFemalePosition = holder.getAdapterPosition();
            }

            if (this.isDarkTheme) {
                headHolder.nameView.setTextColor(ContextCompat.getColor(this.context, R.color.text_head_user_dark));
            }

            if (this.headList.get(adapterPos).getGender().equals("male")) {
                if (this.isDarkTheme) {
                    headHolder.headImage.setBackgroundResource(R.drawable.s2_head_male_selector_dark);
                } else {
                    headHolder.headImage.setBackgroundResource(R.drawable.s2_head_male_selector);
                }
            } else if (this.isDarkTheme) {
                headHolder.headImage.setBackgroundResource(R.drawable.s2_head_female_selector_dark);
            } else {
                headHolder.headImage.setBackgroundResource(R.drawable.s2_head_female_selector);
            }

            // A long press puts the whole list into edit mode. The analytics call only runs when
            // the position is a head row inside headList, and the full refresh shows delete icons
            // on every deletable head.
            headHolder.headItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    if (holder.getAdapterPosition() > 0 && HeadAdapter.getHeadList(HeadAdapter.this).size() > holder.getAdapterPosition() - 1) {
                        HeadCreationAnalytics.logHeadPanelActionTaken(HeadAdapter.getKeyboardScreen(HeadAdapter.this) ? "kb_sticker_screen" : "app_sticker_screen", "hold", (HeadModel) HeadAdapter.getHeadList(HeadAdapter.this).get(holder.getAdapterPosition() - 1), HeadAdapter.getEntryPoint(HeadAdapter.this), HeadAdapter.getSessionId(HeadAdapter.this), "");
                    }
                    headHolder.deleteIcon.setVisibility(View.VISIBLE);
                    HeadAdapter.getEditStateListener(HeadAdapter.this).isEditStateView(ChooseHeadView.MODE_DELETE);
                    HeadAdapter.setEditMode(HeadAdapter.this);
                    HeadAdapter.this.notifyDataSetChanged();
                    return true;
                }
            });
            // A tap reports the position to the listener, leaves edit mode through resetHeadList,
            // and moves the highlight for the tapped head's gender.
            headHolder.headItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    final int pos = holder.getAdapterPosition();
                    // getAdapterPosition returns -1 while the holder has no position, so such taps
                    // are ignored.
                    if (pos >= 0) {
                        if (HeadAdapter.getHeadList(HeadAdapter.this).size() > holder.getAdapterPosition() - 1) {
                            HeadCreationAnalytics.logHeadPanelActionTaken(HeadAdapter.getKeyboardScreen(HeadAdapter.this) ? "kb_sticker_screen" : "app_sticker_screen", "select", (HeadModel) HeadAdapter.getHeadList(HeadAdapter.this).get(holder.getAdapterPosition() - 1), HeadAdapter.getEntryPoint(HeadAdapter.this), HeadAdapter.getSessionId(HeadAdapter.this), "");
                        }

                        if (HeadAdapter.getListener(HeadAdapter.this) != null) {
                            HeadAdapter.getListener(HeadAdapter.this).changedHead(pos);
                        }

                        HeadAdapter.getEditStateListener(HeadAdapter.this).isEditStateView(ChooseHeadView.MODE_SELECT);
                        HeadAdapter.this.selectionChanged = true;
                        final HeadModel tapped = (HeadModel) HeadAdapter.getHeadList(HeadAdapter.this).get(pos - 1);
                        // The tapped head is read first, because the restored snapshot can shift
                        // positions.
                        HeadAdapter.this.resetHeadList();
                        headHolder.headImage.setSelected(true);
                        if (tapped.getGender().equals("male")) {
                            // The male position is updated before the id check, so re-tapping the
                            // selected male refreshes its recorded position without rebinding any
                            // row.
                            int previousMalePos = HeadAdapter.getSelectedMalePosition(HeadAdapter.this);
                            HeadAdapter.setSelectedMalePosition(HeadAdapter.this, pos);
                            if (HeadAdapter.getSelectedMaleId(HeadAdapter.this).equals(tapped.getServerId())) {
                                return;
                            }

                            HeadAdapter.setSelectedMaleId(HeadAdapter.this, tapped.getServerId());
                            HeadAdapter.setDefaultHeadId(HeadAdapter.this, HeadAdapter.getSelectedMaleId(HeadAdapter.this));
                            // Rebinding the previous and the new row moves the highlight; e.g.
                            // previous 2 and tap 5 rebinds rows 2 and 5.
                            HeadAdapter.this.notifyItemChanged(previousMalePos);
                            HeadAdapter.this.notifyItemChanged(pos);
                        } else {
                            // Unlike the male branch, the female position changes only when a
                            // different head is tapped.
                            int previousFemalePos = HeadAdapter.getSelectedFemalePosition(HeadAdapter.this);
                            if (!tapped.getServerId().equals(HeadAdapter.getSelectedFemaleId(HeadAdapter.this))) {
                                HeadAdapter.setSelectedFemaleId(HeadAdapter.this, tapped.getServerId());
                                HeadAdapter.setDefaultHeadId(HeadAdapter.this, HeadAdapter.getSelectedFemaleId(HeadAdapter.this));
                                HeadAdapter.setSelectedFemalePosition(HeadAdapter.this, pos);
                                HeadAdapter.this.notifyItemChanged(previousFemalePos);
                                HeadAdapter.this.notifyItemChanged(holder.getAdapterPosition());
                            }
                        }
                    }

                }
            });
            // Reports the position to the listener and queues the head for background deletion.
            // The row disappears only once HeadDeleteObserver refreshes the list.
            headHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (holder.getAdapterPosition() > 0 && HeadAdapter.getHeadList(HeadAdapter.this).size() > holder.getAdapterPosition() - 1) {
                        HeadCreationAnalytics.logHeadPanelActionTaken(HeadAdapter.getKeyboardScreen(HeadAdapter.this) ? "kb_sticker_screen" : "app_sticker_screen", "delete", (HeadModel) HeadAdapter.getHeadList(HeadAdapter.this).get(holder.getAdapterPosition() - 1), HeadAdapter.getEntryPoint(HeadAdapter.this), HeadAdapter.getSessionId(HeadAdapter.this), "");
                    }

                    if (HeadAdapter.getListener(HeadAdapter.this) != null) {
                        HeadAdapter.getListener(HeadAdapter.this).changedHead(holder.getAdapterPosition());
                    }

                    if (holder.getAdapterPosition() >= 0 && HeadAdapter.getHeadList(HeadAdapter.this).size() > holder.getAdapterPosition() - 1) {
                        HeadModel model = (HeadModel) HeadAdapter.getHeadList(HeadAdapter.this).get(holder.getAdapterPosition() - 1);
                        holder.getAdapterPosition();
                        HeadAdapter.deleteHead(HeadAdapter.this, model);
                    }

                }
            });
            // Heads with source 1 load their path through Glide; the others set the image from a
            // URI parsed from the stored path.
            if (1 == this.headList.get(position - 1).getHeadSource()) {
                if (this.headList.get(position - 1).getGender().equals("male")) {
                    Glide.with(this.context).load(this.headList.get(position - 1).getHeadPath()).into(headHolder.headImage);
                } else {
                    Glide.with(this.context).load(this.headList.get(position - 1).getHeadPath()).into(headHolder.headImage);
                }


            } else {
                headHolder.headImage.setImageURI(Uri.parse(this.headList.get(position - 1).getHeadPath()));
            }

        } else if (holder instanceof CreateNewViewHolder) {
            // Tapping the tile logs "create_new" with no head, asks the listener to open the
            // camera, and switches the edit-state view to select mode. Edit mode itself stays on
            // here.
            CreateNewViewHolder createHolder = (CreateNewViewHolder)holder;
            if (isDarkTheme) {
                createHolder.createHeadLayout.setBackgroundResource(R.drawable.s2_rounded_rectangle_dark);
                createHolder.plusSignIcon.setBackgroundResource(R.drawable.rounded_square_button_dark);
            } else {
                createHolder.createHeadLayout.setBackgroundResource(R.drawable.s2_rounded_rectangle);
                createHolder.plusSignIcon.setBackgroundResource(R.drawable.rounded_square_button);
            }

            createHolder.subheadingView.setText(R.string.create_new);
            createHolder.plusSignIcon.setImageResource(R.drawable.ic_plus_head_add);
            createHolder.createHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    HeadCreationAnalytics.logHeadPanelActionTaken(HeadAdapter.getKeyboardScreen(HeadAdapter.this) ? "kb_sticker_screen" : "app_sticker_screen", "create_new", null, HeadAdapter.getEntryPoint(HeadAdapter.this), HeadAdapter.getSessionId(HeadAdapter.this), "");
                    if (HeadAdapter.getListener(HeadAdapter.this) != null) {
                        HeadAdapter.getListener(HeadAdapter.this).openCameraView();
                    }

                    HeadAdapter.getEditStateListener(HeadAdapter.this).isEditStateView(ChooseHeadView.MODE_SELECT);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 1 from getItemViewType is the create-new tile; any other type inflates a head row.
        if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_head_create_new_item, parent, false);
            return new CreateNewViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_head_item, parent, false);
            return new HeadViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the create-new tile, so an empty headList still shows one item.
        return this.headList.size() + 1;
    }

    /**
     * In the female loop, the first female head matching either the last-selected preference or
     * preSelectedFemaleId wins, checked in list order.
     */
    private final void initSelection(List<HeadModel> headList, String preSelectedMaleId, String preSelectedFemaleId) {
        for (HeadModel head : headList) {
            if (HeadPreferences.getLastSelectedHead().equals(head.getServerId()) && head.getGender().equals("female")) {
                this.femaleServerId = HeadPreferences.getLastSelectedHead();
                break;
            }

            if (head.getServerId().equals(preSelectedFemaleId) && head.getGender().equals("female")) {
                this.femaleServerId = preSelectedFemaleId;
                break;
            }
        }

        // A preference match here does not stop the loop, so a later male matching
        // preSelectedMaleId overrides it. E.g. with [m:A, m:B], preference A and preSelectedMaleId
        // B, the result is B.
        for (HeadModel head : headList) {
            if (head.getServerId().equals(HeadPreferences.getLastSelectedHead()) && head.getGender().equals("male")) {
                this.maleServerId = HeadPreferences.getLastSelectedHead();
            } else if (head.getServerId().equals(preSelectedMaleId) && head.getGender().equals("male")) {
                this.maleServerId = preSelectedMaleId;
                break;
            }
        }

        // The resolved ids become the current selection and are written back as the male and
        // female defaults.
        this.selectedFemaleId = this.femaleServerId;
        this.selectedMaleId = this.maleServerId;
        this.defaultHeadId = HeadPreferences.getLastSelectedHead();
        HeadPreferences.setMaleHeadDefault(this.maleServerId);
        HeadPreferences.setFemaleHeadDefault(this.femaleServerId);
    }

    /**
     * headList is kept by reference, while originalHeadList is a copy. The ids are set to ""
     * before initSelection so that an unmatched gender leaves an empty string rather than null,
     * which the equals calls in onBindViewHolder rely on.
     */
    public HeadAdapter(List<HeadModel> headList, Context context, boolean isDarkTheme, ChooseHeadView.ChooseHeadInterface listener, String preSelectedMaleId, String preSelectedFemaleId, EditStateListener editStateListener, boolean keyboardScreen, String sessionId, String entryPoint) {
        super();
        this.headList = headList;
        this.context = context;
        this.keyboardScreen = keyboardScreen;
        this.isDarkTheme = isDarkTheme;
        this.listener = listener;
        this.editStateListener = editStateListener;
        this.originalHeadList = new ArrayList<>(this.headList);
        this.deletedHeads = new ArrayList<>();
        this.disposables = new CompositeDisposable();
        this.maleServerId = "";
        this.femaleServerId = "";
        this.selectedMaleId = "";
        this.selectedFemaleId = "";
        this.defaultHeadId = "";
        this.sessionId = sessionId;
        this.entryPoint = entryPoint;
        this.initSelection(headList, preSelectedMaleId, preSelectedFemaleId);
        this.pendingPosition = -1;
        this.nameResolver = new HeadOptionsHolder(context);
    }

    // Accessors used by the click listeners and the background tasks of this adapter.
    public static int setSelectedMalePosition(HeadAdapter adapter, int position) {
        adapter.selectedMalePosition = position;
        return position;
    }

    public static int setSelectedFemalePosition(HeadAdapter adapter, int position) {
        adapter.selectedFemalePosition = position;
        return position;
    }

    public static String getEntryPoint(HeadAdapter adapter) {
        return adapter.entryPoint;
    }

    public static String getSessionId(HeadAdapter adapter) {
        return adapter.sessionId;
    }

    public static EditStateListener getEditStateListener(HeadAdapter adapter) {
        return adapter.editStateListener;
    }

    /**
     * Only turns edit mode on; resetHeadList turns it off.
     */
    public static boolean setEditMode(HeadAdapter adapter) {
        adapter.isEditMode = true;
        return true;
    }

    public static ChooseHeadView.ChooseHeadInterface getListener(HeadAdapter adapter) {
        return adapter.listener;
    }

    public static int getSelectedMalePosition(HeadAdapter adapter) {
        return adapter.selectedMalePosition;
    }

    public static String getSelectedMaleId(HeadAdapter adapter) {
        return adapter.selectedMaleId;
    }

    public static int getSelectedFemalePosition(HeadAdapter adapter) {
        return adapter.selectedFemalePosition;
    }

    public static String getSelectedFemaleId(HeadAdapter adapter) {
        return adapter.selectedFemaleId;
    }

    public static CompositeDisposable getDisposables(HeadAdapter adapter) {
        return adapter.disposables;
    }

    public static List getDeletedHeads(HeadAdapter adapter) {
        return adapter.deletedHeads;
    }

    public static String getMaleServerId(HeadAdapter adapter) {
        return adapter.maleServerId;
    }

    public static String getFemaleServerId(HeadAdapter adapter) {
        return adapter.femaleServerId;
    }

    public static String getDefaultHeadId(HeadAdapter adapter) {
        return adapter.defaultHeadId;
    }

    public static String setSelectedMaleId(HeadAdapter adapter, String id) {
        adapter.selectedMaleId = id;
        return id;
    }

    public static String setDefaultHeadId(HeadAdapter adapter, String id) {
        adapter.defaultHeadId = id;
        return id;
    }

    public static String setSelectedFemaleId(HeadAdapter adapter, String id) {
        adapter.selectedFemaleId = id;
        return id;
    }

    public static List getHeadList(HeadAdapter adapter) {
        return adapter.headList;
    }

    public static boolean getKeyboardScreen(HeadAdapter adapter) {
        return adapter.keyboardScreen;
    }

    /**
     * Runs DeleteHeadCallable on the IO scheduler and delivers its result to HeadDeleteObserver on
     * the main thread. The list and selection changes happen inside the callable, and the observer
     * then rebinds every row.
     */
    public static void deleteHead(HeadAdapter adapter, HeadModel model) {
        DeleteHeadCallable callable = new DeleteHeadCallable(adapter, model);
        Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HeadDeleteObserver(adapter));
    }

    /**
     * Holds the create-new tile's views, looked up once per inflated layout.
     */
    public static final class CreateNewViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout createHeadLayout;
        public final TextView subheadingView;
        public final ImageView plusSignIcon;

        public CreateNewViewHolder(View view) {
            super(view);
            this.createHeadLayout = view.findViewById(R.id.create_head_frame);
            this.subheadingView = view.findViewById(R.id.subheading);
            this.plusSignIcon = view.findViewById(R.id.plus_sign);
        }
    }
    /**
     * Holds a head row's views, looked up once per inflated layout.
     */
    public static final class HeadViewHolder extends RecyclerView.ViewHolder {
        public final ImageView deleteIcon;
        public final ConstraintLayout headItemLayout;
        public final TextView nameView;
        public final ImageView headImage;

        public HeadViewHolder(View view) {
            super(view);
            this.headItemLayout = view.findViewById(R.id.head_item_relative_layout);
            this.nameView = view.findViewById(R.id.head_name);
            this.headImage = view.findViewById(R.id.head);
            this.deleteIcon = view.findViewById(R.id.delete_icon);
        }
    }

    /**
     * Receives MODE_DELETE on a long press, and MODE_SELECT on a head tap or a create-new tap.
     */
    public interface EditStateListener {
        void isEditStateView(int mode);
    }
}
