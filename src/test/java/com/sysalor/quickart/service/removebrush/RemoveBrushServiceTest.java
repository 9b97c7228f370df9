/*
 * Checks that RemoveBrushServiceWrap starts RemoveBrushActivity for a result, with the picture as
 * the intent's data and brush mode as an extra.
 */
package com.sysalor.quickart.service.removebrush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sysalor.component.service.removebrush.wrap.RemoveBrushServiceWrap;
import com.sysalor.editor.activity.RemoveBrushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's remove-brush service opens the remove-brush screen on the picture, in brush mode. */
@RunWith(RobolectricTestRunner.class)
public class RemoveBrushServiceTest {
    @Test
    public void opensTheRemoveBrushScreenOnThePicture() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        RemoveBrushServiceWrap.INSTANCE.startRemoveBrushActivityForResult(caller, picture, 11);

        // Robolectric's shadow records the started intent instead of launching the screen.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(RemoveBrushActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(picture, intent.getData());
        // The default 0 makes the check fail if the extra is missing; the service has to put 1.
        assertEquals(1, intent.getIntExtra("intent_remove_fun_type", 0));
    }
}
