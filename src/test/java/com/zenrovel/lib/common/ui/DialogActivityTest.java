/*
 * Tests DialogActivity as it is opened through DialogActivity.show from the application context.
 * start builds the activity from the intent that show started. A listener records every callback
 * in order into a shared list, so each test checks the full sequence at the end. The second test
 * recreates one dialog and starts another on top of it, showing that each instance still reaches
 * its own params and listener.
 */
package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.ui.activity.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * Callbacks in the order they arrived, shared by every dialog in a test.
     */
    private final List<String> calls = new ArrayList<>();
    private final DialogActivity.DialogListener listener = new DialogActivity.DialogListener() {
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onConfirm() { calls.add("confirm"); }
        // The ignore box reports its new checked state.
        @Override public void onCheckChanged(boolean isChecked) { calls.add("ignore " + isChecked); }
    };

    private ActivityController<DialogActivity> start(DialogActivity.DialogParams params) {
        Application app = RuntimeEnvironment.getApplication();
        DialogActivity.show(app, params);
        // show must have started an activity; otherwise getNextStartedActivity returns nothing to
        // build.
        return Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private DialogActivity show(DialogActivity.DialogParams params) {
        return start(params).get();
    }

    @Test
    public void confirmCancelAndIgnoreBox() {
        DialogActivity dialog = show(new DialogActivity.DialogParams().setTitle("删除记录？")
                .setRightText("删除").setListener(listener));
        assertEquals("删除记录？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.right_btn)).getText().toString());
        // The ignore box is ticked first, so "ignore true" comes before the confirm from the right
        // button, which also closes the dialog.
        dialog.findViewById(R.id.ignore).performClick();
        dialog.findViewById(R.id.right_btn).performClick();
        assertTrue(dialog.isFinishing());

        // With only a listener set, the left button cancels and closes.
        dialog = show(new DialogActivity.DialogParams().setListener(listener));
        dialog.findViewById(R.id.left_btn).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Arrays.asList("ignore true", "confirm", "cancel"), calls);
    }

    @Test
    public void recreatedOrCoveredDialogKeepsItsParams() {
        ActivityController<DialogActivity> first = start(new DialogActivity.DialogParams().setListener(listener));
        // After recreation the new instance still reaches the listener, so the params outlive the
        // first instance.
        first.recreate();
        first.get().findViewById(R.id.ignore).performClick();
        // A second dialog started while the first is open must not take over the first one's
        // params.
        ActivityController<DialogActivity> second = start(new DialogActivity.DialogParams().setListener(listener));
        first.get().findViewById(R.id.right_btn).performClick();
        // Destroying the first dialog leaves the second one's listener working.
        first.pause().stop().destroy();
        second.get().findViewById(R.id.left_btn).performClick();
        assertEquals(Arrays.asList("ignore true", "confirm", "cancel"), calls);
    }
}
