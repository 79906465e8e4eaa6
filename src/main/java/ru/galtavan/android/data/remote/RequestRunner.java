/*
 * Runs Retrofit calls on a shared background thread pool and turns each outcome into either a
 * Response holding the body and status code or an Error holding a user-facing message.
 * executeRequest wraps execute with progress and error callbacks, plus a retry that re-runs a
 * clone of the call. execute makes the blocking call and hands the result to the listener, through
 * tasksRecord.executeOnVisible when a record is given. error maps HTTP codes and network
 * exceptions to string resources and falls back to getApiErrors, which flattens several JSON
 * error-body shapes into newline-separated text.
 */
package ru.galtavan.android.data.remote;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.utils.L;
import ru.galtavan.android.utils.TasksRecord;

public class RequestRunner {

    /**
     * Intent action that error broadcasts through LocalBroadcastManager whenever it sees a 401
     * response; receivers register for this exact string.
     */
    public static final String ACTION_UNAUTHORIZED = "ACTION_UNAUTHORIZED";

    /**
     * A cached pool makes new threads on demand and reuses idle ones, so concurrent requests do
     * not queue behind each other; all calls share this one pool.
     */
    private static Executor executorService = Executors.newCachedThreadPool();

    /**
     * Progress is shown before the call starts. On success it is hidden and then the response is
     * delivered; on failure the callbacks run in a fixed order, described below.
     */
    public static <T> void executeRequest(TasksRecord tasksRecord, Call<T> call, OnResponseListener<T> responseListener, OnProgressListener progressListener) {
        if (progressListener != null)
            progressListener.onShowProgress();
        execute(tasksRecord, call, new OnResponseListener<T>() {
            @Override
            public void onResponse(Response<T> response) {
                if (progressListener != null)
                    progressListener.onHideProgress();
                if (responseListener != null)
                    responseListener.onResponse(response);
            }

            @Override
            public void onError(Error error) {
                // A call cancelled by its owner still ends in onError; then only the progress is
                // hidden, and neither listener sees the error.
                if (call.isCanceled()) {
                    if (progressListener != null)
                        progressListener.onHideProgress();
                } else {
                    // responseListener.onError runs before the error UI and gets the same Error
                    // object, so it can clear showErrors or showRetryBtn to suppress the dialog or
                    // the retry button.
                    if (responseListener != null)
                        responseListener.onError(error);
                    if (progressListener != null)
                        progressListener.onError(error);
                    if (progressListener != null) {
                        progressListener.onHideProgress();
                        if (error.showErrors) {

                            OnRetryListener retryListener = null;
                            if (error.showRetryBtn)
                                retryListener = () -> tasksRecord.executeOnVisible(() -> executeRequest(tasksRecord, call.clone(), responseListener, progressListener));

                            progressListener.onShowError(error, retryListener);
                        }
                    }
                }
            }
        });
    }

    /**
     * The request is logged on the caller's thread. A call that has already executed returns here,
     * and no callback of any kind follows.
     */
    public static <T> void execute(TasksRecord tasksRecord, Call<T> call, OnResponseListener<T> responseListener){
        L.e("ApiManager post = " + call.request().toString());
        if (call.isExecuted())
            return;

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // An IOException leaves r null, and the result is an Error with code 0 whose
                // message comes from error(null, ex).
                retrofit2.Response<T> r = null;
                IOException ex = null;
                try {
                    r = call.execute();
                } catch (IOException e) {
                    ex = e;
                    e.printStackTrace();
                }

                RequestRunner.Error error;
                if (ex != null){
                    error = new Error();
                    error.t = ex;
                    error.message = error(null, ex);
                } else
                    error = null;

                Response<T> response = null;
                if (r != null) {
                    // Any 2xx counts as success, and the body may be null, for example on a 204,
                    // while the response is still delivered.
                    if (r.isSuccessful()) {
                        T body = r.body();
                        response = new Response<>();
                        response.data = body;
                        response.code = r.code();
                    } else {
                        error = new Error();
                        error.code = r.code();
                        String errorStr = null;
                        try {
                            errorStr = r.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        error.data = errorStr;
                        error.message = error(r, new Exception(errorStr));
                    }
                }

                // Effectively-final copies are needed for capture by the anonymous Runnable; an
                // error takes precedence over a response when deciding which callback fires.
                Error finalError = error;
                Response<T> finalResp = response;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            if (responseListener != null)
                                responseListener.onError(finalError);
                        } else if (finalResp != null){
                            if (responseListener != null)
                                responseListener.onResponse(finalResp);
                        }
                    }
                };
                // Without a TasksRecord the listener runs directly on the pool thread, not on the
                // main thread, so listeners that touch views need a record.
                if (tasksRecord != null)
                    tasksRecord.executeOnVisible(runnable);
                else
                    runnable.run();
            }
        });
    }

    /**
     * Tries three JSON shapes in turn, each only if the one before it threw. First: every field
     * holds an array of strings, so {"email":["bad","taken"],"name":["blank"]} gives
     * "bad\ntaken\nblank", in the order names() returns the fields. Second:
     * {"errors":[{"title":"A"},{"title":"B"}]} gives "A\nB". Third: {"detail":["x","y"]} gives
     * "x\ny". Null input, text that is not JSON, or {} (where names() is null) fail every shape
     * and return null.
     */
    private static String getApiErrors(String errors) {
        L.d("ApiService errors = " + errors);
        String message = null;
        try {
            JSONObject errorsObj = new JSONObject(errors);
            StringBuilder stringBuilder = new StringBuilder();
            int propLength = errorsObj.names().length();
            for (int i = 0; i < propLength; i++) {
                JSONArray errorsArray = errorsObj.getJSONArray(errorsObj.names().getString(i));
                for (int j = 0; j < errorsArray.length(); j++) {
                    stringBuilder.append(errorsArray.getString(j));

                    // A newline follows every message but the last one of the last field.
                    if (i != propLength - 1 || j != errorsArray.length() - 1)
                        stringBuilder.append("\n");
                }
            }
            message = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONArray errorsArray = new JSONObject(errors).getJSONArray("errors");

                StringBuilder stringBuilder = new StringBuilder();
                int propLength = errorsArray.length();
                for (int i = 0; i < propLength; i++) {
                    JSONObject errorObj = errorsArray.getJSONObject(i);

                    stringBuilder.append(errorObj.getString("title"));
                    if (i != propLength - 1)
                        stringBuilder.append("\n");
                }
                message = stringBuilder.toString();

            } catch (Exception e1) {
                e1.printStackTrace();

                try {
                    JSONArray errorsArray = new JSONObject(errors).getJSONArray("detail");

                    StringBuilder stringBuilder = new StringBuilder();
                    int propLength = errorsArray.length();
                    for (int i = 0; i < propLength; i++) {
                        stringBuilder.append(errorsArray.getString(i));
                        if (i != propLength - 1)
                            stringBuilder.append("\n");
                    }
                    message = stringBuilder.toString();

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return message;
    }

    /**
     * A failed HTTP response is judged by its status code; otherwise the throwable type decides.
     * The method returns null when a successful or null response comes with a null throwable.
     */
    public static String error(retrofit2.Response response, Throwable t){
        String message = null;
        /*
        400 Bad Request — bad syntax or inherently impossible to be satisfied
        401 Unauthorized — authentication failed or not yet provided
        402 Payment Required — not used yet
        403 Forbidden — server refuses action
        404 Not Found — the requested resource could not be found
        405 Method Not Allowed — request method not supported by that resource
        406 Not Acceptable — content not acceptable according to the Accept headers
        407 Proxy Authentication Required — you must authenticate with a proxy first
        408 Request Timeout
        409 Conflict — resource conflict
        410 Gone gone no forwarding address
        411 Length Required — Content-Length header field needed
        412 Precondition Failed
        413 Request Entity Too Large
        414 Request-URI Too Long
        415 Unsupported Media Type
        416 Requested Range Not Satisfiable
        418 I'm a teapot — see Hyper Text Coffee Pot Control Protocol
        429 Too Many Requests — the user has sent too many requests

        500 Internal Server Error — something's wrong, who knows what
        501 Not Implemented — server does not understand the method
        502 Bad Gateway — gateway connected to a server with an error
        503 Service Unavailable — server is at capacity
        504 Gateway Timeout — gateway did not receive a response in time
        505 HTTP Version Not Supported
        509 Bandwidth Limit Exceeded — server quota used up
        */

        if (response != null && !response.isSuccessful()){
            L.d("ApiService Request is not successful, code: " + response.code());
            // 504 is tested before the 5xx range so it gets its own message; for example, 503
            // falls to the next branch and gets the internal-server text.
            if (response.code() == 504){ //Gateway Timeout
                message = App.getInstance().getString(R.string.api_error_data_not_found_check_internet);
            } else if (response.code() >= 500 && response.code() < 600) { // Internal Server Error
                message = App.getInstance().getString(R.string.api_error_internal_server);
            } else if (response.code() == 401){
                // This broadcast is sent from whatever thread calls error, which inside execute is
                // a pool thread.
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent(ACTION_UNAUTHORIZED));
                message = "Не удалось авторизоваться";
            } else if (response.code() == 404){
                message = App.getInstance().getString(R.string.api_error_data_not_found);
            } else if (response.code() == 406){
                message = App.getInstance().getString(R.string.api_error_version);
            } else {
                // Parses the error-body text that execute put in the throwable first, then the
                // HTTP reason phrase. If neither yields text, a 422 with an unparseable body gives
                // the try-again text, a newline, and the generic text followed by 422.
                String apiErrors = null;
                if (t != null)
                    apiErrors = getApiErrors(t.getMessage());
                if (apiErrors == null)
                    apiErrors = getApiErrors(response.message());
                if (apiErrors != null)
                    message = apiErrors;

                else
                    message = App.getInstance().getString(R.string.error_try_again) + "\n" + App.getInstance().getString(R.string.api_error_other) + response.code();
            }
        } else {
            if (t != null) {
                // A failed DNS lookup and a refused connection both get the check-internet
                // message.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    L.d("ApiService Caught UnknownHostException");
                    message = App.getInstance().getString(R.string.api_error_check_internet);
                } else if (t instanceof SocketTimeoutException) {
                    L.d("ApiService Caught SocketTimeoutException");
                    message = App.getInstance().getString(R.string.api_error_socket_time_out);
                } else if (t instanceof SSLPeerUnverifiedException || t instanceof CertificateException){
                    message = App.getInstance().getString(R.string.api_error_ssl);
                }else if (t instanceof SSLHandshakeException){
                    message = App.getInstance().getString(R.string.api_error_ssl_verification);
                } else if (t instanceof EOFException){
                } else {
                    // Other throwables get the generic text plus their own message; an
                    // EOFException matches the empty branch above and so leaves message null.
                    message = App.getInstance().getString(R.string.api_error_other) + t.getMessage();
                }
            }
        }
        return message;
    }

    /**
     * executeRequest always calls onShowProgress first. For an uncancelled failure it calls
     * onError, then onHideProgress, and onShowError last, only when showErrors is true.
     */
    public interface OnProgressListener {
        void onShowProgress();
        void onHideProgress();
        void onShowError(Error error, OnRetryListener retryListener);
        void onError(Error error);
    }

    /**
     * Callbacks are delivered either through tasksRecord.executeOnVisible or on the pool thread,
     * and for each execute at most one of the two fires.
     */
    public abstract static class OnResponseListener<T> {
        public abstract void onResponse(Response<T> response);
        public abstract void onError(Error error);
    }

    /**
     * Extends the raw Response, so code is 0 for network failures, and for HTTP errors data holds
     * the raw error-body String; the flags start true and executeRequest reads the first two.
     */
    public static class Error extends Response{
        public Throwable t;

        public boolean showErrors = true;
        public boolean showRetryBtn = true;
        public boolean handleDefaultErrors = true;

        public String message;
    }

    /**
     * data is the parsed body of a successful call, and code is its HTTP status.
     */
    public static class Response<T>{
        public T data;

        public int code;
    }

    /**
     * Only built when showRetryBtn is true; otherwise onShowError receives null.
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
