/*
 * Drives the contacts tab of the main screen under Robolectric. Each test signs in against a new
 * web API replacement, after three contacts are put in the contacts provider replacement: two with
 * phone numbers and one with only an email. Every test starts through openContactsTab, which
 * grants the given permissions, signs in, answers the first dialog and switches to the contacts
 * tab. The test then acts through the list, the detail panel and the dialogs. The helpers share
 * the tabs field and read rows and dialogs from the live view tree. They answer permission
 * requests by calling the activity's callback directly, and each step runs the main looper with
 * AppHarness.runFor before anything is checked.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.j2.stubcontacts.StubContactsProvider;
import com.j2.stubserver.StubServer;
import com.j2.stubserver.StubState;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.FaxComposer;
import com.j2.voice.view.SmsCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The contacts tab, from the launcher against the web API and contacts provider replacements. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Made anew before each test and stopped after it; accounts, call history and texts are read
     * back through its state().
     */
    private StubServer server;
    private Application app;
    /**
     * The main screen opened by openContactsTab or by the link test; every helper that reads rows,
     * dialogs or started activities goes through it, so it must be set before they run.
     */
    private CustomTabsActivity tabs;
    /**
     * Ids returned by addContact, compared with the string tag each list row carries.
     */
    private long annId;
    private long bobId;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        // Done before any activity opens, so the app's requests reach this server from the first
        // screen on.
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
        app = RuntimeEnvironment.getApplication();
        // Location is granted in every test; the contacts and phone permissions vary per test and
        // are granted in openContactsTab.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StubContactsProvider.register();
        // Bob has two numbers and no company, so calling him brings up a choice of number; Ann has
        // one number, a company and an email.
        bobId = StubContactsProvider.addContact(app, "Bob Stone", null, new String[]{"3235550101", "3235550102"}, null);
        annId = StubContactsProvider.addContact(app, "Ann Lee", "Acme", new String[]{"2125550100"},
                new String[]{"ann@acme.test"});
        // Cy Mail has only an email, and every list check expects only Ann and Bob, so a contact
        // without a phone number stays out of the tab.
        StubContactsProvider.addContact(app, "Cy Mail", null, null, new String[]{"cy@mail.test"});
    }

    @After
    public void stopServer() {
        // The app keeps its dialogs in statics, which outlive this test's screens.
        com.j2.voice.view.DialogHelper.clearAllDialogObject();
        // The permission checker's two dialogs are closed too, before the server stops.
        com.j2.voice.utility.AppPermissionChecker.dismissBothDialogs();
        server.stop();
    }

    @Test
    public void contactsTabListsContactsWithNumbersAndSearchNarrowsIt() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Rows are ordered by name, Ann before Bob, though Bob was added first.
        assertEquals(listOf("Ann Lee", "Bob Stone"), rowNames());

        TextView search = tabs.findViewById(R.id.editText_contact_scr_search);
        // The filtered rows are read only after 1500 ms of looper time; "bo" matches only Bob
        // Stone.
        search.setText("bo");
        AppHarness.runFor(1500);
        assertEquals(listOf("Bob Stone"), rowNames());
        // An empty search brings the full list back.
        search.setText("");
        AppHarness.runFor(1500);
        assertEquals(listOf("Ann Lee", "Bob Stone"), rowNames());

        // The add button starts a system insert intent for a raw contact, not one of the app's own
        // screens.
        tabs.findViewById(R.id.img_contact_src_add).performClick();
        Intent insert = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
    }

    @Test
    public void tapOpensDetailsAndCallDialsTheRelayNumber() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
        // The tap fills the detail panel; numbers show formatted, so 2125550100 appears as (212)
        // 555-0100.
        tapContact("Ann Lee");
        List<String> shown = AppHarness.visibleTexts(tabs.findViewById(R.id.lvContactDetail));
        assertTrue(shown.toString(), shown.contains("(212) 555-0100") && shown.contains("ann@acme.test"));
        assertEquals("Ann Lee", ((TextView) tabs.findViewById(R.id.txtPersonName)).getText().toString());
        assertEquals("Acme", ((TextView) tabs.findViewById(R.id.txtCompanyName)).getText().toString());

        // With a single number, the call button dials at once, with no choice dialog; compare the
        // Bob test below.
        tabs.findViewById(R.id.btn_callContactDetails).performClick();
        assertCallPlacedTo("2125550100");
    }

    @Test
    public void textFromDetailsOpensTheThreadAfterSending() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        tapContact("Ann Lee");
        tabs.findViewById(R.id.btn_smsContactDetails).performClick();
        // SmsCompose is started for a result, so the test opens it itself and later hands its
        // result back to the tabs activity.
        Intent compose = shadowOf(tabs).peekNextStartedActivityForResult().intent;
        assertEquals(SmsCompose.class.getName(), compose.getComponent().getClassName());
        assertEquals("(212) 555-0100", compose.getStringExtra("keySmsNumber"));

        SmsCompose sms = AppHarness.open(compose);
        ((TextView) sms.findViewById(R.id.edtTypeSms)).setText("See you at noon");
        AppHarness.runFor(300);
        sms.findViewById(R.id.btnSend).performClick();
        // Waits up to 10 s of wall time for SmsCompose to finish, running the looper 100 ms at a
        // time between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!sms.isFinishing() && System.currentTimeMillis() < end) {
            AppHarness.runFor(100);
        }
        ShadowActivity shadowSms = shadowOf(sms);
        assertEquals(Activity.RESULT_OK, shadowSms.getResultCode());
        // The result is passed to the tabs activity by hand, with the intent it was started with,
        // as the system would deliver it.
        shadowOf(tabs).receiveResult(compose, shadowSms.getResultCode(), shadowSms.getResultIntent());
        AppHarness.runFor(1500);

        // The stored text carries the bare ten digits, not the formatted number that was put in
        // the extra.
        assertTrue(server.state().smsOf(1001).stream()
                .anyMatch(m -> "See you at noon".equals(m.body) && "2125550100".equals(m.remote)));
        // Tab 2 holds the messages, and its fragment tagged "sms" is found through the pages'
        // child fragment managers.
        assertEquals(2, tabs.mTabHost.getCurrentTab());
        assertNotNull(findFragment("sms"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels of the row's images
    public void detailRowsFaxAndEditOpenTheirScreens() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String id = tapContact("Ann Lee");
        ListView rows = tabs.findViewById(R.id.lvContactDetail);
        // The text and fax buttons each carry their word, and differ from each other and from "New".
        Bitmap text = wordImage(rows.getChildAt(0).findViewById(R.id.ivContactSms));
        Bitmap fax = wordImage(rows.getChildAt(0).findViewById(R.id.ivContactFax));
        assertFalse(text.sameAs(fax));
        assertFalse(text.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_menu_new_text)));

        // Fax opens FaxComposer from the application context, so its intent is read from the
        // application shadow and not from the tabs activity.
        rows.getChildAt(0).findViewById(R.id.ivContactFax).performClick();
        Intent faxing = shadowOf(app).getNextStartedActivity();
        assertEquals(FaxComposer.class.getName(), faxing.getComponent().getClassName());
        assertEquals("(212) 555-0100", faxing.getStringExtra("sendFaxNumber"));
        assertEquals("Ann Lee", faxing.getStringExtra("sendFaxName"));
        assertEquals("Acme", faxing.getStringExtra("sendFaxCompany"));
        // Only the first detail row offers fax; the second row's fax button is gone.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ivContactFax).getVisibility());

        // The header's right button starts an edit intent on the contact's URI, built from the id
        // that tapContact read from the row tag.
        tabs.findViewById(R.id.btn_right_side).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + id, edit.intent.getData().toString());
    }

    @Test
    public void speedDialListsTheEntriesAndDialsOneAfterConfirming() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
        // Speed dial replaces the contact list with its entries in the same list view.
        tabs.findViewById(R.id.btnSpeedDial).performClick();
        AppHarness.runFor(1500);
        ListView list = tabs.findViewById(R.id.listview);
        List<String> shown = AppHarness.visibleTexts(list);
        assertTrue(shown.toString(), shown.contains("Front desk") && shown.contains("Lab"));

        // The row image carries its row position as its id.
        list.getChildAt(1).findViewById(1).performClick();
        // Tapping the image asks for confirmation with the entry's number formatted; Yes places
        // the call.
        assertTrue(shownDialogTexts().toString(), shownDialogTexts().contains("Call (310) 555-0112?"));
        clickInDialog("Yes");
        assertCallPlacedTo("3105550112");
    }

    @Test
    public void withoutContactsPermissionAllowShowsThePanelThenTheList() {
        // With no permission granted, the tab shows the allow panel in place of the contact list.
        openContactsTab();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.allowContactPermissionLL).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.contactDataRL).getVisibility());

        // The allow button goes through the app's explanation dialog and then a request for both
        // contacts permissions.
        tabs.findViewById(R.id.allowPermissionBtn).performClick();
        grantRequested(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        assertEquals(View.GONE, tabs.findViewById(R.id.allowContactPermissionLL).getVisibility());
        assertEquals(listOf("Ann Lee", "Bob Stone"), rowNames());
    }

    @Test
    public void callFromDetailsGoesOutOnceThePhonePermissionIsGranted() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        tapContact("Ann Lee");
        ((ListView) tabs.findViewById(R.id.lvContactDetail)).getChildAt(0).findViewById(R.id.ivContactCall).performClick();
        grantRequested(Manifest.permission.CALL_PHONE);
        assertCallPlacedTo("2125550100");
    }

    @Test
    public void callForSeveralNumbersOffersThemAndDialsTheOneChosen() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
        tapContact("Bob Stone");
        // Bob has two numbers, so the call button shows a choice; the second number is picked by
        // its formatted text.
        tabs.findViewById(R.id.btn_callContactDetails).performClick();
        AppHarness.runFor(300);
        clickInDialog("(323) 555-0102");
        assertCallPlacedTo("3235550102");
    }

    @Test
    public void listRowsCarryTheirContactIdAndTheListHasLetterSections() {
        openContactsTab(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ListView list = tabs.findViewById(R.id.listview);
        // Each row's name view is tagged with the contact id as a string.
        assertEquals(String.valueOf(annId), list.getChildAt(0).findViewById(R.id.txtViewName).getTag());
        assertEquals(String.valueOf(bobId), list.getChildAt(1).findViewById(R.id.txtViewName).getTag());

        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        // The adapter offers 26 letter sections, A to Z. C maps to position 2, just past Bob's
        // row, because no listed name starts with C.
        assertEquals(26, sections.getSections().length);
        assertEquals(0, sections.getPositionForSection('A' - 'A'));
        assertEquals(1, sections.getPositionForSection('B' - 'A'));
        assertEquals(2, sections.getPositionForSection('C' - 'A'));
        assertEquals('B' - 'A', sections.getSectionForPosition(1));
    }

    @Test
    public void aContactsLinkOpensTheMainScreenOnTheListedContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Not admin, as in openContactsTab.
        server.state().accountByNumber("3105550100").isAdmin = false;
        AppHarness.signIn("3105550100", "harbor100");
        android.app.Activity handler = AppHarness.open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("onebox://contacts"))
                .setClassName(app, "com.j2.voice.ExternalIntentHandler"));
        tabs = AppHarness.open(shadowOf(handler).getNextStartedActivity());
        AppHarness.runFor(1000);
        // The link itself lands on tab 3, the contacts tab, without setCurrentTab being called.
        assertEquals(3, tabs.mTabHost.getCurrentTab());
        assertEquals(listOf("Ann Lee", "Bob Stone"), rowNames());
    }

    private void openContactsTab(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        // Until Messages opens for an admin with several mailboxes (it fails in its own view setup).
        server.state().accountByNumber("3105550100").isAdmin = false;
        // signIn returns the intent of the screen that follows sign-in, opened here as the tabs
        // activity.
        tabs = AppHarness.open(AppHarness.signIn("3105550100", "harbor100"));
        // Answers No in the first dialog that the main screen shows.
        clickInDialog("No");
        // Drops the activities started during sign-in, so later getNextStartedActivity calls see
        // only what the test triggers.
        shadowOf(tabs).clearNextStartedActivities();
        // Tab 3 is the contacts tab.
        tabs.mTabHost.setCurrentTab(3);
        AppHarness.runFor(1000);
    }

    /** Answers OK in the permission explanation, then grants what the app asked for, as the system does. */
    private void grantRequested(String... permissions) {
        AppHarness.runFor(300);
        clickInDialog("OK");
        // The request must list exactly the permissions passed, in the same order.
        ShadowActivity.PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(listOf(permissions), listOf(request.requestedPermissions));
        // Granting in the application shadow lets later permission checks see the grant; the
        // callback below tells the activity.
        shadowOf(app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Uses the request's own code, so the app matches the answer to the request it made.
        tabs.onRequestPermissionsResult(request.requestCode, permissions, results);
        AppHarness.runFor(1000);
    }

    /** Taps the contact's row and returns the contact id the row carries. */
    private String tapContact(String name) {
        ListView list = tabs.findViewById(R.id.listview);
        // Only the rows that are laid out are searched; a name outside them throws with the
        // visible names.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView txtName = list.getChildAt(i).findViewById(R.id.txtViewName);
            if (name.equals(txtName.getText().toString())) {
                // Uses i as the adapter position, which holds while the first row is at the top of
                // the list, as it is after openContactsTab.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                AppHarness.runFor(1000);
                return (String) txtName.getTag();
            }
        }
        throw new AssertionError(name + " not in " + rowNames());
    }

    /**
     * Names of the rows that are laid out, in screen order; adapter items that are not laid out
     * are not included.
     */
    private List<String> rowNames() {
        ListView list = tabs.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtViewName)).getText().toString());
        }
        return names;
    }

    private void assertCallPlacedTo(String number) {
        AppHarness.runFor(1500);
        // The call is started for a result. If it is missing, the failure shows the texts of any
        // dialog on screen, which shows what stopped it.
        ShadowActivity.IntentForResult call = shadowOf(tabs).getNextStartedActivityForResult();
        assertNotNull(shownDialogTexts().toString(), call);
        assertEquals(Intent.ACTION_CALL, call.intent.getAction());
        // The test expects request code 48 for the call.
        assertEquals(48, call.requestCode);
        // The server records the chosen number as dnis; get(0) is taken as the call just placed.
        StubState.Call last = server.state().callHistory(1001).get(0);
        assertEquals(number, last.dnis);
        // Whatever number was chosen, the tel: URI starts with 818555; the chosen number reaches
        // the server only as dnis.
        assertTrue(call.intent.getData().toString(), call.intent.getData().toString().startsWith("tel:818555"));
    }

    /**
     * Looks one level down, in the child managers of the tab fragments; returns null if none has
     * the tag.
     */
    private Fragment findFragment(String tag) {
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            Fragment found = tab.getChildFragmentManager().findFragmentByTag(tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the label in the newest showing dialog that has it. */
    private void clickInDialog(String label) {
        // Newest first, so a dialog stacked on another gets the click; if no showing dialog has
        // the label, nothing happens and no error is raised.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && clickLabel(dialog.getWindow().getDecorView(), label)) {
                AppHarness.runFor(300);
                return;
            }
        }
    }

    /**
     * Depth-first through the view tree; a TextView must be shown and its whole text must equal
     * the label.
     */
    private static boolean clickLabel(View view, String label) {
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // A label inside a list row is clicked as a list item, so the list's item listener fires.
        // The position adds getFirstVisiblePosition, so child 1 with first visible 3 is position
        // 4.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHarness.visibleTexts(list.getChildAt(i)).contains(label)) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        // Other groups, and lists with no matching row, are searched child by child, and the first
        // match wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickLabel(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Texts of every dialog still showing, oldest first, gathered into one list.
     */
    private static List<String> shownDialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(AppHarness.visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** The image's pixels, checked to be a word on a shape: more than one opaque colour. */
    private static Bitmap wordImage(ImageView image) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only fully opaque pixels count, so soft edges and a transparent background add
                // no colours; a single colour means a bare shape.
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
                    colours.add(bitmap.getPixel(x, y));
                }
            }
        }
        assertTrue("a bare shape", colours.size() > 1);
        return bitmap;
    }

    /**
     * Fixed-size list over the array, used only for equality checks.
     */
    private static List<String> listOf(String... items) {
        return Arrays.asList(items);
    }
}
