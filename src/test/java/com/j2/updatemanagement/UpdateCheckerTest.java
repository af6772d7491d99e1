/*
 * Feeds release metadata parsed from JSON straight into UpdateChecker.onSuccess, then checks the
 * dialog it shows and what continueWithAppUpdate returns afterwards. The checker comes from
 * getInstance with the application context. Each test first clears the shadow dialog record, so
 * getLatestDialog reports only dialogs that this test opened.
 */
package com.j2.updatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.updatemanagement.response.ReleaseMetadate;
import com.j2.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update decision for the release metadata that the update server sends. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private Activity activity;
    private UpdateChecker checker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        checker = UpdateChecker.getInstance(activity.getApplicationContext());
        // Without this reset, a dialog from an earlier test would still count as the latest one.
        ShadowDialog.reset();
    }

    private ReleaseMetadate metadata(String type, String updateBy) {
        // Only type and updateBy vary; versionCode 200 and the other fields stay fixed, so the
        // tests differ only in the kind of update and its deadline.
        return new Gson().fromJson("{\"versionCode\":\"200\",\"type\":\"" + type + "\",\"updateBy\":\"" + updateBy
                + "\",\"platformMinTarget\":\"21\",\"reminders\":\"7\",\"previousMandatoryVersionCode\":\"0\","
                + "\"updateURL\":\"https://example.invalid/app\"}", ReleaseMetadate.class);
    }

    private String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // A hidden view reads as empty, so an assertion on a label also checks that its button is
        // shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // Only versionCode and type are given; with versionCode 1 the test expects no dialog, even
        // for a mandatory type.
        ReleaseMetadate same = new Gson().fromJson("{\"versionCode\":\"1\",\"type\":\"MandatoryUpdate\"}", ReleaseMetadate.class);
        checker.onSuccess(same, activity, false);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(checker.continueWithAppUpdate(activity, false));
    }

    @Test
    public void optionalUpdateOffersLaterAndIgnoreAndIgnoreStopsIt() {
        checker.onSuccess(metadata("OptionalUpdate", ""), activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_later), text(dialog, R.id.dialog_button_negative));
        assertEquals(activity.getString(R.string.ignore), text(dialog, R.id.dialog_button_neutral));
        // Clicking Ignore must dismiss the dialog.
        dialog.findViewById(R.id.dialog_button_neutral).performClick();
        assertFalse(dialog.isShowing());

        // The record is cleared before asking again, so the null check shows the second call opens
        // no dialog of its own and the ignore choice is kept.
        ShadowDialog.reset();
        assertFalse(checker.continueWithAppUpdate(activity, false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mandatoryUpdateBeforeItsDateKeepsTheUserSignedIn() {
        // A deadline far in the future stays ahead of today whenever the test runs; the dialog
        // still offers Later, and continueWithAppUpdate with true returns false.
        checker.onSuccess(metadata("MandatoryUpdate", "2999-01-31"), activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_later), text(dialog, R.id.dialog_button_negative));
        assertFalse(checker.continueWithAppUpdate(activity, true));
    }
}
