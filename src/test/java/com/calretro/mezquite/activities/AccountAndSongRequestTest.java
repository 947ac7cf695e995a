/*
 * Runs the sign-in screen, the song request form and the request list inside SongSelectActivity
 * against a running Parse Server, checking both the screens and the objects the server stores.
 * Every account gets a new address from newEmail, and setUp signs out any user who is still
 * current. Server answers come back through the main looper, so await and settle keep draining it
 * with short sleeps until a condition holds or a set time passes; click drains it once after each
 * tap. Assertions then read the server back through ParseUser, ParseQuery and relations.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;
import com.calretro.mezquite.etc.SongRequestHolder;
import com.calretro.mezquite.fragments.SongRequestFragment;
import bolts.Task;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Accounts and song requests against the Parse Server that tools/parse-server.sh starts, which
 * MezquiteApplication points Parse at.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSongRequestTest {

    @Before
    public void setUp() {
        // MezquiteApplication has initialised Parse; a user left from an earlier test signs out
        ParseUser.logOut();
    }

    @Test
    public void signUpWithNameAndTermsThenSignOutAndSignInAgain() throws Exception {
        String email = newEmail();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register tap switches the form to sign-up, with a repeated password field.
        click(login, R.id.login_register_button);
        type(login, R.id.login_email_textinput, email);
        type(login, R.id.login_password_textinput, "secret1");
        type(login, R.id.login_repeat_password_textinput, "secret1");
        // The email button submits, and the idle that follows lets the display-name step appear.
        click(login, R.id.login_email_button);
        idle();
        type(login, R.id.displaynamefragment_display_name_tv, "Ana");
        click(login, R.id.displaynamefragment_start_button);
        FragmentManager fragments = login.getSupportFragmentManager();
        // The terms step replaces the name step once the sign-up has been answered.
        await(() -> fragments.findFragmentByTag("termsAcceptFragment") != null);
        assertNull(fragments.findFragmentByTag("displayNameFragment"));
        CheckBox terms = login.findViewById(R.id.terms_terms_checkBox);
        // The terms checkbox text carries a link span, whose address is checked.
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals("https://apps.legal.example/terms-of-service/", links[0].getURL());
        click(login, R.id.terms_agree_to_all_checkbox);
        click(login, R.id.terms_start_button);
        // Ticking agree-to-all and starting finishes the sign-in screen.
        assertTrue(login.isFinishing());
        // A fetch waits in the user's queue for the terms save to reach the server
        Task<ParseUser> fetched = ParseUser.getCurrentUser().fetchInBackground();
        // The fetch completing means termsAccepted has been saved, so the sign-in below can see
        // it.
        await(fetched::isCompleted);

        ParseUser.logOut();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_email_textinput, email);
        type(again, R.id.login_password_textinput, "secret1");
        // There is no register tap this time, so the email button signs in.
        click(again, R.id.login_email_button);
        // The terms were accepted on the server, so no terms screen comes between
        await(again::isFinishing);
        ParseUser signedIn = ParseUser.getCurrentUser();
        assertEquals(email, signedIn.getUsername());
        assertEquals("Ana", signedIn.getString("displayname"));
        // The name and terms come from the server's copy of the user.
        assertTrue(signedIn.getBoolean("termsAccepted"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheFormStaysUsable() throws Exception {
        String email = newEmail();
        signUp(email);
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email_textinput, email);
        type(login, R.id.login_password_textinput, "wrong");
        click(login, R.id.login_email_button);
        // The error arrives as an alert once the server refuses the login.
        await(() -> alertMessage() != null);
        assertEquals("Error login in = Invalid username/password.", alertMessage());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.isFinishing());
        // The button label is back to its sign-in text, so the form can be used again.
        assertEquals("SIGN IN", ((TextView) login.findViewById(R.id.login_email_button)).getText().toString());
    }

    @Test
    public void signUpWithATakenEmailCanBeRetriedOrCancelled() throws Exception {
        String email = newEmail();
        signUp(email);
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_button);
        type(login, R.id.login_email_textinput, email);
        type(login, R.id.login_password_textinput, "secret1");
        type(login, R.id.login_repeat_password_textinput, "secret1");
        // The display-name step still opens; the taken address is refused only when the account is
        // created.
        click(login, R.id.login_email_button);
        type(login, R.id.displaynamefragment_display_name_tv, "Ana");
        click(login, R.id.displaynamefragment_start_button);
        await(() -> alertMessage() != null);
        assertEquals("Account already exists for this username.", alertMessage());
        // The name dialog takes a new try
        assertEquals(View.VISIBLE, login.findViewById(R.id.displaynamefragment_start_button).getVisibility());
        assertTrue(login.findViewById(R.id.displaynamefragment_display_name_tv).isEnabled());

        // Tapping the name step's background cancels it: the name and loading steps go, the form
        // returns to register mode and no login is in progress.
        click(login, R.id.displaynamefragment_background_iv);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("displayNameFragment"));
        assertNull(login.getSupportFragmentManager().findFragmentByTag("loadingFragment"));
        assertEquals("REGISTER", ((TextView) login.findViewById(R.id.login_email_button)).getText().toString());
        assertFalse(login.isLoggingIn);
    }

    @Test
    public void emptyFieldsAreRefusedByTheCodesOwnChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register_button);
        type(login, R.id.login_password_textinput, "secret1");
        type(login, R.id.login_repeat_password_textinput, "secret1");
        // No email was typed, so the address check refuses it before the name step opens.
        click(login, R.id.login_email_button);
        assertEquals("Please enter a valid email address", alertMessage());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("displayNameFragment"));
        assertEquals("REGISTER", ((TextView) login.findViewById(R.id.login_email_button)).getText().toString());

        // Switches to sign-in mode; forgot-password with an empty address gives its own message.
        click(login, R.id.login_sign_in_button);
        click(login, R.id.login_link_forgot);
        assertEquals("Please enter valid email", alertMessage());

        SongRequestActivity request = Robolectric.buildActivity(SongRequestActivity.class).setup().get();
        type(request, R.id.songRequest_songArtistEditText, "Los Lobos");
        // A song name made only of spaces counts as empty.
        type(request, R.id.songRequest_songNameEditText, "  ");
        click(request, R.id.songRequest_send_fab);
        assertEquals("Please enter song and artist before submitting", alertMessage());
        assertFalse(request.isFinishing());
    }

    @Test
    public void cancelledFacebookAndGoogleSignInsLeaveTheFormUsable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After the Facebook tap, the button keeps its label.
        click(login, R.id.login_facebook_button);
        assertEquals("FACEBOOK", ((TextView) login.findViewById(R.id.login_facebook_button)).getText().toString());

        click(login, R.id.login_google_button);
        assertEquals("SIGNING IN...", ((TextView) login.findViewById(R.id.login_google_button)).getText().toString());
        // Google sign-in is started for a result; answering RESULT_CANCELED with no data must
        // restore the label and clear the logging-in flag.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("GOOGLE", ((TextView) login.findViewById(R.id.login_google_button)).getText().toString());
        assertFalse(login.isLoggingIn);
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void passwordResetRequestReachesTheServer() throws Exception {
        String email = newEmail();
        signUp(email);
        ParseUser.logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email_textinput, email);
        click(login, R.id.login_link_forgot);
        await(() -> alertMessage() != null);
        assertEquals("Password reset request sent to " + email + " Please check your spam folder!", alertMessage());
        // The server's mail goes to this file (tools/parse-server.sh)
        String mail = Files.readString(Paths.get(System.getenv().getOrDefault("TMPDIR", "/tmp"), "mezquite-parse-server", "mail.log"));
        // The log holds JSON, so the recipient appears as a quoted to field.
        assertTrue(mail.contains("\"to\":\"" + email + "\""));
    }

    @Test
    public void songRequestIsSavedWithItsSearchFieldsAndCountedForTheUser() throws Exception {
        signUp(newEmail());
        SongRequestActivity request = Robolectric.buildActivity(SongRequestActivity.class).setup().get();
        // Typed into the wrong fields, then swapped
        type(request, R.id.songRequest_songNameEditText, "Los Álamos");
        type(request, R.id.songRequest_songArtistEditText, " Canción Añeja ");
        // The swap moves the text typed as the name into the artist field and the other way round.
        click(request, R.id.songRequest_swap_imageButton);
        click(request, R.id.songRequest_send_fab);
        await(request::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        ParseUser user = ParseUser.getCurrentUser();
        // The request is linked to the user through the userRequests relation.
        ParseObject saved = user.getRelation("userRequests").getQuery().getFirst();
        // Stored values are trimmed: " Canción Añeja " is saved without its outer spaces.
        assertEquals("Canción Añeja", saved.getString("songName"));
        assertEquals("Los Álamos", saved.getString("songAuthor"));
        // The search columns are lowercase with accents removed, e.g. Canción Añeja becomes
        // cancion aneja.
        assertEquals("cancion aneja", saved.getString("songName_search"));
        assertEquals("los alamos", saved.getString("songAuthor_search"));
        // A new request starts at one vote and adds one to the user's songsRequested.
        assertEquals(1, saved.getInt("numRequests"));
        assertEquals(1, ParseUser.getQuery().get(user.getObjectId()).getInt("songsRequested"));
    }

    @Test
    public void requestListPagesVotesAndUnvotesShowsMyRequestsAndSorts() throws Exception {
        ParseUser user = signUpWithTerms();
        String tag = saveElevenRequests();
        SongRequestFragment list = new SongRequestFragment();
        SongSelectActivity host = openList(list).get();
        RecyclerView rows = host.findViewById(R.id.songRequest_recyclerView);
        showNewestFirstPage(host, list, rows);
        // Newest first, so tag 10, the last one saved, leads the page.
        assertEquals(tag + " 10", list.songRequestsToDisplay.get(0).getString("songName"));

        // Scrolling to the end fetches the next page of 10
        rows.scrollBy(0, 100000);
        // The eleventh item, tag 0, is the only one on the second page.
        await(() -> rows.getAdapter().getItemCount() > 10);
        assertEquals(tag + " 0", list.songRequestsToDisplay.get(10).getString("songName"));

        ParseObject first = list.songRequestsToDisplay.get(0);
        // A row that has not been voted offers + REQUEST.
        Button vote = voteButton(rows, 0);
        assertEquals("+ REQUEST", vote.getText().toString());
        vote.performClick();
        // The wait ends when the button is visible again, and the server checks follow.
        await(() -> vote.getVisibility() == View.VISIBLE);
        // One more vote takes numRequests from 1 to 2, and the request joins the user's relation.
        assertEquals(2, ParseQuery.getQuery("SongRequest").get(first.getObjectId()).getInt("numRequests"));
        assertEquals(1, user.getRelation("userRequests").getQuery().count());
        // My requests shows only the request just voted; a second tap returns to the full list.
        click(host, R.id.songRequest_my_requests_button);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(first, list.songRequestsToDisplay.get(0));
        click(host, R.id.songRequest_my_requests_button);

        // Binding the same row again now offers - REQUEST.
        Button unvote = voteButton(rows, 0);
        assertEquals("- REQUEST", unvote.getText().toString());
        unvote.performClick();
        await(() -> unvote.getVisibility() == View.VISIBLE);
        // The unvote undoes both: 1 vote and an empty relation.
        assertEquals(1, ParseQuery.getQuery("SongRequest").get(first.getObjectId()).getInt("numRequests"));
        assertEquals(0, user.getRelation("userRequests").getQuery().count());

        // Back to the most requested first
        click(host, R.id.songRequest_newest_button);
        await(() -> rows.getAdapter().getItemCount() == 10);
        // Each row has at least as many votes as the row after it.
        for (int i = 1; i < 10; i++) {
            assertTrue(list.songRequestsToDisplay.get(i - 1).getInt("numRequests")
                    >= list.songRequestsToDisplay.get(i).getInt("numRequests"));
        }
    }

    @Test
    public void leavingTheRequestListWhileItLoadsCrashesNothing() throws Exception {
        signUpWithTerms();
        ActivityController<SongSelectActivity> host = openList(new SongRequestFragment());
        // The activity is torn down at once, while the first load is still pending.
        host.pause().stop().destroy();
        // The load's answers arrive after the list has gone
        settle(3000);
    }

    @Test
    public void signingInFromTheListShowsEachOwnRequestOnceAndAnUnvoteTakesItAway() throws Exception {
        ParseUser user = signUpWithTerms();
        ParseObject request = new ParseObject("SongRequest");
        request.put("songName", "Song " + System.nanoTime());
        request.put("songAuthor", "Author");
        request.put("songName_search", request.getString("songName").toLowerCase());
        request.put("songAuthor_search", "author");
        request.put("numRequests", 1);
        request.save();
        // The request is added to the user's relation and saved, so it is the user's own request
        // before the list opens signed out.
        user.getRelation("userRequests").add(request);
        user.save();
        ParseUser.logOut();
        SongRequestFragment list = new SongRequestFragment();
        ActivityController<SongSelectActivity> host = openList(list);
        // While signed out, the list offers sign-in, which starts the login screen for a result.
        click(host.get(), R.id.songRequest_signin_button);
        Intent login = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        host.pause().stop();
        // Signs in directly rather than through the login form, while the list is stopped.
        ParseUser.logIn(user.getUsername(), "secret1");
        // Back from the login screen: its result, then the list resumes
        host.restart().start();
        shadowOf(host.get()).receiveResult(login, Activity.RESULT_OK, null);
        host.resume();
        // After the loaded flag is set, settle gives any further loads two seconds to arrive, so a
        // doubled own request would show up.
        await(() -> list.requestsLoaded);
        settle(2000);

        RecyclerView rows = host.get().findViewById(R.id.songRequest_recyclerView);
        click(host.get(), R.id.songRequest_my_requests_button);
        // Exactly one row: the user's own request appears only once.
        assertEquals(1, rows.getAdapter().getItemCount());
        Button unvote = voteButton(rows, 0);
        assertEquals("- REQUEST", unvote.getText().toString());
        unvote.performClick();
        await(() -> unvote.getVisibility() == View.VISIBLE);
        assertEquals(0, ParseQuery.getQuery("SongRequest").get(request.getObjectId()).getInt("numRequests"));
        // Its vote drops to 0 and it leaves my requests.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailsLoadsOnTheNextScroll() throws Exception {
        ParseUser user = signUpWithTerms();
        String tag = saveElevenRequests();
        SongRequestFragment list = new SongRequestFragment();
        SongSelectActivity host = openList(list).get();
        RecyclerView rows = host.findViewById(R.id.songRequest_recyclerView);
        showNewestFirstPage(host, list, rows);

        // The session ends while the user scrolls, so the next page fails
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        // Waits for the current session and then deletes it on the server, so the signed-in user's
        // next page request is refused.
        session.waitForCompletion();
        session.getResult().delete();
        rows.scrollBy(0, 100000);
        await(() -> alertMessage() != null);
        // The failed page adds nothing, and the list stays at 10.
        assertEquals(10, rows.getAdapter().getItemCount());

        // Signing in again gives a new session.
        ParseUser.logIn(user.getUsername(), "secret1");
        // A small scroll back and then to the end again triggers the next-page load once more.
        rows.scrollBy(0, -50);
        rows.scrollBy(0, 100000);
        await(() -> rows.getAdapter().getItemCount() > 10);
        assertEquals(tag + " 0", list.songRequestsToDisplay.get(10).getString("songName"));
    }

    @Test
    public void clearingASearchThatFoundNothingShowsTheListAgain() throws Exception {
        signUpWithTerms();
        SongRequestFragment list = new SongRequestFragment();
        SongSelectActivity host = openList(list).get();
        await(() -> list.requestsLoaded);
        View rows = host.findViewById(R.id.songRequest_recyclerView);
        View onServer = host.findViewById(R.id.songRequest_search_on_server_button);
        View noResults = host.findViewById(R.id.songRequest_no_results_linearlayout);
        String nothing = "no such song " + System.nanoTime();

        // dispatchQuery sends the text to the list as the search box would; with no local match, a
        // button to search on the server appears.
        host.dispatchQuery(nothing);
        assertEquals(View.VISIBLE, onServer.getVisibility());
        host.dispatchQuery("");
        assertEquals(View.GONE, onServer.getVisibility());

        host.dispatchQuery(nothing);
        // The server search also finds nothing, so the no-results panel shows; clearing the query
        // must bring the rows back and hide that panel.
        onServer.performClick();
        await(() -> noResults.getVisibility() == View.VISIBLE);
        host.dispatchQuery("");
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, noResults.getVisibility());
    }

    /** The request button of a freshly bound row, as the list shows it now. */
    private static Button voteButton(RecyclerView rows, int position) {
        // Creating and binding a holder outside the RecyclerView's own layout reads the adapter's
        // current data for that position without waiting for a redraw; view type 0 is passed.
        SongRequestHolder holder = (SongRequestHolder) rows.getAdapter().onCreateViewHolder(rows, 0);
        rows.getAdapter().onBindViewHolder(holder, position);
        return holder.plusRequestButton;
    }

    /** A signed-in user who has accepted the terms, as the request list needs. */
    private static ParseUser signUpWithTerms() throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(newEmail());
        user.setPassword("secret1");
        // termsAccepted is set before signUp, so it is saved with the new account.
        user.put("termsAccepted", true);
        user.signUp();
        return user;
    }

    /** Eleven song requests, one vote each, named with a new tag and their number and with the search
     *  columns that SongRequestActivity writes; returns the tag. */
    private static String saveElevenRequests() throws ParseException {
        // The nanoTime in the tag keeps these rows apart from those of other tests on the same
        // server.
        String tag = "Song " + System.nanoTime();
        // Saved in order 0 to 10, so newest first puts 10 at the top, and the one extra row makes
        // a second page.
        for (int i = 0; i < 11; i++) {
            ParseObject request = new ParseObject("SongRequest");
            request.put("songName", tag + " " + i);
            request.put("songAuthor", "Author");
            request.put("songName_search", (tag + " " + i).toLowerCase());
            request.put("songAuthor_search", "author");
            request.put("numRequests", 1);
            request.save();
        }
        return tag;
    }

    /** Waits for the list, sorts it newest first and lays its first page of 10 out, ready to scroll. */
    private static void showNewestFirstPage(SongSelectActivity host, SongRequestFragment list, RecyclerView rows)
            throws InterruptedException {
        await(() -> list.requestsLoaded);
        click(host, R.id.songRequest_newest_button);
        await(() -> rows.getAdapter().getItemCount() == 10);
        // An exact 480 by 300 size gives the RecyclerView room to lay out rows, which scrollBy
        // needs in order to reach the end.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 300);
    }

    /** The request list in SongSelectActivity, whose search it registers with; no banner of its own. */
    private static ActivityController<SongSelectActivity> openList(SongRequestFragment list) {
        // With no shared banner view, the host shows no ad above the list.
        MultitouchView.singleAdView = null;
        ActivityController<SongSelectActivity> host = Robolectric.buildActivity(SongSelectActivity.class).setup();
        // commitNow adds the fragment synchronously, so its views exist when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return host;
    }

    private static String newEmail() {
        // nanoTime gives each call a different address.
        return "user" + System.nanoTime() + "@example.com";
    }

    private static void signUp(String email) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret1");
        // The email is set as well, so a password reset can find the account by its address.
        user.setEmail(email);
        user.signUp();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every main-looper task that is now due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown in this test; otherwise it returns the message
        // of the latest one, even if that alert has since closed.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Lets the server's answers arrive on the main looper for this long. */
    private static void settle(long millis) throws InterruptedException {
        // Unlike await, this always runs for the full time and checks no condition.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Lets the server's answers arrive on the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so one that already holds returns at once without
        // draining the looper.
        while (!condition.getAsBoolean()) {
            // Gives up after 20 seconds with a "timed out" failure.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
