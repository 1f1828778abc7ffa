/*
 * Runs off the main thread when a head's delete icon is tapped, moving the head from the visible
 * list to the adapter's pending-deletion list and then repairing the selection for that head's
 * gender. When the deleted head was the selected one, the first remaining head of the same gender
 * becomes selected. When no head of that gender is left, the selection falls back to a fixed id.
 * The returned adapter position is handed to HeadDeleteObserver, which refreshes the list.
 */
package com.zenrania.headcreation.adapter;

import com.zenrania.headcreation.model.HeadModel;

import java.util.concurrent.Callable;

public final class DeleteHeadCallable implements Callable {
    public final HeadAdapter adapter;
    public final HeadModel model;

    @Override
    public Object call() {
        HeadAdapter.getDeletedHeads(this.adapter).add(this.model);
        HeadAdapter.getHeadList(this.adapter).remove(this.model);

        // Scans for the first remaining head of the deleted head's gender; e.g. after removing
        // selected male D from [f:A, m:B, m:C], B at index 1 becomes selected at adapter position
        // 2.
        for (int count = 0; count < HeadAdapter.getHeadList(this.adapter).size(); ++count) {
            if (this.model.getGender().equals(((HeadModel) HeadAdapter.getHeadList(this.adapter).get(count)).getGender())) {
                // Any gender other than "male" takes the female branch.
                if (this.model.getGender().equals("male")) {
                    // Returns -1 without touching the selection when the deleted male was not the
                    // selected one.
                    if (!HeadAdapter.getSelectedMaleId(this.adapter).equals(this.model.getServerId())) {
                        return -1;
                    }

                    HeadAdapter.setSelectedMaleId(adapter, ((HeadModel) HeadAdapter.getHeadList(adapter).get(count)).getServerId());
                    HeadAdapter.setDefaultHeadId(adapter, ((HeadModel) HeadAdapter.getHeadList(adapter).get(count)).getServerId());
                    HeadAdapter.setSelectedMalePosition(adapter, count + 1);
                    return HeadAdapter.getSelectedMalePosition(adapter);
                }

                if (!HeadAdapter.getSelectedFemaleId(adapter).equals(this.model.getServerId())) {
                    return -1;
                }

                HeadAdapter.setSelectedFemaleId(adapter, ((HeadModel) HeadAdapter.getHeadList(adapter).get(count)).getServerId());
                HeadAdapter.setSelectedFemalePosition(adapter, count + 1);
                HeadAdapter.setDefaultHeadId(adapter, ((HeadModel) HeadAdapter.getHeadList(adapter).get(count)).getServerId());
                return HeadAdapter.getSelectedFemalePosition(adapter);
            }
        }

        // Reached only when no head of the deleted head's gender remains; male ids fall back to
        // "-1" and female ids to "-2".
        if (this.model.getGender().equals("male")) {
            HeadAdapter.setSelectedMaleId(adapter, "-1");
            HeadAdapter.setDefaultHeadId(adapter, "-1");
            HeadAdapter.setSelectedMalePosition(adapter, HeadAdapter.getHeadList(adapter).size());
            return HeadAdapter.getSelectedMalePosition(adapter);
        } else {
            HeadAdapter.setSelectedFemaleId(adapter, "-2");
            HeadAdapter.setDefaultHeadId(adapter, "-2");
            HeadAdapter.setSelectedFemalePosition(adapter, HeadAdapter.getHeadList(adapter).size() - 1);
            return HeadAdapter.getSelectedFemalePosition(adapter);
        }
    }

    public DeleteHeadCallable(HeadAdapter adapter, HeadModel model) {
        super();
        this.adapter = adapter;
        this.model = model;
    }
}
