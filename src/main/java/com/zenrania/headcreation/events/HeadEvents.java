package com.zenrania.headcreation.events;

import com.zenrania.headcreation.model.HeadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the heads last listed to the user, for the head events that report them.
 */
public final class HeadEvents {
    public static final HeadEvents INSTANCE = new HeadEvents();

    private List<HeadModel> headList = new ArrayList<>();

    private HeadEvents() {
    }

    public List<HeadModel> getHeadList() {
        return headList;
    }

    public void setHeadList(List<HeadModel> headList) {
        this.headList = headList;
    }
}
