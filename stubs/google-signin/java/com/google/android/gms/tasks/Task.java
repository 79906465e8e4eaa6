/*
 * Stand-in for Google Play services' Task (play-services-tasks), as far as the Google Sign-In
 * stand-in answers with one: a result that is already there.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
