/*
 * Pushes profile data taken from a social sign-in into local preferences and up to the server.
 * saveAndSend stores the avatar URL, the names and the birth date in prefs. When the user is
 * logged in, it also sends the names and birth date as a profile update. uploadAvatarToServer
 * later reads the stored avatar URL back, loads it as a bitmap through Glide, writes it to a JPEG
 * file and uploads that file as a multipart part. It then saves the returned image URL as the
 * user's avatar. The two methods share state only through the SOC_AVATAR preference, so the upload
 * does nothing until that preference holds a URL.
 */
package ru.galtavan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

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
import ru.galtavan.android.data.remote.model.Profile;

public class SocAvatarAndDataLoader {

    /**
     * Runs asynchronously from start to end: the method returns as soon as the Glide load starts,
     * and the toast and preference write happen later in the Retrofit callback. An empty or
     * missing SOC_AVATAR preference ends the call with no request and no toast.
     */
    public static void uploadAvatarToServer() {
        final Context context = App.getInstance();
        final String imageUrl = App.getPrefs().read(PrefsConstants.SOC_AVATAR);
        L.e("SocAvatarAndDataLoader uploadAvatarToServer: " + imageUrl);
        if (TextUtils.isEmpty(imageUrl)) return;

        // DiskCacheStrategy.ALL lets Glide keep both the downloaded data and the decoded result on
        // disk, so a repeat call for the same URL can be served from the cache.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // Each load writes to a fresh path from FileUtils. If the stream cannot be
                        // opened, nothing is written, and the exists() check below decides whether
                        // an upload happens at all.
                        final File imageFile = FileUtils.generatePicturePath(context);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imageFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (fos != null) {
                            // JPEG at quality 70 keeps the upload small; the stream is closed
                            // before the upload reads the file.
                            resource.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        L.e("SocAvatarAndDataLoader uploadAvatarToServer: imageFile length=" + imageFile.length());
                        // The upload depends only on the file existing, not on its length.
                        if (imageFile.exists()) {
                            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("avatar", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
                            ApiFactory.getService().updateProfilePhoto(photoPart).enqueue(new Callback<Profile>() {
                                @Override
                                public void onResponse(Call<Profile> call, Response<Profile> response) {
                                    // The temporary JPEG is deleted only on a successful status.
                                    // On an error status or a network failure, it stays on disk.
                                    if (response.isSuccessful()) {
                                        Profile profile = response.body();
                                        L.e("uploadAvatar " + (profile != null ? profile.getImage() : "profile==null"));
                                        imageFile.delete();
                                        ViewUtil.showToast(App.getInstance(), R.string.avatar_uploaded);

                                        // USER_AVATAR is overwritten only when the server returned
                                        // a body, so a successful but empty response keeps the
                                        // previous avatar URL.
                                        if (profile != null)
                                            App.getPrefs().write(PrefsConstants.USER_AVATAR, profile.getImage());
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
                        }
                    }
                });
    }

    /**
     * Empty image and name values are skipped, so earlier prefs survive. The birth date, however,
     * is written on every call. Example: birthday 0 gives dob null, which writes null over any
     * stored date and leaves the birthday out of the server update.
     */
    public static void saveAndSend(SocialNetworksHelper.User user) {
        try {
            final String dob;
            if (!TextUtils.isEmpty(user.image)) App.getPrefs().write(PrefsConstants.SOC_AVATAR, user.image);
            if (!TextUtils.isEmpty(user.firstName))
                App.getPrefs().write(PrefsConstants.USER_FIRST_NAME, user.firstName);
            if (!TextUtils.isEmpty(user.lastName))
                App.getPrefs().write(PrefsConstants.USER_LAST_NAME, user.lastName);
            // birthday is epoch milliseconds as built by SocialNetworksHelper. It is formatted
            // once with ApiFactory.df2, and the same string is stored locally and sent to the
            // server.
            dob = user.birthday > 0 ? ApiFactory.df2.format(user.birthday) : null;
            App.getPrefs().write(PrefsConstants.USER_DATE_OF_BIRTH, dob);
            // Only a logged-in user gets a server update; otherwise the data lives in prefs alone.
            // The Profile carries only the non-empty fields and leaves the others unset.
            if (Data.isLoggedIn()) {
                Profile profile = new Profile();

                if (!TextUtils.isEmpty(user.firstName))
                    profile.setFirstName(user.firstName);
                if (!TextUtils.isEmpty(user.lastName))
                    profile.setLastName(user.lastName);
                if (!TextUtils.isEmpty(dob))
                    profile.setBirthday(dob);

                // Both listener methods are empty, so the success or failure of this update has no
                // visible effect.
                RequestRunner.execute(null, ApiFactory.getService().updateProfile(profile),
                        new RequestRunner.OnResponseListener<Profile>() {
                            @Override
                            public void onResponse(RequestRunner.Response<Profile> response) {

                            }

                            @Override
                            public void onError(RequestRunner.Error error) {

                            }
                        }
                );
            }
        } catch (Exception e) {
            // Any exception here, including the NullPointerException from a null user, is printed
            // and swallowed, so callers never see it.
            e.printStackTrace();
        }
    }

}
