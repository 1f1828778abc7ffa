/*
 * Declares the reads and writes on stored HeadModel rows. getLatestHead returns an RxJava Single,
 * while every other method returns its result directly; insertHead and deleteHead each take either
 * a single value or a list.
 */
package com.zenrania.headcreation.model;

import io.reactivex.Single;

import java.util.List;

public interface HeadDao {

    List<HeadModel> getAllHeads();

    Single<HeadModel> getLatestHead(int headSource);

    int getNumberOfHead();

    int getNumberOfUserHead(int headSource);

    HeadModel getHeadById(String id);

    HeadModel getHeadByGender(String gender);

    int deleteHead(String id);

    HeadModel getLastCompleteHead();

    long insertHead(HeadModel headModel);

    void insertHead(List<HeadModel> headModel);

    void updateHead(HeadModel headModel);

    void deleteHead(List<HeadModel> headModel);
}
