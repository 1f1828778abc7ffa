/*
 * Turns a JSON string into a Date with the shared format object held by BobbleApp; Gson reaches
 * parseDate through deserialize.
 */
package com.quadarix.bobbleapp.adapter;

import com.quadarix.bobbleapp.BobbleApp;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

public class DateDeserializer implements JsonDeserializer<Date> {
    public Date parseDate(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            return BobbleApp.format.parse(json.getAsString());
        } catch (ParseException e) {
            // A string the format cannot parse is rethrown as JsonParseException, the unchecked
            // error Gson expects from a deserializer.
            throw new JsonParseException(e);
        }
    }


    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseDate(json, typeOfT, context);
    }
}
