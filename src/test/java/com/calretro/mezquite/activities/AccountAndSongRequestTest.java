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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.calretro.mezquite.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        click(login, R.id.login_register_button);
        type(login, R.id.login_email_textinput, email);
        type(login, R.id.login_password_textinput, "secret1");
        type(login, R.id.login_repeat_password_textinput, "secret1");
        click(login, R.id.login_email_button);
        idle();
        type(login, R.id.displaynamefragment_display_name_tv, "Ana");
        click(login, R.id.displaynamefragment_start_button);
        FragmentManager fragments = login.getSupportFragmentManager();
        await(() -> fragments.findFragmentByTag("termsAcceptFragment") != null);
        assertNull(fragments.findFragmentByTag("displayNameFragment"));
        CheckBox terms = login.findViewById(R.id.terms_terms_checkBox);
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals("https://apps.legal.example/terms-of-service/", links[0].getURL());
        click(login, R.id.terms_agree_to_all_checkbox);
        click(login, R.id.terms_start_button);
        assertTrue(login.isFinishing());
        ParseUser user = ParseUser.getCurrentUser();
        await(() -> !user.isDirty());

        ParseUser.logOut();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_email_textinput, email);
        type(again, R.id.login_password_textinput, "secret1");
        click(again, R.id.login_email_button);
        // The terms were accepted on the server, so no terms screen comes between
        await(again::isFinishing);
        ParseUser signedIn = ParseUser.getCurrentUser();
        assertEquals(email, signedIn.getUsername());
        assertEquals("Ana", signedIn.getString("displayname"));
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
        await(() -> alertMessage() != null);
        assertEquals("Error login in = Invalid username/password.", alertMessage());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.isFinishing());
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
        click(login, R.id.login_email_button);
        type(login, R.id.displaynamefragment_display_name_tv, "Ana");
        click(login, R.id.displaynamefragment_start_button);
        await(() -> alertMessage() != null);
        assertEquals("Account already exists for this username.", alertMessage());
        // The name dialog takes a new try
        assertEquals(View.VISIBLE, login.findViewById(R.id.displaynamefragment_start_button).getVisibility());
        assertTrue(login.findViewById(R.id.displaynamefragment_display_name_tv).isEnabled());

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
        click(login, R.id.login_email_button);
        assertEquals("Please enter a valid email address", alertMessage());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("displayNameFragment"));
        assertEquals("REGISTER", ((TextView) login.findViewById(R.id.login_email_button)).getText().toString());

        click(login, R.id.login_sign_in_button);
        click(login, R.id.login_link_forgot);
        assertEquals("Please enter valid email", alertMessage());

        SongRequestActivity request = Robolectric.buildActivity(SongRequestActivity.class).setup().get();
        type(request, R.id.songRequest_songArtistEditText, "Los Lobos");
        type(request, R.id.songRequest_songNameEditText, "  ");
        click(request, R.id.songRequest_send_fab);
        assertEquals("Please enter song and artist before submitting", alertMessage());
        assertFalse(request.isFinishing());
    }

    @Test
    public void cancelledFacebookAndGoogleSignInsLeaveTheFormUsable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_facebook_button);
        assertEquals("FACEBOOK", ((TextView) login.findViewById(R.id.login_facebook_button)).getText().toString());

        click(login, R.id.login_google_button);
        assertEquals("SIGNING IN...", ((TextView) login.findViewById(R.id.login_google_button)).getText().toString());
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
        assertTrue(mail.contains("\"to\":\"" + email + "\""));
    }

    @Test
    public void songRequestIsSavedWithItsSearchFieldsAndCountedForTheUser() throws Exception {
        signUp(newEmail());
        SongRequestActivity request = Robolectric.buildActivity(SongRequestActivity.class).setup().get();
        // Typed into the wrong fields, then swapped
        type(request, R.id.songRequest_songNameEditText, "Los Álamos");
        type(request, R.id.songRequest_songArtistEditText, " Canción Añeja ");
        click(request, R.id.songRequest_swap_imageButton);
        click(request, R.id.songRequest_send_fab);
        await(request::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        ParseUser user = ParseUser.getCurrentUser();
        ParseObject saved = user.getRelation("userRequests").getQuery().getFirst();
        assertEquals("Canción Añeja", saved.getString("songName"));
        assertEquals("Los Álamos", saved.getString("songAuthor"));
        assertEquals("cancion aneja", saved.getString("songName_search"));
        assertEquals("los alamos", saved.getString("songAuthor_search"));
        assertEquals(1, saved.getInt("numRequests"));
        assertEquals(1, ParseUser.getQuery().get(user.getObjectId()).getInt("songsRequested"));
    }

    private static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    private static void signUp(String email) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret1");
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Lets the server's answers arrive on the main looper until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
