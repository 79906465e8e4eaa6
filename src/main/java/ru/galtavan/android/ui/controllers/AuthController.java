/*
 * Runs sign-in in two ways. On the phone path, a signed SMS request is sent, the phone is stored
 * in the args so the code step survives recreation, and then phone and code are traded for a
 * token. On the social path, the network's SDK logs in, the backend's OAuth app data is fetched,
 * and the network token is converted into a backend token; for Google, an access token is first
 * obtained from the server auth code. Both paths end in signedIn, which stores the token, loads
 * the profile and leaves the screen.
 */
package ru.galtavan.android.ui.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.vicmikhailau.maskededittext.MaskedEditText;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.CodeResponse;
import ru.galtavan.android.data.remote.model.ConvertToken;
import ru.galtavan.android.data.remote.model.GoogleToken;
import ru.galtavan.android.data.remote.model.OauthData;
import ru.galtavan.android.data.remote.model.OauthToken;
import ru.galtavan.android.data.remote.model.Profile;
import ru.galtavan.android.data.remote.model.SmsCodeRequest;
import ru.galtavan.android.data.remote.model.TokenRequest;
import ru.galtavan.android.data.remote.model.TokenResponse;
import ru.galtavan.android.service.MyFirebaseInstanceIDService;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.SocAvatarAndDataLoader;
import ru.galtavan.android.utils.SocialNetworksHelper;
import ru.galtavan.android.utils.StringUtils;

/**
 * Sign in by phone and SMS code, or through VK, Facebook or Google. A social account without a
 * phone goes to ProfileController.newInstance(true), which sends the code and comes back here with
 * newInstance(phone, true).
 */
public class AuthController extends BaseController implements View.OnClickListener {

    /**
     * Argument keys. The phone entry is rewritten after a code is sent, so a recreated controller
     * reopens on the code step.
     */
    private static final String EXTRA_PHONE = "EXTRA_PHONE";
    private static final String EXTRA_FROM_SOC_AUTH = "EXTRA_FROM_SOC_AUTH";

    /**
     * Request code of the Google sign-in intent; onActivityResult routes that result by it.
     */
    static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;

    /**
     * Backend names sent as OauthToken.backend to the convert endpoint; askPhone also uses them to
     * choose which network's user data to fetch.
     */
    static final String BACKEND_VK = "vk-oauth2";
    static final String BACKEND_FACEBOOK = "facebook";
    static final String BACKEND_GOOGLE = "google-oauth2";

    /**
     * True when the screen came from the social flow; getToken then authorizes the code check with
     * the stored social token.
     */
    boolean fromSocAuth;
    /**
     * The phone the code was sent to; null while the phone step is shown.
     */
    String phone;

    /**
     * Created on each Facebook tap and kept so that onActivityResult can pass the login result to
     * it; null until the first tap.
     */
    CallbackManager facebookCallbackManager;

    protected LinearLayout phoneContainer;
    protected MaskedEditText phoneEditText;
    protected TextInputLayout phoneInputLayout;
    protected Button sendCodeButton;
    protected LinearLayout codeContainer;
    protected TextView codeSentTextView;
    protected EditText codeEditText;
    protected TextInputLayout codeInputLayout;
    protected Button signInButton;
    protected LinearLayout socialContainer;

    public AuthController(Bundle args) {
        super(args);
    }

    public static AuthController newInstance() {
        return new AuthController(new Bundle());
    }

    public static AuthController newInstance(String phone, boolean fromSocAuth) {
        Bundle b = new Bundle();
        b.putString(EXTRA_PHONE, phone);
        b.putBoolean(EXTRA_FROM_SOC_AUTH, fromSocAuth);
        return new AuthController(b);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.title_auth);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_auth;
    }

    @Override
    protected void onViewBound(View view) {
        // The args are read on every view bind, so the phone and the current step come back after
        // the view is recreated.
        fromSocAuth = getArgs().getBoolean(EXTRA_FROM_SOC_AUTH);
        phone = getArgs().getString(EXTRA_PHONE);
        toolbar = view.findViewById(R.id.toolbar);
        phoneContainer = view.findViewById(R.id.auth_phone_container);
        phoneEditText = view.findViewById(R.id.phone_editText);
        phoneInputLayout = view.findViewById(R.id.phone_inputLayout);
        sendCodeButton = view.findViewById(R.id.auth_send_code_button);
        sendCodeButton.setOnClickListener(this);
        codeContainer = view.findViewById(R.id.auth_code_container);
        codeSentTextView = view.findViewById(R.id.auth_code_sent_textView);
        codeEditText = view.findViewById(R.id.auth_code_editText);
        codeInputLayout = view.findViewById(R.id.auth_code_inputLayout);
        signInButton = view.findViewById(R.id.auth_sign_in_button);
        signInButton.setOnClickListener(this);
        socialContainer = view.findViewById(R.id.auth_social_container);
        view.findViewById(R.id.auth_vk_button).setOnClickListener(this);
        view.findViewById(R.id.auth_facebook_button).setOnClickListener(this);
        view.findViewById(R.id.auth_google_button).setOnClickListener(this);
        updateStep();
    }

    /**
     * Shows the phone step and the social buttons until a code has been sent, then the code step.
     */
    private void updateStep() {
        // A non-null phone selects the code step, so newInstance(phone, true) opens directly on
        // the code entry and newInstance() opens on the phone entry.
        boolean codeStep = phone != null;
        phoneContainer.setVisibility(codeStep ? View.GONE : View.VISIBLE);
        socialContainer.setVisibility(codeStep ? View.GONE : View.VISIBLE);
        codeContainer.setVisibility(codeStep ? View.VISIBLE : View.GONE);
        if (codeStep) codeSentTextView.setText(getResources().getString(R.string.auth_code_sent, phone));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.auth_send_code_button) {
            sendCode();
        } else if (view.getId() == R.id.auth_sign_in_button) {
            getToken();
        } else if (view.getId() == R.id.auth_vk_button) {
            // The VK login result comes back through onActivityResult.
            VKSdk.login(getActivity());
        } else if (view.getId() == R.id.auth_facebook_button) {
            // The callback is registered before the login starts, so the result delivered through
            // onActivityResult has a handler.
            facebookCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    signInSocial(BACKEND_FACEBOOK, loginResult.getAccessToken().getToken());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
            // Only the public_profile read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("public_profile"));
        } else if (view.getId() == R.id.auth_google_button) {
            // The server auth code is asked for the web client that googleOauthToken trades it with.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(getResources().getString(R.string.google_client_id))
                    .build();
            // Started from the activity, so the result comes back through MainActivity.onActivityResult.
            getActivity().startActivityForResult(GoogleSignIn.getClient(getActivity(), options).getSignInIntent(), GOOGLE_SIGN_IN_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            // For this request code the result is consumed here and never offered to Facebook or
            // VK; a failed or cancelled sign-in task simply returns.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) signInSocial(BACKEND_GOOGLE, task.getResult().getServerAuthCode());
            return;
        }
        // Facebook's manager is offered the result first; if it doesn't claim it, the result goes
        // to the VK SDK.
        if (facebookCallbackManager != null && facebookCallbackManager.onActivityResult(requestCode, resultCode, data)) return;
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                signInSocial(BACKEND_VK, res.accessToken);
            }

            @Override
            public void onError(VKError error) {
            }
        });
    }

    private void sendCode() {
        final SmsCodeRequest r = new SmsCodeRequest();
        // Built as ProfileController builds it: +7 and the unmasked digits, hash of key, timestamp
        // in seconds and phone.
        r.setPhone("+7" + phoneEditText.getUnMaskedText());
        // A random key for each request makes the hash differ even for the same phone within the
        // same second.
        r.setKey(UUID.randomUUID().toString());
        r.setTimestamp(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
        // The three parts are joined with no separators, so the server must concatenate them the
        // same way to match the hash.
        r.setHash(StringUtils.getHash(r.getKey() + r.getTimestamp() + r.getPhone()));
        executeRequest(ApiFactory.getService().sendSmsCode(r), new RequestRunner.OnResponseListener<CodeResponse>() {
            @Override
            public void onResponse(RequestRunner.Response<CodeResponse> response) {
                // The phone is taken from the request rather than read again from the field, so
                // the code step shows and verifies the number the code was sent to.
                phone = r.getPhone();
                getArgs().putString(EXTRA_PHONE, phone);
                phoneInputLayout.setErrorEnabled(false);
                updateStep();
            }

            @Override
            public void onError(RequestRunner.Error error) {
                error.showErrors = false;
                // The server's message appears inline under the phone field until a later
                // successful send turns the error off.
                phoneInputLayout.setErrorEnabled(true);
                phoneInputLayout.setError(error.message);
            }
        });
    }

    private void getToken() {
        TokenRequest r = new TokenRequest();
        r.setPhone(phone);
        r.setCode(StringUtils.getText(codeEditText.getText()));
        // After a social sign-in the code is checked with the social token, not a session token.
        Call<TokenResponse> call = fromSocAuth
                ? ApiFactory.getService().getToken(r, "Bearer " + App.getPrefs().read(PrefsConstants.USER_TOKEN_FROM_SOC_AUTH))
                : ApiFactory.getService().getToken(r);
        // A successful check goes straight to signedIn with the returned token; a failure shows
        // the message under the code field.
        executeRequest(call, new RequestRunner.OnResponseListener<TokenResponse>() {
            @Override
            public void onResponse(RequestRunner.Response<TokenResponse> response) {
                signedIn(response.data);
            }

            @Override
            public void onError(RequestRunner.Error error) {
                error.showErrors = false;
                codeInputLayout.setErrorEnabled(true);
                codeInputLayout.setError(error.message);
            }
        });
    }

    /**
     * Trades a social token (for Google, a server auth code) for the backend's bearer token, then
     * signs in if the account has a phone, else fills the profile from the network and asks for one.
     */
    private void signInSocial(final String backend, final String token) {
        // Only the first OAuth app entry is used; a missing or empty list ends the flow with no
        // further call.
        executeRequest(ApiFactory.getService().getOauthData(), new RequestRunner.OnResponseListener<List<OauthData>>() {
            @Override
            public void onResponse(RequestRunner.Response<List<OauthData>> response) {
                if (response.data == null || response.data.isEmpty()) return;
                final OauthData app = response.data.get(0);
                if (!BACKEND_GOOGLE.equals(backend)) {
                    convertToken(app, backend, token);
                    return;
                }
                // The Google server auth code goes to the token endpoint with grant type
                // authorization_code, the client id and the client secret; the access token that
                // comes back is what the backend converts.
                executeRequest(ApiFactory.getService().googleOauthToken("authorization_code",
                        getResources().getString(R.string.google_client_id),
                        getResources().getString(R.string.google_client_secret), token), new RequestRunner.OnResponseListener<GoogleToken>() {
                    @Override
                    public void onResponse(RequestRunner.Response<GoogleToken> response) {
                        convertToken(app, backend, response.data.accessToken);
                    }

                    @Override
                    public void onError(RequestRunner.Error error) {
                    }
                });
            }

            @Override
            public void onError(RequestRunner.Error error) {
            }
        });
    }

    private void convertToken(OauthData app, final String backend, String token) {
        OauthToken t = new OauthToken();
        t.backend = backend;
        t.clientId = app.clientId;
        t.clientSecret = app.clientSecret;
        t.token = token;
        executeRequest(ApiFactory.getService().oauthConvertToken(t), new RequestRunner.OnResponseListener<ConvertToken>() {
            @Override
            public void onResponse(RequestRunner.Response<ConvertToken> response) {
                // Stored so that getToken can use it when the flow comes back through the profile
                // screen with a phone.
                App.getPrefs().write(PrefsConstants.USER_TOKEN_FROM_SOC_AUTH, response.data.accessToken);
                executeRequest(ApiFactory.getService().bearerAndPhone("Bearer " + response.data.accessToken), new RequestRunner.OnResponseListener<TokenResponse>() {
                    @Override
                    public void onResponse(RequestRunner.Response<TokenResponse> response) {
                        // A reply with a token signs in directly; an empty or missing token sends
                        // the user off to add a phone.
                        if (response.data != null && !TextUtils.isEmpty(response.data.getToken())) {
                            signedIn(response.data);
                        } else {
                            askPhone(backend);
                        }
                    }

                    @Override
                    public void onError(RequestRunner.Error error) {
                    }
                });
            }

            @Override
            public void onError(RequestRunner.Error error) {
            }
        });
    }

    /**
     * The network's name, birthday and avatar go to prefs (SocAvatarAndDataLoader), then the
     * profile screen asks for the phone.
     */
    private void askPhone(String backend) {
        // Cleared first, so user data left from an earlier attempt can't be applied to this
        // account.
        SocialNetworksHelper.user = null;
        SocialNetworksHelper.SocialAuthProcessListener listener = new SocialNetworksHelper.SocialAuthProcessListener() {
            @Override
            public void onGetUserDataFromSocialComplete(SocialNetworksHelper.User user) {
                if (user != null) {
                    SocialNetworksHelper.user = user;
                    SocAvatarAndDataLoader.saveAndSend(user);
                }
                // Both outcomes open the profile screen in phone-asking mode, whether or not the
                // network data arrived.
                run(() -> replace(ProfileController.newInstance(true)));
            }

            @Override
            public void onError() {
                run(() -> replace(ProfileController.newInstance(true)));
            }
        };
        if (BACKEND_VK.equals(backend)) {
            SocialNetworksHelper.getUserDataFromVK(listener);
        } else if (BACKEND_FACEBOOK.equals(backend)) {
            SocialNetworksHelper.getUserDataFromFB(listener);
        } else {
            // For Google no user data is fetched here, so the profile screen opens at once.
            replace(ProfileController.newInstance(true));
        }
    }

    private void signedIn(TokenResponse tokenResponse) {
        App.getPrefs().write(PrefsConstants.USER_TOKEN, tokenResponse.getToken());
        // The user id is written only when present; a null leaves the stored value unchanged.
        if (tokenResponse.getUserId() != null) App.getPrefs().write(PrefsConstants.USER_ID, tokenResponse.getUserId());
        executeRequest(ApiFactory.getService().getProfile(), new RequestRunner.OnResponseListener<Profile>() {
            @Override
            public void onResponse(RequestRunner.Response<Profile> response) {
                ProfileController.saveToPrefs(response.data);
                // The network's data, kept in prefs while the phone was asked for, now goes to the
                // new profile.
                if (fromSocAuth && SocialNetworksHelper.user != null) {
                    SocAvatarAndDataLoader.saveAndSend(SocialNetworksHelper.user);
                    SocAvatarAndDataLoader.uploadAvatarToServer();
                    SocialNetworksHelper.user = null;
                }
                done();
            }

            @Override
            public void onError(RequestRunner.Error error) {
                // A failed profile load still finishes sign-in, since the token is already stored.
                done();
            }
        });
    }

    private void done() {
        // Sends the push registration and refreshes the menu for the signed-in state before
        // leaving the screen.
        MyFirebaseInstanceIDService.sendRegistrationToServer();
        ((MainActivityRouter) getBaseActivity()).updateMenu();
        // When opened on top of another screen, sign-in pops back to it; as the only screen, it is
        // replaced by the profile.
        if (getRouter().getBackstackSize() > 1) {
            getRouter().popCurrentController();
        } else {
            setRoot(ProfileController.newInstance());
        }
    }
}
