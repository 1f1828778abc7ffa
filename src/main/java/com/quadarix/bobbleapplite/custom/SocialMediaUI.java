/*
 * Custom layout for the social media section. It inflates its layout, parses the account JSON held
 * in a field into SocialMediaAccount objects, and shows them through SocialMediaIconsAdapter in a
 * grid one row wide. The caption is hidden when no valid account is parsed. Parsing has to finish
 * before the adapter and layout manager are made, because the span count comes from the list size.
 */
package com.quadarix.bobbleapplite.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.adapters.SocialMediaIconsAdapter;
import com.quadarix.bobbleapplite.models.SocialMediaAccount;
import com.quadarix.bobbleapplite.models.SocialMediaAccount.Companion.AccountType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SocialMediaUI extends ConstraintLayout {
    // Built-in account list parsed by initialiseAccountsList
    private final String dummyString = "{\"accounts\":[{\"name\":\"Instagram\",\"url\":\"https://instagram.com/example_app\"},{\"name\":\"Twitter\",\"url\":\"https://twitter.com/example_app\"},{\"name\":\"Facebook\",\"url\":\"https://facebook.com/example_app\"},{\"name\":\"Youtube\",\"url\":\"https://youtube.com/channel/EXAMPLE_CHANNEL_ID\"},{\"name\":\"Sharechat\",\"url\":\"https://b.sharechat.com/example\"},{\"name\":\"LinkedIn\",\"url\":\"https://linkedin.com/company/example-app\"}]}";
    /**
     * Filled once during construction and handed to the adapter by reference.
     */
    private final ArrayList<SocialMediaAccount> accountList;
    private RecyclerView accountsRecyclerView;
    private AppCompatTextView socialMediaCaption;
    private Context mContext;

    public SocialMediaUI(Context context) {
        super(context);
        this.accountList = new ArrayList<>();
        this.mContext = context;
        initUI();
    }

    public SocialMediaUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.accountList = new ArrayList<>();
        this.mContext = context;
        initUI();
    }

    public SocialMediaUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.accountList = new ArrayList<>();
        this.mContext = context;
        initUI();
    }

    private final void initUI() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(this.mContext).inflate(R.layout.social_media_layout, this, true);
        this.accountsRecyclerView = findViewById(R.id.social_recycler);
        this.socialMediaCaption = findViewById(R.id.tv_social_media_caption);
        // Runs after the caption is looked up, because parsing sets the caption's visibility.
        initialiseAccountsList(this.dummyString);
        SocialMediaIconsAdapter iconsAdapter = new SocialMediaIconsAdapter(this.mContext, this.accountList);
        // One span per account puts every icon in a single row. The count falls back to 1 for an
        // empty list, because GridLayoutManager rejects a span count below 1.
        this.accountsRecyclerView.setLayoutManager(new GridLayoutManager(this.mContext, !this.accountList.isEmpty() ? this.accountList.size() : 1));
        this.accountsRecyclerView.setAdapter(iconsAdapter);
    }

    /**
     * An entry is kept only when its name maps to a type other than NONE and its url is not empty.
     * An entry missing either key is skipped without an error.
     */
    private final void initialiseAccountsList(String str) {
        try {
            JSONObject accountJson = new JSONObject(str);
            if (accountJson.has("accounts")) {
                JSONArray accountsJsonArray = accountJson.getJSONArray("accounts");
                int length = accountsJsonArray.length();
                // Guards against an empty array; the do-while below would otherwise call
                // getJSONObject(0).
                if (length > 0) {
                    int nextIndex = 0;
                    // Visits indices 0 to length minus 1 once each; nextIndex is advanced before
                    // the end check.
                    do {
                        int index = nextIndex;
                        nextIndex++;
                        JSONObject account = accountsJsonArray.getJSONObject(index);
                        AccountType accountType = AccountType.NONE;
                        if (account.has("name")) {
                            String name = account.getString("name");
                            SocialMediaAccount.Companion companion = SocialMediaAccount.Companion;
                            accountType = companion.getAccountTypeFromString(name);
                        }
                        String accountUrl = "";
                        if (account.has("url")) {
                            accountUrl = account.getString("url");
                        }
                        if (accountType != AccountType.NONE && accountUrl.length() > 0) {
                            this.accountList.add(new SocialMediaAccount(accountUrl, accountType));
                        }
                        if (nextIndex >= length) {
                            break;
                        }
                    } while (true);
                }
            }
            // The caption is shown only when at least one account was added.
            if (this.accountList.isEmpty()) {
                this.socialMediaCaption.setVisibility(View.GONE);
                return;
            }
            this.socialMediaCaption.setVisibility(View.VISIBLE);
        } catch (Throwable th) {
            // sneakyThrow never returns, so this throw only satisfies the compiler. Any parse
            // failure leaves the constructor as the original exception.
            throw sneakyThrow(th);
        }
    }

    // Rethrows the parsing error unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at runtime and a checked exception passes
        // through as it is.
        throw (T) thrown;
    }
}
