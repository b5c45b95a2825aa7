package com.obmetro.rules;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** DialogHandler: one dialog at a time, the next on dismiss, a dialog queued twice shown once. */
public class DialogQueueRulesTest extends SdkTestCase {

    @Test
    public void showsQueuedDialogsOneAtATime() {
        DialogHandler queue = DialogHandler.getInstance();
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        queue.addDialog(first);
        queue.addDialog(second);
        queue.addDialog(first);
        queue.showDialogs();
        queue.showDialogs();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        // Adding the shown dialog again does not queue it a second time.
        queue.addDialog(first);
        first.dismiss();
        settle();
        assertTrue(second.isShowing());
        second.dismiss();
        settle();
        assertFalse(first.isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
