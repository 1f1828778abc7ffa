package com.quadarix.bobbleapplite.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.quadarix.bobbleapp.databinding.LayoutItemBinding;
import com.quadarix.bobbleapplite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The companion app's layouts hold every view (id and class) their bindings look up. */
@RunWith(RobolectricTestRunner.class)
public class LiteBindingsTest {

    @Test
    public void everyBindingInflatesItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));

        ActivityKeyboardEducationBinding education = ActivityKeyboardEducationBinding.inflate(inflater);
        // the tick and label sit inside the enable button, where the education screen looks for them
        assertSame(education.ibTick, education.btnEnableKeyboard.findViewById(R.id.ib_tick));
        assertSame(education.tvEnableKeyboard, education.btnEnableKeyboard.findViewById(R.id.tv_enable_keyboard));
        assertEquals(View.GONE, education.ibTick.getVisibility());

        ActiveKeyboardDialogBinding.inflate(inflater);
        PermissionPopupViewBinding.inflate(inflater);
        SocialMediaLayoutBinding.inflate(inflater);
        LayoutItemBinding.inflate(inflater);
    }
}
