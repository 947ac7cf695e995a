/*
 * Signs a user into a Parse backend by email and password, Facebook or Google, or registers a new
 * email account, then walks the user through terms acceptance before the activity finishes. Each
 * button tap goes through onClick, which sets the shared isLoggingIn guard and starts one
 * asynchronous flow. Email registration validates the form, asks for a display name in a fragment,
 * then signs up. Every successful path ends in createNewParseUser (new accounts) or
 * checkUserAccepted (returning users), both of which lead to the terms fragment or to
 * checkUserVerified. The loading, display-name and terms overlays are fragments stacked by tag in
 * one container, and the flags isLoggingIn, isRegistering and isAgreeing hold the screen state
 * between callbacks.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.mezquite.R;
import com.calretro.mezquite.fragments.DisplaynameFragment;
import com.calretro.mezquite.fragments.LoadingFragment;
import com.calretro.mezquite.fragments.TermsAcceptFragment;
import com.calretro.mezquite.utils.Constants;
import com.calretro.mezquite.utils.TanoUtils;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;

import bolts.Continuation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback target for the terms and display-name
 * fragments, so those fragments report back by calling termsAccepted, cancelChangeName and
 * displayNameDone on this activity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TermsAcceptFragment.OnFragmentInteractionListener, DisplaynameFragment.OnFragmentInteractionListener {
    /**
     * Log tag used by every Log.d call in the activity.
     */
    public static final String TAG = "LoginActivity";
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent and matched
     * again in onActivityResult to route the result.
     */
    public static final int RC_GOOGLE_LOGIN = 9001;
    /**
     * Created in loginGoogle and kept so logoutGoogle can sign out later; stays null until the
     * Google button has been used once, and logoutGoogle checks for that.
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Options built in loginGoogle that ask for an ID token and the email, both of which
     * parseAuthWithGoogle and the new-user branch read back from the account.
     */
    public GoogleSignInOptions gso;
    /**
     * Re-entry guard: each login entry point does nothing while it is true. It is set at the start
     * of a flow and cleared by hideLoading (and directly in the email login callback), so any path
     * that never reaches hideLoading leaves the buttons inert.
     */
    public boolean isLoggingIn = false;
    /**
     * Counts password reset requests the server accepted during this activity's life;
     * forgotPassword stops sending once it reaches 3, and failed requests do not increment it.
     */
    public int numberOfPassResets = 0;
    /**
     * Selects the email button's mode: showRegister sets it, showSignIn clears it, and loginButton
     * and changeEmailButtonText branch on it.
     */
    public boolean isRegistering = false;
    /**
     * True only while the terms fragment is on screen, between showTermsDialog and
     * hideTermsDialog; onBackPressed reads it to block leaving.
     */
    public boolean isAgreeing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null and
        // setOnClickListener throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_portrait);
        // All six controls share this activity as listener; onClick tells them apart by view id,
        // so a new button needs both a registration here and a case there.
        findViewById(R.id.login_email_button).setOnClickListener(this);
        findViewById(R.id.login_facebook_button).setOnClickListener(this);
        findViewById(R.id.login_google_button).setOnClickListener(this);
        findViewById(R.id.login_link_forgot).setOnClickListener(this);
        findViewById(R.id.login_sign_in_button).setOnClickListener(this);
        findViewById(R.id.login_register_button).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // While terms are pending the back press is swallowed, so the user must accept before the
        // screen can be left by back navigation.
        if (!isAgreeing)
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed fall through silently.
        switch (v.getId()) {
            case R.id.login_sign_in_button:
                showSignIn();
                break;
            case R.id.login_register_button:
                showRegister();
                break;
            case R.id.login_email_button:
                loginButton();
                break;
            case R.id.login_facebook_button:
                loginFB();
                break;
            case R.id.login_google_button:
                loginGoogle();
                break;
            case R.id.login_link_forgot:
                forgotPassword();
                break;
        }
    }

    /**
     * Switches the shared form into sign-in mode by clearing isRegistering, hiding the
     * repeat-password field and showing the forgot link, social buttons and divider that register
     * mode hides.
     */
    private void showSignIn() {
        isRegistering = false;
        findViewById(R.id.login_repeat_password_layout).setVisibility(View.GONE);
        findViewById(R.id.login_link_forgot).setVisibility(View.VISIBLE);
        findViewById(R.id.login_facebook_button).setVisibility(View.VISIBLE);
        findViewById(R.id.login_google_button).setVisibility(View.VISIBLE);
        findViewById(R.id.login_divider).setVisibility(View.VISIBLE);

        TextView registerTriangleTV = findViewById(R.id.login_register_triangle_tv);
        // The outgoing tab marker fades out in 100 ms while the incoming one fades in over 300 ms,
        // so the two never look fully visible together.
        registerTriangleTV.animate().alpha(0f).setDuration(100);

        TextView signInTriangleTV = findViewById(R.id.login_signin_triangle_tv);
        signInTriangleTV.animate().alpha(1f).setDuration(300);

        TextView emailButton = findViewById(R.id.login_email_button);
        // The label is set directly here; changeEmailButtonText produces the same text for this
        // mode when no login is running.
        emailButton.setText("SIGN IN");

        Button signInButton = findViewById(R.id.login_sign_in_button);
        // The two tab buttons swap colors with showRegister, which uses the same two values the
        // other way round, marking the active tab.
        signInButton.setTextColor(Color.parseColor("#800000"));

        Button registerButton = findViewById(R.id.login_register_button);
        registerButton.setTextColor(Color.parseColor("#999999"));

    }

    /**
     * Mirror of showSignIn: sets isRegistering so loginButton calls registerEmail, shows the
     * repeat-password field and hides the options that only apply to signing in.
     */
    private void showRegister() {
        isRegistering = true;
        findViewById(R.id.login_repeat_password_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.login_link_forgot).setVisibility(View.GONE);
        findViewById(R.id.login_facebook_button).setVisibility(View.GONE);
        findViewById(R.id.login_google_button).setVisibility(View.GONE);
        findViewById(R.id.login_divider).setVisibility(View.GONE);

        TextView registerTriangleTV = findViewById(R.id.login_register_triangle_tv);
        registerTriangleTV.animate().alpha(1f).setDuration(300);

        TextView signInTriangleTV = findViewById(R.id.login_signin_triangle_tv);
        signInTriangleTV.animate().alpha(0f).setDuration(100);

        TextView emailButton = findViewById(R.id.login_email_button);
        // Same text changeEmailButtonText gives for register mode with no login in progress.
        emailButton.setText("REGISTER");

        Button signInButton = findViewById(R.id.login_sign_in_button);
        signInButton.setTextColor(Color.parseColor("#999999"));

        Button registerButton = findViewById(R.id.login_register_button);
        registerButton.setTextColor(Color.parseColor("#800000"));


    }

    /**
     * Derives the email button label from the two flags, so it must be called after either flag
     * changes. For example isLoggingIn true and isRegistering false gives "SIGNING IN...", and
     * both false gives "SIGN IN".
     */
    private void changeEmailButtonText() {
        Button emailButton = findViewById(R.id.login_email_button);
        if (isLoggingIn) {
            if (isRegistering)
                emailButton.setText("REGISTERING...");
            else
                emailButton.setText("SIGNING IN...");
        } else {
            if (isRegistering)
                emailButton.setText("REGISTER");
            else
                emailButton.setText("SIGN IN");
        }
    }

    /**
     * Label for the Facebook button, in progress or idle; callers invoke it after changing
     * isLoggingIn, usually via hideLoading.
     */
    private void changeFBButtonText() {
        Button fbButton = findViewById(R.id.login_facebook_button);
        if (isLoggingIn)
            fbButton.setText("SIGNING IN...");
        else
            fbButton.setText("FACEBOOK");
    }

    /**
     * Same pattern as the Facebook label, for the Google button.
     */
    private void changeGoogleButtonText() {
        Button gButton = findViewById(R.id.login_google_button);
        if (isLoggingIn)
            gButton.setText("SIGNING IN...");
        else
            gButton.setText("GOOGLE");
    }

    /**
     * Entry point for the email button. The overlay is added before the flag is set, and the label
     * is refreshed after, so it reads as in progress before the registration or login branch runs.
     */
    private void loginButton() {
        if (!isLoggingIn) {
            // showLoading commits immediately, so the overlay can already be found and removed by
            // hideLoading if registerEmail rejects the input during this same call.
            showLoading();
            isLoggingIn = true;
            changeEmailButtonText();
            if (isRegistering) {
                registerEmail();
            } else {
                loginEmail();
            }
        }
    }

    /**
     * Validates the registration form without touching the server; on any rejection it removes the
     * overlay, which also clears isLoggingIn, and restores the idle label. On success the actual
     * sign-up waits for the display-name fragment to call displayNameDone.
     */
    private void registerEmail() {
        EditText emailET = findViewById(R.id.login_email_textinput);
        EditText passwordET = findViewById(R.id.login_password_textinput);
        EditText repeatPasswordET = findViewById(R.id.login_repeat_password_textinput);
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();
        String repeatPassword = repeatPasswordET.getText().toString();
        // The password comparison runs before the email check, so a form with both problems
        // reports only the mismatch. Two empty password fields compare equal and pass this check.
        if (!password.equals(repeatPassword)) {
            TanoUtils.showErrorAlert(this, "Passwords do not match please retry");
            hideLoading();
            changeEmailButtonText();
            return;
        }

        // The emptiness test short-circuits before the platform email pattern is applied.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            TanoUtils.showErrorAlert(this, "Please enter a valid email address");

            hideLoading();
            changeEmailButtonText();
            return;
        }

        // The overlay and isLoggingIn deliberately stay set here; they are cleared by
        // continueRegister's callback or by cancelChangeName.
        showUsernameDialog();
    }

    /**
     * Reads the form again, since registerEmail does not pass its values on, and signs up with the
     * email as both username and email. On success it writes the starter profile and removes the
     * name fragment; on failure it shows the server message and re-enables the name fragment so
     * the user can retry or cancel.
     */
    private void continueRegister(final String displayname) {
        EditText emailET = findViewById(R.id.login_email_textinput);
        EditText passwordET = findViewById(R.id.login_password_textinput);
        EditText repeatPasswordET = findViewById(R.id.login_repeat_password_textinput);
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        ParseUser user = new ParseUser();
        user.put("username", email);
        user.put("password", password);
        user.put("email", email);

        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // createNewParseUser works on ParseUser.getCurrentUser, which the successful
                    // sign-up has just set to this user.
                    createNewParseUser("email", displayname);
                    hideUsernameDialog();
                } else {
                    TanoUtils.showErrorAlert(LoginActivity.this, e.getLocalizedMessage());
                    ((DisplaynameFragment) getSupportFragmentManager().findFragmentByTag("displayNameFragment")).setLoading(false);
                }
                // Runs on both outcomes, clearing isLoggingIn and the overlay; the name fragment
                // itself stays only on failure.
                hideLoading();
                changeEmailButtonText();
            }
        });
    }

    /**
     * Logs in with the form's email and password. On success it reports RESULT_OK to the caller
     * and hands off to checkUserAccepted; on failure it returns RESULT_CANCELED with the server
     * message under the ERROR_DATA extra and shows it in an alert.
     */
    private void loginEmail() {
        EditText emailET = findViewById(R.id.login_email_textinput);
        EditText passwordET = findViewById(R.id.login_password_textinput);
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (user != null) {
                    Log.d(TAG, "done: SIGNED IN WITH EMAIL!");
                    Toast.makeText(LoginActivity.this, "Succesfully logged in!", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    // Continues to the terms check or, if terms were already accepted, to
                    // checkUserVerified, which finishes the activity.
                    checkUserAccepted();

                    // Records a login analytics event tagged with the method, the same pattern
                    // used for Facebook and Google logins.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "email");
                    mFirebaseAnalytics.logEvent("login", bundle);
                } else {
                    // A null user is taken to mean a non-null exception, whose code and message
                    // are read here.
                    Log.d(TAG, "done: Cannot login user e code = " + e.getCode() + "    e = " + e.getMessage());
                    Intent errorData = new Intent();
                    errorData.putExtra("ERROR_DATA", e.getMessage());
                    setResult(RESULT_CANCELED, errorData);
                    TanoUtils.showErrorAlert(LoginActivity.this, "Error login in = " + e.getMessage());
                }
                // Both outcomes reset the guard, overlay and label together so the button can be
                // pressed again.
                isLoggingIn = false;
                hideLoading();
                changeEmailButtonText();
            }
        });
    }

    /**
     * Facebook entry point; it does not add the loading overlay, only sets the guard and the
     * in-progress label. It proceeds only when no Parse user is logged in, asking for email read
     * permission.
     */
    private void loginFB() {
        if (!isLoggingIn) {
            isLoggingIn = true;
            changeFBButtonText();
            ParseUser currentUser = ParseUser.getCurrentUser();

            if (currentUser == null) {
                List<String> permissions = Arrays.asList("email");
                ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
                    @Override
                    public void done(final ParseUser fbParseUser, ParseException err) {
                        // A null user covers both a cancelled dialog and a failure; the exception
                        // is not inspected.
                        if (fbParseUser == null) {
                            Log.d(TAG, "FBdone: User cancelled FB login");
                            hideLoading();
                            changeFBButtonText();
                        } else if (fbParseUser.isNew()) {
                            Log.d(TAG, "done: THIS USER IS NEW!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            Log.d(TAG, "FBdone: New User signed up and logged in using FB");
                            doesFBUserAlreadyExist();
                        } else {
                            Log.d(TAG, "FBdone: User logged in previously through FB");
                            // Returning Facebook users only have missing profile fields filled in
                            // before the terms check.
                            getFBUserInfo();

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putString("method", "facebook");
                            mFirebaseAnalytics.logEvent("login", bundle);
                        }
                        // Make sure user doesnt stay logged in.
                        logoutFacebook();
                    }
                });
            }
        }
    }

    /**
     * Asks the Graph API for the Facebook account's email and looks for a Parse user already
     * holding it. With no match it treats this as a new sign-up, writing the starter profile and
     * then filling in profile details; with a match it shows an alert, deletes the just-created
     * Facebook-linked user and logs out.
     */
    private void doesFBUserAlreadyExist() {
        Log.d(TAG, "doesFBUserAlreadyExist: Check to see if exists");
        // The request captures the current access token now, which is why loginFB can call
        // logoutFacebook right after this method returns without breaking the request.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // getString throws JSONException when the email field is absent, as when the
                    // permission was declined; the catch below then restores the button.
                    final String email = object.getString("email");
                    Log.d(TAG, "onCompleted: Got email from FB = " + email);

                    ParseUser.getQuery().whereEqualTo("email", email).getFirstInBackground(new GetCallback<ParseUser>() {
                        @Override
                        public void done(ParseUser object, ParseException e) {
                            // Only the returned object is checked, so a query that ends with an
                            // error and no object also takes the new-account branch.
                            if (object == null) {
                                Log.d(TAG, "done: THIS IS A NEW ACCOUNT ");
                                createNewParseUser("facebook", null);
                                getFBUserInfo();
                            } else {
                                Log.d(TAG, "done: USER PREVIOUSLY SIGNED UP WITH EMAIL PLEASE USE EMAIL TO LOGIN, THEN LINK ACCOUNT");
                                TanoUtils.showErrorAlert(LoginActivity.this, "USER PREVIOUSLY SIGNED UP WITH EMAIL " + email + " PLEASE USE EMAIL TO LOGIN, THEN LINK FACEBOOK ACCOUNT");
                                Log.d(TAG, "done: Got object = " + object);
                                // Deletes the current user, the Facebook-linked one created
                                // moments ago, not the matching email account found by the query.
                                ParseUser currentUser = ParseUser.getCurrentUser();
                                currentUser.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Log.d(TAG, "done: FB USER DELETED!!!");
                                    }
                                });

                                // Logging out without waiting for the delete callback; the delete
                                // was issued before this call.
                                ParseUser.logOutInBackground();
                                hideLoading();
                                changeFBButtonText();
                            }
                        }
                    });
                } catch (JSONException e) {
                    hideLoading();
                    changeFBButtonText();
                    e.printStackTrace();
                }
            }
        });
        // The requested fields limit the Graph response to what this method reads.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches name, email and profile picture from the Graph API and copies them onto the current
     * Parse user only where the user lacks them. If nothing was missing it skips the save and goes
     * straight to checkUserAccepted; otherwise it saves first and only continues if the save
     * succeeds.
     */
    private void getFBUserInfo() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                Log.d(TAG, "onCompleted: JSONobject = " + object);
                Log.d(TAG, "onCompleted: Graphresponse = " + response);
                try {
                    // The value is discarded; the call still throws if the id is missing, sending
                    // control to the catch.
                    object.getString("id");
                    String name = object.getString("name");
                    String email = object.getString("email");
                    // The picture URL is nested two levels deep, as picture.data.url, in the Graph
                    // response.
                    JSONObject picture = object.getJSONObject("picture");
                    JSONObject pictureData = picture.getJSONObject("data");
                    String pictureUrl = pictureData.getString("url");

                    ParseUser currentUser = ParseUser.getCurrentUser();
                    boolean needUpdate = false;
                    // Email, username, name and display name are written together and only when no
                    // email is stored yet. For example a returning user who already has an email
                    // and a photo gets needUpdate false and no save.
                    if (currentUser.getEmail() == null && !email.isEmpty()) {
                        needUpdate = true;
                        currentUser.put("username", email);
                        currentUser.put("email", email);
                        currentUser.put("name", name);
                        currentUser.put("displayname", name);
                    }
                    // Independent of the email block, so a user with an email but no photo still
                    // gets the picture URL saved.
                    if (currentUser.get("photoUrl") == null && !pictureUrl.isEmpty()) {
                        needUpdate = true;
                        currentUser.put("photoUrl", pictureUrl);
                    }
                    if (needUpdate) {
                        currentUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    Log.d(TAG, "done: SAVEF FB USER INFO SUCESSFULLY!");
                                    checkUserAccepted();
                                } else {
                                    // On a failed save the overlay and label are restored, but
                                    // checkUserAccepted is not called, so the user stays on the
                                    // login screen.
                                    Log.d(TAG, "done: ERROR SAVING INFO e =" + e.getMessage());
                                }
                                hideLoading();
                                changeFBButtonText();
                            }
                        });
                    } else {
                        hideLoading();
                        changeFBButtonText();

                        checkUserAccepted();
                    }
                } catch (JSONException e) {
                    hideLoading();
                    changeFBButtonText();
                    e.printStackTrace();
                }
                // Clears the Facebook session after every response, including failures, once this
                // request no longer needs the token.
                logoutFacebook();
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email, picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Google entry point: builds sign-in options that request an ID token for the app's web client
     * id plus the email, then launches the sign-in activity. The result comes back through
     * onActivityResult under RC_GOOGLE_LOGIN. Like loginFB it skips the flow when a Parse user is
     * already logged in.
     */
    private void loginGoogle() {
        if (!isLoggingIn) {
            isLoggingIn = true;
            changeGoogleButtonText();
            ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                // The ID token requested here is what parseAuthWithGoogle sends to Parse as
                // id_token.
                builder.requestIdToken(getString(R.string.web_client_id));
                builder.requestEmail();
                gso = builder.build();

                // Storing the client on the field lets logoutGoogle reach the same client after
                // authentication.
                mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_GOOGLE_LOGIN);
            }
        }
    }

    /**
     * Clears the Facebook session only when one exists.
     */
    private void logoutFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Signs the stored Google client out; the listener runs on the main thread and only logs
     * completion.
     */
    private void logoutGoogle() {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d(TAG, "onComplete: Signed out of Google ");
                        }
                    });
        }
    }

    /**
     * Exchanges the Google ID token and account id for a Parse session through the "google" auth
     * provider. The continuation runs on a background executor, which is why the faulted and
     * returning-user branches post their UI work with runOnUiThread. New users get their profile
     * copied from the Google account and saved; if the save fails the new user is deleted and
     * logged out.
     */
    private void parseAuthWithGoogle(GoogleSignInAccount account) {
        Log.d(TAG, "parseAuthWithGoogle: got Account = " + account);
        Log.d(TAG, "parseAuthWithGoogle: getDisplayName = " + account.getDisplayName());
        Log.d(TAG, "parseAuthWithGoogle: getFamilyName = " + account.getFamilyName());
        Log.d(TAG, "parseAuthWithGoogle: getEmail = " + account.getEmail());
        Log.d(TAG, "parseAuthWithGoogle: getId = " + account.getId());
        Log.d(TAG, "parseAuthWithGoogle: getAccount = " + account.getAccount());
        Log.d(TAG, "parseAuthWithGoogle: getPhotoUrl = " + account.getPhotoUrl());

        Map<String, String> googleData = new HashMap<>();
        // Parse's third-party login takes a map of auth data; these two keys are what the "google"
        // provider is given.
        googleData.put("id_token", account.getIdToken());
        googleData.put("id", account.getId());

        ParseUser.logInWithInBackground("google", googleData).continueWith(new Continuation<ParseUser, Void>() {
            @Override
            public Void then(final bolts.Task<ParseUser> task) {
                if (task.isCancelled()) {
                    Log.d(TAG, "then: Task cancelled");
                    hideLoading();
                    changeGoogleButtonText();
                } else if (task.isFaulted()) {
                    Log.d(TAG, "then: Save FAIL. e = " + task.getError());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, task.getError().toString(), Toast.LENGTH_SHORT).show();
                            hideLoading();
                            changeGoogleButtonText();
                        }
                    });
                } else {
                    final ParseUser parseUser = task.getResult();
                    Log.d(TAG, "then: SUCCESS! userId = " + parseUser.getObjectId() + " username = " + parseUser.getUsername() + " email = " + parseUser.getEmail() + " photoUrl = " + account.getPhotoUrl());
                    // A new Parse user has no profile yet, so the Google account's fields are
                    // copied in before the first save.
                    if (parseUser.isNew()) {
                        Log.d(TAG, "then: Google User is new!");
                        parseUser.put("email", account.getEmail());
                        parseUser.put("username", account.getEmail());
                        // The full name joins given and family names with one space, e.g. "Ana"
                        // and "Ruiz" give "Ana Ruiz"; the display name comes separately from the
                        // account.
                        parseUser.put("name", account.getGivenName() + " " + account.getFamilyName());
                        parseUser.put("displayname", account.getDisplayName());
                        // Google may return no photo URL, in which case photoUrl is left unset.
                        if (account.getPhotoUrl() != null) {
                            parseUser.put("photoUrl", account.getPhotoUrl().toString());
                        }
                        parseUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    Log.d(TAG, "done: Sign in success!! New user email");
                                    hideLoading();
                                    changeGoogleButtonText();
                                    // The starter profile is written after the UI is restored; its
                                    // own save then opens the terms fragment.
                                    createNewParseUser("google", null);
                                } else {
                                    Log.d(TAG, "done: error = " + e.getMessage() + "  code = " + e.getCode());
                                    // Duplicate email or username codes mean the address already
                                    // belongs to an email-registered account; any other code shows
                                    // the server message.
                                    switch (e.getCode()) {
                                        // These errors codes are email exists, please use email to log in.
                                        case ParseException.EMAIL_TAKEN:
                                        case ParseException.USERNAME_TAKEN:
                                            Log.d(TAG, "done: USER PREVIOUSLY SIGNED UP WITH EMAIL PLEASE USE EMAIL TO LOGIN, THEN LINK GOOGLE ACCOUNT.");
                                            TanoUtils.showErrorAlert(LoginActivity.this, "USER PREVIOUSLY SIGNED UP WITH EMAIL " + parseUser.getEmail() + " PLEASE USE EMAIL TO LOGIN, THEN LINK ACCOUNT");
                                            break;
                                        default:
                                            TanoUtils.showErrorAlert(LoginActivity.this, e.getMessage());
                                            break;
                                    }
                                    // Removes the Google-linked user created by this login, then
                                    // logs out in its callback so the UI is restored only once
                                    // both calls have finished.
                                    ParseUser currentUser = ParseUser.getCurrentUser();
                                    currentUser.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            Log.d(TAG, "done: delete done!");
                                            ParseUser.logOutInBackground(new LogOutCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    Log.d(TAG, "done: logout done!");
                                                    hideLoading();
                                                    changeGoogleButtonText();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        Log.d(TAG, "then: Not new google usr....");
                        // checkUserAccepted touches fragments, so it is posted to the UI thread
                        // from this background continuation.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkUserAccepted();
                            }
                        });
                        // Read only for the log line below.
                        Object authData = ParseUser.getCurrentUser().get("authData");
                        Log.d(TAG, "then: authData = " + authData);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("method", "google");
                        mFirebaseAnalytics.logEvent("login", bundle);
                    }
                }
                // Make sure user doesnt stay logged in.
                logoutGoogle();
                // The continuation's Void type requires an explicit null return.
                return null;
            }

        }, bolts.Task.BACKGROUND_EXECUTOR, null);

    }

    /**
     * Writes the starting profile of a new account onto the current Parse user and logs a sign_up
     * analytics event with the given method. Counters start at 0, level at 1 and termsAccepted at
     * false, so the only way forward after a successful save is the terms fragment. It must run
     * after sign-up or login has made this user current.
     */
    private void createNewParseUser(String signUpMethod, String displayname) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("method", signUpMethod);
        mFirebaseAnalytics.logEvent("sign_up", bundle);

        ParseUser parseUser = ParseUser.getCurrentUser();
        parseUser.put("level", 1);
        parseUser.put("songsPlayed", 0);
        parseUser.put("songsLoaded", 0);
        parseUser.put("songsRequested", 0);
        parseUser.put("timesOpenedApp", 0);
        parseUser.put("points", 0);
        parseUser.put("userStatus", Constants.USER_STATUS_NORMAL);
        parseUser.put("termsAccepted", false);
        // Social sign-ups pass null, which leaves any display name already set from the provider
        // profile in place.
        if (displayname != null) {
            parseUser.put("displayname", displayname);
        }
        parseUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.d(TAG, "done: New user info saved succesfully!!");
                    // Registration continues only through TermsAcceptFragment calling
                    // termsAccepted.
                    showTermsDialog();
                } else {
                    Log.d(TAG, "done: Errpr saving user info, e = " + e.getMessage());
                    // On a failed save the user stays logged in without a saved profile and no
                    // terms fragment is shown.
                    TanoUtils.showErrorAlert(LoginActivity.this, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Validates the typed email and asks Parse to send a reset message, capped by
     * numberOfPassResets. For example with the counter at 2, a successful request raises it to 3
     * and the next tap returns without sending or showing anything.
     */
    private void forgotPassword() {
        EditText emailET = findViewById(R.id.login_email_textinput);
        final String email = emailET.getText().toString();
        if (email.isEmpty() ||
                !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            TanoUtils.showErrorAlert(this, "Please enter valid email");
        } else {
            // The cap is checked after validation, so an invalid email still gets its alert even
            // once the cap is reached.
            if (numberOfPassResets >= 3) {
                return;
            }
            ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        TanoUtils.showInfoAlert(LoginActivity.this, "Password reset request sent to " + email + " Please check your spam folder!");
                        numberOfPassResets++;
                    } else {
                        Log.d(TAG, "done: error = " + e.getLocalizedMessage());
                        TanoUtils.showErrorAlert(LoginActivity.this, "Error = " + e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Final step of every successful flow: with no current user it does nothing, otherwise it
     * finishes the activity either directly when emailVerified is true or through
     * showVerifiedDialog.
     */
    private void checkUserVerified() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser == null)
            return;
        else if (parseUser.getBoolean("emailVerified"))
            finish();
        else
            showVerifiedDialog();
    }

    /**
     * Fetches the current user from the server so the emailVerified flag is current, then triggers
     * a new verification email by saving a throwaway address and restoring the real one.
     */
    private void resendVerificationEmail() {
        if (ParseUser.getCurrentUser() != null) {
            ParseUser currentUser = ParseUser.getCurrentUser();
            currentUser.fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    if (!currentUser.getBoolean("emailVerified")) {
                        // The real address is captured before the first save so the second save
                        // can put it back.
                        final String currentMail = currentUser.getEmail();
                        if (currentMail.isEmpty()) {
                            Log.d(TAG, "resendVerificationEmail: Please set email");
                        } else {
                            // Changing the email and restoring it makes the server send the verification email again
                            currentUser.put("email", Integer.toString(new Random().nextInt()) + "validate@validate.com");
                            // The restore happens in the first save's callback, so the two changes
                            // reach the server in order.
                            currentUser.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    ParseUser.getCurrentUser().put("email", currentMail);
                                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            Log.d(TAG, "done: Email resent!");
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // A verified user needs no new email, so nothing is saved.
                        Log.d(TAG, "done: User is already verified!");
                    }
                }
            });
        }
    }

    /*
     * Dialog Methods
     * */

    private void showVerifiedDialog() {
        // Ends the activity, the same result as the verified branch of checkUserVerified.
        finish();
    }

    /**
     * Adds DisplaynameFragment to the shared overlay container under the tag that continueRegister
     * and hideUsernameDialog look it up by; commit is scheduled rather than immediate.
     */
    private void showUsernameDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.login_terms_container, DisplaynameFragment.newInstance(), "displayNameFragment");
        fragmentTransaction.commit();
    }

    /**
     * Removes the display-name fragment found by its tag; it expects the fragment to be present.
     */
    private void hideUsernameDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment displayNameFragment = fragmentManager.findFragmentByTag("displayNameFragment");
        fragmentTransaction.remove(displayNameFragment);
        fragmentTransaction.commit();
    }

    /**
     * Sets isAgreeing first so back presses are ignored from the moment the terms fragment is
     * requested.
     */
    private void showTermsDialog() {
        isAgreeing = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.login_terms_container, TermsAcceptFragment.newInstance(null, null), "termsAcceptFragment");
        fragmentTransaction.commit();
    }

    /**
     * Clears isAgreeing so back works again and removes the terms fragment by the tag
     * showTermsDialog used.
     */
    private void hideTermsDialog() {
        isAgreeing = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment termsFragment = fragmentManager.findFragmentByTag("termsAcceptFragment");
        fragmentTransaction.remove(termsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Adds the loading overlay in the same container used for the dialogs. The immediate commit
     * makes the fragment findable by tag at once, so a hideLoading call later in the same pass, as
     * in a rejected registration form, can remove it.
     */
    private void showLoading() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.login_terms_container, LoadingFragment.newInstance(), "loadingFragment");
        // Commit right away instead of scheduling the transaction
        fragmentTransaction.commitNow();
    }

    /**
     * Also clears isLoggingIn, so every path that calls it re-enables the login buttons. The null
     * check lets the Facebook and Google paths call it even though they never add the overlay.
     */
    private void hideLoading() {
        isLoggingIn = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment loadingFragment = fragmentManager.findFragmentByTag("loadingFragment");
        if (loadingFragment != null) {
            fragmentTransaction.remove(loadingFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void termsAccepted() {
        hideTermsDialog();
        ParseUser currentUser = ParseUser.getCurrentUser();
        currentUser.put("termsAccepted", true);
        currentUser.saveInBackground();
        checkUserVerified();

    }

    /**
     * Join point after any successful login of an existing user: accepted terms lead on to
     * checkUserVerified, otherwise the terms fragment is shown. A null current user ends the flow
     * with no UI change.
     */
    private void checkUserAccepted() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null)
            return;
        else if (currentUser.getBoolean("termsAccepted")) {
            checkUserVerified();
        } else {
            showTermsDialog();
        }
    }

    @Override
    public void cancelChangeName() {
        hideUsernameDialog();
        hideLoading();
        changeEmailButtonText();
    }

    @Override
    public void displayNameDone(String displayname) {
        continueRegister(displayname);
    }

    /*
     * Request result Methods
     * */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to ParseFacebookUtils first, which is what completes the Facebook
        // login started in loginFB; only the Google request code is handled here directly.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: erquesCode = " + requestCode);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_LOGIN) {
            // Extracts the signed-in account from the sign-in result; errors surface when the
            // task's result is read.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResultGoogle(task);
        }
    }

    /**
     * getResult with ApiException.class throws when Google sign-in failed or was cancelled; that
     * path and a null account both restore the Google button, and a valid account moves on to
     * parseAuthWithGoogle.
     */
    private void handleSignInResultGoogle(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                parseAuthWithGoogle(account);
            } else {
                Log.d(TAG, "handleSignInResult: Account null!");
                hideLoading();
                changeGoogleButtonText();
            }
        } catch (ApiException e) {
            hideLoading();
            changeGoogleButtonText();
            e.printStackTrace();
            Log.d(TAG, "handleSignInResult: FAILED SIGN IN code = " + e.getStatusCode());
        }
    }
}
