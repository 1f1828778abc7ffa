/*
 * Gson TypeToken carrying List of HeadModel, so that fromJson builds HeadModel elements.
 */
package com.zenrania.headcreation.utils;

import com.zenrania.headcreation.model.HeadModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class MascotListType extends TypeToken<List<? extends HeadModel>> {
}
