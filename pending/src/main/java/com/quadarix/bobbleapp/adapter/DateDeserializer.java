package com.quadarix.bobbleapp.adapter;

import com.quadarix.bobbleapp.BobbleApp;

import f.h.c.n;
import f.h.c.o;
import f.h.c.p;
import f.h.c.t;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * Wraps a single date parse; the pattern comes from BobbleApp.format, so both sides must agree on
 * it.
 */
public class DateDeserializer implements o {
    public Date parseDate(p json, Type type, n context) {
        try {
            return BobbleApp.format.parse(json.b());
        } catch (ParseException e) {
            throw new t(e);
        }
    }


    @Override
    public Object deserialize(p json, Type typeOfT, n context) {
        return parseDate(json, typeOfT, context);
    }
}
