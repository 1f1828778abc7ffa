/*
 * Keeps lists of contact strings per category in the private "bobble_contacts" store, each stored
 * as a JSON array under "allContactsOfType_" plus the category. One lazily made instance shares a
 * single static editor. saveContacts only stages a write, and nothing reaches the store until
 * apply() is called. getContacts reads the store itself, so a list that was saved but not yet
 * applied is not seen.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;
import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsPrefs {
    private static SharedPreferences contactsPrefs;
    private static ContactsPrefs instance;
    private static SharedPreferences.Editor editor;
    private static final Gson gson = new Gson();

    @SuppressLint({"CommitPrefEdits"})
    private ContactsPrefs() {
        SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "bobble_contacts", Context.MODE_PRIVATE);
        contactsPrefs = sharedPreferences;
        // The editor is kept and reused for every save, so staged writes pile up until apply().
        editor = sharedPreferences.edit();
    }

    public static synchronized ContactsPrefs getInstance() {
        ContactsPrefs contactsPrefs2;
        synchronized (ContactsPrefs.class) {
            if (instance == null) {
                instance = new ContactsPrefs();
            }
            contactsPrefs2 = instance;
        }
        return contactsPrefs2;
    }

    public void apply() {
        if (editor != null) {
            DebugLog.logError("ContactsPref", "ContactsPref apply");
            editor.apply();
        }
    }

    private String getStoredContacts(String category) {
        StringBuilder startBuilder = AppUtils.startBuilder("allContactsOfType_");
        startBuilder.append(category);
        return contactsPrefs.getString(startBuilder.toString(), "");
    }

    public List<String> getContacts(String category) {
        String contactString = getStoredContacts(category);
        java.lang.reflect.Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> contacts = (List) gson.fromJson(contactString, listType);
        // An unset category reads "", for which Gson returns null, so the caller gets a new empty
        // list instead.
        return contacts == null ? new ArrayList() : contacts;
    }

    public void saveContacts(String category, List<String> contacts) {
        // A null list is ignored and stages nothing, while an empty list is stored as "[]".
        if (contacts != null) {
            StringBuilder startBuilder = AppUtils.startBuilder("allContactsOfType_");
            startBuilder.append(category);
            editor.putString(startBuilder.toString(), gson.toJson(contacts));
        }
    }
}
