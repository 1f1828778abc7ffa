package com.zenrania.headcreation.adapter;

import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefs.HeadPreferences;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;

/**
 * Runs when the selection is saved. It stores both selected ids as gender defaults, logs the
 * result, saves the last selected head and closes the picker.
 */
public final class SaveSelectionObserver implements SingleObserver {
    public final HeadAdapter adapter;

    @Override
    public void onSubscribe(Disposable d) {
        HeadAdapter.getDisposables(this.adapter).add(d);
    }

    @Override
    public void onSuccess(Object o) {
        HeadPreferences.setFemaleHeadDefault(HeadAdapter.getSelectedFemaleId(this.adapter));
        HeadPreferences.setMaleHeadDefault(HeadAdapter.getSelectedMaleId(this.adapter));

        // Analytics errors are caught so they cannot stop the preference write and the closing of
        // the picker.
        try {
            String screen;
            // The logged flag is false only when both selected ids still equal the ids resolved at
            // construction.
            if (HeadAdapter.getSelectedMaleId(this.adapter).equals(HeadAdapter.getMaleServerId(this.adapter)) && HeadAdapter.getSelectedFemaleId(this.adapter).equals(HeadAdapter.getFemaleServerId(this.adapter))) {
                if (HeadAdapter.getKeyboardScreen(this.adapter)) {
                    screen = "kb_sticker_screen";
                } else {
                    screen = "app_sticker_screen";
                }

                HeadCreationAnalytics.logHeadListActionTaken(screen, "", HeadAdapter.getEntryPoint(this.adapter), HeadAdapter.getSessionId(this.adapter), "done", HeadAdapter.getHeadList(this.adapter), false, HeadAdapter.getSelectedMaleId(this.adapter), HeadAdapter.getSelectedFemaleId(this.adapter));
            } else {
                if (HeadAdapter.getKeyboardScreen(this.adapter)) {
                    screen = "kb_sticker_screen";
                } else {
                    screen = "app_sticker_screen";
                }

                HeadCreationAnalytics.logHeadListActionTaken(screen, "", HeadAdapter.getEntryPoint(this.adapter), HeadAdapter.getSessionId(this.adapter), "done", HeadAdapter.getHeadList(this.adapter), true, HeadAdapter.getSelectedMaleId(this.adapter), HeadAdapter.getSelectedFemaleId(this.adapter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // defaultHeadId is recalculated only when both the male and the female selection changed.
        // The first head in list order matching either id wins. Otherwise it keeps the value set
        // by the last tap or deletion.
        selection: {
            if (!HeadAdapter.getSelectedMaleId(this.adapter).equals(HeadAdapter.getMaleServerId(this.adapter))) {
                String selectedFemaleId = HeadAdapter.getSelectedFemaleId(this.adapter);
                if (!selectedFemaleId.equals(HeadAdapter.getFemaleServerId(this.adapter))) {
                    Iterator iterator = HeadAdapter.getHeadList(this.adapter).iterator();

                    while(iterator.hasNext()) {
                        HeadModel item = (HeadModel)iterator.next();
                        if (item.getServerId().equals(HeadAdapter.getSelectedMaleId(this.adapter))) {
                            HeadAdapter.setDefaultHeadId(this.adapter, HeadAdapter.getSelectedMaleId(this.adapter));
                            break selection;
                        }

                        if (item.getServerId().equals(HeadAdapter.getSelectedFemaleId(this.adapter))) {
                            HeadAdapter.setDefaultHeadId(this.adapter, HeadAdapter.getSelectedFemaleId(this.adapter));
                            break selection;
                        }
                    }
                }
            }
        }

        // Written after the block so the stored head reflects any recalculation.
        HeadPreferences.setLastSelectedHead(HeadAdapter.getDefaultHeadId(this.adapter));
        if (HeadAdapter.getListener(this.adapter) != null) {
            HeadAdapter.getListener(this.adapter).closeChooseHeadUi(true);
        }

    }

    @Override
    public void onError(Throwable e) {
    }

    public SaveSelectionObserver(HeadAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
