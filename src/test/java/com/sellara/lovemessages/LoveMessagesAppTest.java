package com.sellara.lovemessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.sellara.lovemessages.views.MessagesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoveMessagesAppTest {

    @Test
    public void startsOnWelcomeCategory() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LoveMessagesApplication);
        ActivityController<MessagesListActivity> controller = Robolectric.buildActivity(MessagesListActivity.class).setup();
        MessagesListActivity activity = controller.get();
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        Spinner spinner = activity.findViewById(R.id.categories_spinner);
        System.out.println("spinner count " + spinner.getCount() + " sel " + spinner.getSelectedItem());
        ListView list = activity.findViewById(R.id.messages_list_view);
        System.out.println("list " + (list.getAdapter() == null ? null : list.getAdapter().getCount()));
    }
}
