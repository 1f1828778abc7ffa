package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the phone contacts (name and number) to the server. The caller checks the contact-sync
 * setting, the READ_CONTACTS permission and the upload interval; this only records when an upload
 * succeeded.
 */
public class ContactSyncer {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;

    public ContactSyncer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void upload() throws Exception {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        JSONArray contacts = readContacts();
        if (contacts.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("contacts", contacts);
        Request request = new Request.Builder().url(ApiEndPoint.STORE_CONTACTS)
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                BobbleApp.getInstance().getBobblePrefs().getLastTimeContactsWereSyncedSuccessfully().put(System.currentTimeMillis());
            } else {
                DebugLog.logError("ContactSyncer", "storeContactDetails failed: " + response.code());
            }
        }
    }

    private JSONArray readContacts() throws Exception {
        JSONArray contacts = new JSONArray();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("phoneNumber", cursor.getString(1));
                contacts.put(contact);
            }
        }
        return contacts;
    }
}
