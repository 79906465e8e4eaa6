/*
 * Runs the profile screen: it shows the user's name, phone, birthday, points and avatar, lets the
 * user edit and save them, and handles logout and avatar upload. A flag in the creation bundle
 * picks one of two modes. The normal mode fetches the profile on attach and saves edits. The other
 * mode hides account actions and instead sends an SMS code request for the typed phone. Server
 * profiles go to prefs through saveToPrefs and are redrawn by update, which reads only prefs. The
 * avatar path chains camera or gallery, permission requests, a cropping activity and a multipart
 * upload through onActivityResult.
 */
package ru.galtavan.android.ui.controllers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vicmikhailau.maskededittext.MaskedEditText;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.CodeResponse;
import ru.galtavan.android.data.remote.model.Profile;
import ru.galtavan.android.data.remote.model.SmsCodeRequest;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.address.MyAddressesController;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.ui.dialog.MyDatePickerDialog;
import ru.galtavan.android.utils.FileUtils;
import ru.galtavan.android.utils.L;
import ru.galtavan.android.utils.StringUtils;
import ru.galtavan.android.utils.ViewUtil;

public class ProfileController extends BaseController implements View.OnClickListener {

    /**
     * Bundle key for the mode flag; the no-argument newInstance never puts it, so getBoolean
     * yields false there.
     */
    private static final String EXTRA_FROM_SOC_AUTH = "EXTRA_FROM_SOC_AUTH";

    /**
     * Set from the args in onViewBound; true shows Next and the SMS-code flow instead of Save,
     * points, addresses and exit.
     */
    boolean fromSocAuth;

    protected ImageView exitImageView;
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    protected AppBarLayout appbar;
    protected Button pointsButton;
    protected ImageView photoImageView;
    protected FrameLayout profileImageContainer;
    protected EditText firstLastNameEditText;
    protected TextInputLayout firstLastNameInputLayout;
    protected MaskedEditText phoneEditText;
    protected TextInputLayout phoneInputLayout;
    protected EditText birthdayEditText;
    protected TextInputLayout birthdayInputLayout;
    protected CardView myAddressesCardView;
    protected Button nextButton;
    protected Button saveButton;

    public ProfileController(Bundle args) {
        super(args);
    }

    /**
     * The empty bundle leaves the flag unset, which gives the normal mode.
     */
    public static ProfileController newInstance() {
        Bundle b = new Bundle();
        return new ProfileController(b);
    }

    public static ProfileController newInstance(boolean fromSocAuth) {
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_FROM_SOC_AUTH, fromSocAuth);
        return new ProfileController(b);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.title_profile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_profile;
    }

    @Override
    protected void onViewBound(View view) {
        // Read before the visibility switches below and before onAttach, which skips the server
        // fetch when this is true.
        fromSocAuth = getArgs().getBoolean(EXTRA_FROM_SOC_AUTH);
        initView(view);
        ((MainActivityRouter)getBaseActivity()).showBottomPanel(true);
        // Exactly one of Next and Save is visible in either mode.
        nextButton.setVisibility(fromSocAuth ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(fromSocAuth ? View.GONE : View.VISIBLE);
        if (fromSocAuth) {
            exitImageView.setVisibility(View.GONE);
            pointsButton.setVisibility(View.GONE);
            myAddressesCardView.setVisibility(View.GONE);
            // The phone field is made focusable here because in this mode the user types the
            // number that the Next button sends.
            phoneEditText.setFocusable(true);
            phoneEditText.setTextIsSelectable(true);
        }
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // update runs at once, so cached prefs show immediately, and the fetch calls update again
        // when the profile arrives. A null callback makes requestProfile always go to the server.
        if (!fromSocAuth) requestProfile(null);
        update();
    }


    /**
     * Copies every profile field into prefs, where the profile screen reads them from.
     */
    static void saveToPrefs(Profile profile) {
        App.getPrefs().write(PrefsConstants.USER_FIRST_NAME, profile.getFirstName());
        App.getPrefs().write(PrefsConstants.USER_LAST_NAME, profile.getLastName());
        App.getPrefs().write(PrefsConstants.USER_PATRONYMIC, profile.getPatronymic());
        App.getPrefs().write(PrefsConstants.USER_DATE_OF_BIRTH, profile.getBirthday());
        App.getPrefs().write(PrefsConstants.USER_PHONE, profile.getPhone());
        App.getPrefs().write(PrefsConstants.USER_AVATAR, profile.getImage());
        App.getPrefs().write(PrefsConstants.USER_PROMO_CODE, profile.getPromoCode());
        // Booleans and ints use typed writers, and update reads the points back with readInt.
        App.getPrefs().writeBoolean(PrefsConstants.USER_IS_PROMO_ACTIVATED, profile.isPromoActivated());
        App.getPrefs().writeInt(PrefsConstants.USER_POINTS, profile.getPoints());
    }

    /**
     * Runs onSuccess only once a phone number is known. If prefs already hold one, the callback
     * runs at once with no request. Otherwise the profile is fetched, stored and redrawn before
     * the callback runs. With a null callback the profile is always fetched. onError is empty, so
     * a failed fetch never runs the callback.
     */
    private void requestProfile(Runnable onSuccess) {
        final String phone = App.getPrefs().read(PrefsConstants.USER_PHONE);
        if (!TextUtils.isEmpty(phone) && onSuccess != null) {
            onSuccess.run();
            return;
        }
        executeRequest(ApiFactory.getService().getProfile(), new RequestRunner.OnResponseListener<Profile>() {
            @Override
            public void onResponse(RequestRunner.Response<Profile> response) {
                saveToPrefs(response.data);
                update();
                // phone is the value read before the request, not the one just stored by
                // saveToPrefs.
                if (TextUtils.isEmpty(phone) && onSuccess != null) onSuccess.run();
            }

            @Override
            public void onError(RequestRunner.Error error) {
            }
        });
    }

    /**
     * Redraws every field from prefs and never calls the server. With no stored avatar URL it
     * shows the add_photo drawable; otherwise Glide loads the URL.
     */
    private void update() {
        String avatar = App.getPrefs().read(PrefsConstants.USER_AVATAR);
        if (TextUtils.isEmpty(avatar)) {
            photoImageView.setImageResource(R.drawable.add_photo);
        } else {
            Glide.with(getActivity()).load(avatar).into(photoImageView);
        }
        // Joins the non-empty name parts with single spaces. For example, first name "a", no last
        // name and patronymic "c" give "a c". save splits this text back on spaces.
        String name = "";
        if (!StringUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_FIRST_NAME))) name += App.getPrefs().read(PrefsConstants.USER_FIRST_NAME);
        if (!StringUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_LAST_NAME))) {
            if (name.length() > 0) name += " ";
            name += App.getPrefs().read(PrefsConstants.USER_LAST_NAME);
        }
        if (!StringUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_PATRONYMIC))) {
            if (name.length() > 0) name += " ";
            name += App.getPrefs().read(PrefsConstants.USER_PATRONYMIC);
        }
        firstLastNameEditText.setText(name);
        phoneEditText.setText(App.getPrefs().read(PrefsConstants.USER_PHONE));
        int points = App.getPrefs().readInt(PrefsConstants.USER_POINTS);
        // Zero or negative points show the how-to-get hint. Any positive count, such as 120, is
        // formatted into the hint_points string.
        pointsButton.setText(points <= 0 ? App.getInstance().getString(R.string.hint_points_how_to_get) : String.format(App.getInstance().getString(R.string.hint_points), points));

        try {
            String birthdayDateText = App.getPrefs().read(PrefsConstants.USER_DATE_OF_BIRTH);
            // Prefs hold the birthday in df's pattern. A parsed date sets birthdayCalendar, so
            // save sends it again, and the field shows it through MyDatePickerDialog.format with
            // "/" separators. A parse failure is only printed and leaves the field and calendar as
            // they were.
            if (!TextUtils.isEmpty(birthdayDateText)) {
                Date birthday = df.parse(birthdayDateText);
                if (birthday != null) {
                    birthdayCalendar = Calendar.getInstance();
                    birthdayCalendar.setTime(birthday);
                    birthdayEditText.setText(MyDatePickerDialog.format(birthdayCalendar, "/"));
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chosen birthday. It stays null until update parses a stored date or the picker sets one, and
     * save sends a birthday only when it is non-null.
     */
    Calendar birthdayCalendar;

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
    }

    /**
     * Sends only the name parts and the birthday, not phone or avatar. On success it shows a toast
     * and does not write the response to prefs. Errors are silent.
     */
    public void save() {

        Profile p = new Profile();
        String firstLast = StringUtils.getText(firstLastNameEditText.getText());
        if (!TextUtils.isEmpty(firstLast)) {
            // Splits on single spaces into first name, last name and patronymic, in that order.
            // For example, "a b c" fills all three, "a b" leaves the patronymic unset, and a
            // fourth word is dropped. Two spaces in a row produce an empty word.
            String[] words = firstLast.split(" ");
            if (words.length > 0) p.setFirstName(words[0]);
            if (words.length > 1) p.setLastName(words[1]);
            if (words.length > 2) p.setPatronymic(words[2]);
        }

        // The server format comes from ApiFactory.df2, not from the df pattern used for prefs.
        if (birthdayCalendar != null) p.setBirthday(ApiFactory.df2.format(birthdayCalendar.getTime()));

        executeRequest(ApiFactory.getService().updateProfile(p), new RequestRunner.OnResponseListener<Profile>() {
            @Override
            public void onResponse(RequestRunner.Response<Profile> response) {
                ViewUtil.showToast(App.getInstance(), R.string.profile_saved);
            }

            @Override
            public void onError(RequestRunner.Error error) {
            }
        });
    }

    /**
     * Binds the views and registers this controller as the click listener for each clickable one;
     * onClick dispatches on the view id.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        appbar = view.findViewById(R.id.appbar);
        photoImageView = view.findViewById(R.id.photo_image_view);
        profileImageContainer = view.findViewById(R.id.profile_image_container);
        profileImageContainer.setOnClickListener(this);
        pointsButton = view.findViewById(R.id.points_button);
        pointsButton.setOnClickListener(this);
        firstLastNameEditText = view.findViewById(R.id.first_last_name_editText);
        firstLastNameInputLayout = view.findViewById(R.id.first_last_name_inputLayout);
        phoneEditText = view.findViewById(R.id.phone_editText);
        phoneInputLayout = view.findViewById(R.id.phone_inputLayout);
        birthdayEditText = view.findViewById(R.id.birthday_editText);
        birthdayEditText.setOnClickListener(this);
        birthdayInputLayout = view.findViewById(R.id.birthday_inputLayout);
        myAddressesCardView = view.findViewById(R.id.my_addresses_card_view);
        myAddressesCardView.setOnClickListener(this);
        exitImageView = view.findViewById(R.id.exit_imageView);
        exitImageView.setOnClickListener(this);
        // The phone field starts empty with no hint. The focus listener below shows the
        // phone_number hint only while the field has focus.
        phoneEditText.setText("");
        phoneInputLayout.setHint("");
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneInputLayout.setHint(hasFocus ? App.getInstance().getString(R.string.phone_number) : "");
            }
        });
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the points screen only once a phone number is known, fetching the profile first
        // when prefs have none.
        if (view.getId() == R.id.points_button) {
            requestProfile(new Runnable() {
                @Override
                public void run() {
                    App.analyticsManager.sendAction("balance_profile");
                    show(FoodForPointsController.newInstance());
                }
            });

        } else if (view.getId() == R.id.my_addresses_card_view) {
            show(MyAddressesController.newInstance(true));

        } else if (view.getId() == R.id.exit_imageView) {
            DialogWithButtons dialog = new DialogWithButtons(view.getContext());
            dialog.show();
            dialog.setText(R.string.dialog_exit_profile).setFirstBtn(R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logout request goes out with no listener and no progress. After that,
                    // Data.logout clears local data, the auth screen becomes the root and the menu
                    // is refreshed.
                    executeRequestWithoutProgress(ApiFactory.getService().logout(), null);
                    dialog.dismiss();
                    Data.logout();
                    setRoot(AuthController.newInstance());
                    ((MainActivityRouter)getBaseActivity()).updateMenu();
                }
            }).setSecondBtn(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else if (view.getId() == R.id.birthday_editText) {
            // The picker is preset from the field's current text.
            MyDatePickerDialog.show(getActivity(), birthdayEditText.getText().toString(), 18,100,14, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Starts from the current moment and overwrites year, month and day, so the
                    // time of day stays the current one. monthOfYear is zero-based like
                    // Calendar.MONTH, so no shift is needed.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    birthdayEditText.setText(MyDatePickerDialog.format(c, "/"));
                    birthdayCalendar = c;
                }
            });

        } else if (view.getId() == R.id.profile_image_container) {
            DialogWithButtons dialog = new DialogWithButtons(view.getContext());
            dialog.show();
            // Without CAMERA permission this only requests it, and onRequestPermissionsResult
            // starts the capture later. The catch turns failures, such as
            // FileProvider.getUriForFile rejecting the path, into the camera_fail toast.
            dialog.setText(R.string.dialog_choose_photo).setFirstBtn(R.string.camera, v -> {
                dialog.dismiss();
                try {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_TAKE_PICTURE_REQUEST_PERMISSION_CODE);
                    } else {
                        Intent captureIntent = getMakePhotoIntent();
                        startActivityForResult(captureIntent, CAMERA_TAKE_PICTURE_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewUtil.showToast(App.getInstance(), R.string.camera_fail);
                }
            }).setSecondBtn(R.string.gallery, v -> {
                dialog.dismiss();
                // The same permission round trip, for READ_EXTERNAL_STORAGE, comes before the
                // gallery picker opens.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PICK_IMAGE_REQUEST_PERMISSION_CODE);
                } else {
                    Intent intent = getPhotoPickerIntent();
                    startActivityForResult(intent, GALLERY_PICK_IMAGE_REQUEST_CODE);
                }
            });
        } else if (view.getId() == R.id.next_button) {
            // phone is "+7" plus the field's unmasked text, and key is a random UUID. timestamp is
            // whole Unix seconds, truncated, so 12345678 ms becomes 12345. hash is
            // StringUtils.getHash over key, timestamp and phone joined in that order, using the
            // same strings the request carries.
            final SmsCodeRequest r = new SmsCodeRequest();
            r.setPhone("+7" + phoneEditText.getUnMaskedText());
            r.setKey(UUID.randomUUID().toString());
            r.setTimestamp(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
            r.setHash(StringUtils.getHash(r.getKey() + r.getTimestamp() + r.getPhone()));
            // Authorized with the bearer token stored under USER_TOKEN_FROM_SOC_AUTH.
            executeRequest(ApiFactory.getService().sendSmsCode(r, "Bearer " + App.getPrefs().read(PrefsConstants.USER_TOKEN_FROM_SOC_AUTH)), new RequestRunner.OnResponseListener<CodeResponse>() {

                @Override
                public void onResponse(RequestRunner.Response<CodeResponse> response) {
                    // Replaces this screen with the auth screen, built from the same "+7" number
                    // and true.
                    replace(AuthController.newInstance("+7" + phoneEditText.getUnMaskedText(), true));
                }

                @Override
                public void onError(RequestRunner.Error error) {
                    // Clears error.showErrors and puts the server message on the phone input
                    // layout.
                    error.showErrors = false;
                    phoneInputLayout.setErrorEnabled(true);
                    phoneInputLayout.setError(error.message);
                }
            });

        } else if (view.getId() == R.id.save_button) {
            save();
        }
    }

    private Intent getMakePhotoIntent() {
        // EXTRA_OUTPUT is the extra where the camera app writes the full-size picture.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = FileUtils.generatePicturePath(getApplicationContext());
        if (photoFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(getActivity(), "ru.galtavan.android.provider", photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            currentPicturePath = photoFile.getAbsolutePath();
        }

        return captureIntent;
    }

    /**
     * Asks for any image type through ACTION_GET_CONTENT; the chosen URI comes back in
     * data.getData().
     */
    private Intent getPhotoPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }


    String currentPicturePath;

    // The path outlives a recreation of the screen while the camera runs.
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPicturePath", currentPicturePath);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPicturePath = savedInstanceState.getString("currentPicturePath");
    }

    /**
     * onActivityResult branches on these codes, so they must differ from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. The permission codes 3 and 4 route
     * onRequestPermissionsResult.
     */
    static final int GALLERY_PICK_IMAGE_REQUEST_CODE = 1;
    static final int CAMERA_TAKE_PICTURE_REQUEST_CODE = 0;

    static final int GALLERY_PICK_IMAGE_REQUEST_PERMISSION_CODE = 4;
    static final int CAMERA_TAKE_PICTURE_REQUEST_PERMISSION_CODE = 3;

    /**
     * Works in two stages: a camera or gallery result is passed to the crop activity, and the crop
     * result is shown and uploaded. Cancelled results and other request codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(TAG + " onActivityResult " + requestCode + " " + resultCode + " " + data);

        if (resultCode == Activity.RESULT_OK && (requestCode == GALLERY_PICK_IMAGE_REQUEST_CODE || requestCode == CAMERA_TAKE_PICTURE_REQUEST_CODE)) {
            Uri uri = null;
            // This uses the path saved by getMakePhotoIntent. If no file was made there, the path
            // is null and the picture is not taken.
            if (requestCode == CAMERA_TAKE_PICTURE_REQUEST_CODE && currentPicturePath != null) uri = Uri.fromFile(new File(currentPicturePath));
            // The gallery returns the picked image's URI in the result intent.
            if (requestCode == GALLERY_PICK_IMAGE_REQUEST_CODE) uri = data.getData();

            if (uri != null) {
                // The crop is oval with a 3:3 aspect ratio, which is square, and guidelines
                // hidden. Its result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                Intent intent = CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setAspectRatio(3, 3)
                        .getIntent(getApplicationContext(), CropImageActivity.class);
                startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                final Uri resultUri = result.getUri();
                // Each crop keeps its own file, which its upload callback deletes.
                final File imageFile = new File(FileUtils.getPath(getApplicationContext(), resultUri));
                String filePath = imageFile.getAbsolutePath();
                // Decoded to the container's current size and shown at once as a preview, before
                // the upload finishes.
                final Bitmap bitmap = FileUtils.loadBitmap(filePath, profileImageContainer.getWidth(), profileImageContainer.getHeight(), false);
                photoImageView.setImageBitmap(bitmap);
                // Uses the form field "avatar" and the file's own name; the request body reads the
                // cropped file.
                MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
                // Sent through Retrofit's enqueue rather than executeRequest, with its own success
                // and failure toasts.
                ApiFactory.getService().updateProfilePhoto(body).enqueue(new Callback<Profile>() {
                    @Override
                    public void onResponse(Call<Profile> call, Response<Profile> response) {
                        if (response.isSuccessful()) {
                            String avatar = response.body() == null ? null : response.body().getImage();
                            Log.e("uploadAvatar", "" + avatar);
                            imageFile.delete();
                            ViewUtil.showToast(App.getInstance(), R.string.avatar_uploaded);
                            photoImageView.setImageBitmap(bitmap);
                            // Stores the URL the server returned, which update then loads with
                            // Glide. It is null when the body is empty, and update then shows the
                            // add_photo drawable.
                            App.getPrefs().write(PrefsConstants.USER_AVATAR, avatar);

                        } else {
                            ViewUtil.showToast(App.getInstance(), R.string.avatar_fail);
                        }
                    }
                    @Override
                    public void onFailure(Call<Profile> call, Throwable t) {
                        ViewUtil.showToast(App.getInstance(), R.string.avatar_fail);
                        t.printStackTrace();
                    }
                });

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                // A crop error only shows the avatar_fail toast.
                ViewUtil.showToast(App.getInstance(), R.string.avatar_fail);
            }
        }
    }

    /**
     * Resumes the camera or gallery step that waited on a permission. Only the first grant result
     * is checked, since each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_TAKE_PICTURE_REQUEST_PERMISSION_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = getMakePhotoIntent();
                        startActivityForResult(intent, CAMERA_TAKE_PICTURE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewUtil.showToast(App.getInstance(), R.string.camera_fail);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please grant camera permission", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case GALLERY_PICK_IMAGE_REQUEST_PERMISSION_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = getPhotoPickerIntent();
                    startActivityForResult(intent, GALLERY_PICK_IMAGE_REQUEST_CODE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please grant read storage permission", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    /**
     * Pattern of the birthday stored in prefs: two-digit day, two-digit month and four-digit year,
     * joined by hyphens.
     */
    static final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
}
