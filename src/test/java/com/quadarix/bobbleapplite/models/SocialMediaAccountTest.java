/*
 * Checks that "youtube" resolves to YOUTUBE and gives the youtube drawable. An unknown name such
 * as "Myspace" resolves to NONE, whose account reports -1 as its resource id.
 */
package com.quadarix.bobbleapplite.models;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.models.SocialMediaAccount.Companion.AccountType;

import org.junit.Test;

public class SocialMediaAccountTest {

    @Test
    public void nameMatchesCaseInsensitivelyAndPicksItsIcon() {
        AccountType type = SocialMediaAccount.Companion.getAccountTypeFromString("youtube");
        assertEquals(AccountType.YOUTUBE, type);
        assertEquals(R.drawable.youtube, new SocialMediaAccount("https://youtube.com/x", type).getResId());

        AccountType unknown = SocialMediaAccount.Companion.getAccountTypeFromString("Myspace");
        assertEquals(AccountType.NONE, unknown);
        assertEquals(-1, new SocialMediaAccount("https://myspace.com/x", unknown).getResId());
    }
}
