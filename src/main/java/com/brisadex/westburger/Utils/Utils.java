/*
 * Gathers static helpers for formatting, input checks, user persistence and networking. Requests
 * go to webUrl plus an endpoint suffix. makeHttpRequest either posts a clear JSON body, or seals
 * the body with libsodium to the server's public key, sends the local public key along and opens
 * the sealed reply with the local key pair held in Keys. Callable wrappers let these blocking
 * calls run on a TaskRunner, whose callbacks return on the main thread. The user is kept in a
 * private "user" preferences file and in the application object.
 */
package com.brisadex.westburger.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.brisadex.westburger.Objects.Addons;
import com.brisadex.westburger.Objects.Item;
import com.brisadex.westburger.Objects.Keys;
import com.brisadex.westburger.Objects.Me;
import com.brisadex.westburger.WestBugerApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.libsodium.jni.NaCl;
import org.libsodium.jni.Sodium;

public class Utils {
    /**
     * Read from the westburger.webUrl system property, with a built-in fallback. Endpoints such as
     * "?do=updateme" are appended by plain concatenation, so they carry their own separator.
     */
    public static final String webUrl =  System.getProperty("westburger.webUrl", "https://api.service.example/app/api.php");
    private static final MediaType JSONType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Receives true only when the server's reply parses and its "auth" field is true.
     */
    public interface OnSendMeToServerResult {
        public void result(boolean success);
    }
    /**
     * Groups thousands with US commas and appends a space and a fixed currency label, e.g. 12500
     * becomes "12,500" followed by that label.
     */
    public static String numberFormat(int sum){
        return String.format(Locale.US, "%,d %s", sum,"د.ع");
    }
    /**
     * Uploads a bitmap as a multipart form: part "file" holds the image compressed as PNG, and
     * part "body" holds JSON with the sealed body and the local public key. The reply is opened
     * with the local key pair. Any exception yields null.
     */
    public static String makeHttpFormData(String endpoint, String body, Bitmap attachment, Keys keys){
        OkHttpClient client = new OkHttpClient();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        attachment.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();

        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file.jpg", RequestBody.create(MediaType.parse("image/*"), bytes));
        Map<String, Object> request = new HashMap<>();
        request.put("msg", NaClEncSeal(body,keys.getRemotePublicKey()));
        request.put("publickey",Base64.encodeToString(keys.getLocalPublicKey(), Base64.DEFAULT).trim());
        mb.addFormDataPart("body", new JSONObject(request).toString());
        MultipartBody requestBody = mb.build();
        Request request1 = new Request.Builder().url(webUrl+endpoint).post(requestBody).build();
        try {
            String response = client.newCall(request1).execute().body().string();
            Log.i("Response", response);
            return NaClEncSealOpen(response, keys.getLocalPublicKey(), keys.getLocalSecretKey());
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * matches() needs the whole string to fit: an optional leading 0, a 7, then exactly nine
     * digits. "07701234567" and "7701234567" pass, while "0770123456" fails for being one digit
     * short.
     */
    public static boolean isPhoneValidateNum(final String num) {
        Pattern p = Pattern.compile("0?7[0-9]{9,9}");
        Matcher m = p.matcher(num);
        return m.matches();
    }

    /**
     * An id of 0, which is also the default when nothing is saved, means no user and returns null.
     * Missing strings read as empty, and keys, cart count and delivery preference come back at
     * their constructor defaults.
     */
    public static Me getMeFromSharedPreferences(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        int meid = sharedPreferences.getInt("id", 0);
        if (meid == 0){
            return null;
        }
        return new Me(meid,
                sharedPreferences.getString("fullname", ""),
                sharedPreferences.getString("phone", ""),
                sharedPreferences.getString("photo", ""),
                sharedPreferences.getString("email", ""));
    }
    public static boolean isEmailValidate(String email) {
        Pattern pattern = Pattern.compile("[\\w_.]+@[\\w\\-]+\\.[\\w.]{2,7}");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Charges each add-on once per unit alongside the base price. Price 5000, quantity 2 and
     * add-ons of 500 and 1000 give 10000 + 1000 + 2000 = 13000. An empty add-on list leaves price
     * times quantity.
     */
    public static int getItemTotal(Item item) {
        int total = item.getPrice() * item.getQuan();
        for (Addons addon: item.getAddons()){
            total += addon.getPrice() * item.getQuan();
        }
        return total;
    }

    /**
     * Formats with an English locale so the digits come out as ASCII 0-9 whatever the device
     * locale is.
     */
    public static String i2s(int a){
        return String.format(new Locale("en"), "%d", a);
    }

    /**
     * Delegates to the two-argument form, which groups with US commas, e.g. 1234567 becomes
     * "1,234,567".
     */
    public static String intToStr(int number){
       return intToStr(number, true);
    }
    public static String intToStr(int number, boolean doRegrouping){
        return String.format(Locale.US,"%,d", number);
    }

    /**
     * commit() clears the whole "user" file synchronously, so a following
     * getMeFromSharedPreferences sees id 0 and returns null.
     */
    public static void destroySharedPreferences(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();
    }
    /**
     * Sends the request map as JSON through the encrypted path to the update endpoint on a fresh
     * TaskRunner, so me must hold keys. The result callback runs on the main thread. It gets false
     * on task failure, on any exception while reading the reply, or when "auth" is false.
     */
    public static void sendMeToServer(Me me, Map<String, Object> request, OnSendMeToServerResult onSendMeToServerResult){
        JSONObject object = new JSONObject(request);
        new TaskRunner().executeAsync(new Utils.httpRequest(false,false, "?do=updateme",object.toString(), me.getKeys()),
                new TaskRunner.Callback<String>() {
                    @Override
                    public void PreProcess() {

                    }
                    @Override
                    public void onComplete(String result) {
                        try{
                            JSONObject object = new JSONObject(result);
                            onSendMeToServerResult.result(object.getBoolean("auth"));
                        } catch (Exception e) {
                            onSendMeToServerResult.result(false);
                        }
                    }

                    @Override
                    public void onFail() {
                        onSendMeToServerResult.result(false);
                    }
                });

    }
    /**
     * Stores only the id and the four profile strings; keys, cart count and delivery preference
     * are not written, so they reset when the user is rebuilt from this file.
     */
    public static void setMeToSharedPreferences(Context context, Me me){
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() saves asynchronously.
        editor.putInt("id", me.getId());
        editor.putString("fullname", me.getFullname());
        editor.putString("phone", me.getPhone());
        editor.putString("photo", me.getPhoto());
        editor.putString("email", me.getEmail());
        editor.apply();
    }
    public static Me getMeFromApp(Context context){
        return ((WestBugerApp)context.getApplicationContext()).getMe();
    }
    public static void setMeToApp(Context context, Me me){
        ((WestBugerApp)context.getApplicationContext()).setMe(me);
    }
    public static void hideSoftKeyboard(Context context, Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // When nothing has focus, a throwaway View stands in so there is still an object to take a
        // window token from.
        if(currentFocus == null){
            currentFocus = new View(context);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocus.getWindowToken(), 0);
    }

    /**
     * Captures makeHttpRequest's arguments so TaskRunner can run the call off the main thread. Its
     * constructor takes the flags first and the body before the keys, which is a different order
     * from makeHttpRequest.
     */
    public static class httpRequest implements Callable<String> {
        private String endPoint;
        private String body;
        private Keys keys;
        private boolean isClearText;
        private boolean isCache;
        public httpRequest(boolean isClearText,boolean isCache,String endPoint,String Body, Keys keys){
            this.endPoint = endPoint;
            body = Body;
            this.keys = keys;
            this.isClearText = isClearText;
            this.isCache = isCache;
        }
        public String call(){
            return makeHttpRequest(this.endPoint,isClearText,isCache,this.keys,this.body);
        }
    }
    // Sends either a sealed (encrypted) JSON body or a clear-text one; clear-text requests
    // with an empty body may be served from cache when isCacheable is set.
    public static String makeHttpRequest(String endpoint,boolean isClearText,boolean isCacheable,Keys me, String body){
        OkHttpClient client = new OkHttpClient();
        Map<String, Object> request = new HashMap<>();
        Request request1;
        if (!isClearText) {
            // Sealed mode needs non-null keys and body. The envelope also carries the local public
            // key, which lets the server seal its reply so the local pair can open it.
            request.put("msg", NaClEncSeal(body, me.getRemotePublicKey()));
            request.put("publickey", Base64.encodeToString(me.getLocalPublicKey(), Base64.DEFAULT).trim());
            JSONObject object = new JSONObject(request);
            Log.i("JSON TO SEND", object.toString());
            request1 = new Request.Builder().url(webUrl + endpoint)
                    .post(RequestBody.create(JSONType, object.toString())).build();
        } else {
            request.put("msg", body);
            JSONObject object = new JSONObject(request);
            // No method is set on this builder, so OkHttp sends a GET with no body, carrying a
            // max-stale allowance of three days.
            if (isCacheable && body.equals("")) {
                request1 = new Request.Builder().url(webUrl + endpoint)
                        .cacheControl(new CacheControl.Builder()
                                .maxStale(3, TimeUnit.DAYS)
                                .build())
                        .build();
            } else {
                request1 = new Request.Builder().url(webUrl + endpoint)
                        .post(RequestBody.create(JSONType, object.toString())).build();
            }
        }
        try {
            okhttp3.Response response = client.newCall(request1).execute();
            // Clear-text replies come back as raw text. Sealed replies are opened with the local
            // key pair, which gives null if authentication fails.
            if (isClearText){
                return response.body().string();
            } else {
                return NaClEncSealOpen(response.body().string(), me.getLocalPublicKey(), me.getLocalSecretKey());
            }
        } catch (Exception e) {
            // Network, decoding and decryption exceptions all end here, and the method then
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static class getHttpRequest implements Callable<String> {
        private String endPoint = "";
        public getHttpRequest(String endpoint){
            endPoint = endpoint;
        }
        public String call(){
            return Utils.makeGetRequest(this.endPoint);
        }
    }
    /**
     * Plain GET to webUrl plus endpoint with no encryption; returns the raw body text, or null on
     * any exception.
     */
    public static String makeGetRequest(String endpoint){
        OkHttpClient client = new OkHttpClient();
        Request request1 = new Request.Builder().url(webUrl + endpoint)
                .get()
                .build();
        try {
            Response response = client.newCall(request1).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads a URL into one fixed file under external storage, overwriting it on every call.
     * Returns that path, or null on any exception.
     */
    public static class downloadFile implements Callable<String>{
        String url;
        public downloadFile(String url){
            this.url = url;
        }
        public String call(){
            try{
                URL urlObj = new URL(this.url);
                urlObj.openConnection().connect();
                InputStream input = new BufferedInputStream(urlObj.openStream(), 8192);
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                        .toString() + "/westburgerprofile.jpg");
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return Environment.getExternalStorageDirectory().toString() + "/westburgerprofile.jpg";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }



    /**
     * Anonymous sealed box: the ciphertext is the seal overhead plus the message length, so a
     * 10-byte message becomes 48 + 10 = 58 bytes. The result is Base64 with the trailing newline
     * trimmed. The message is encoded with the platform default charset.
     */
    public static String NaClEncSeal(String message, byte[] publicKey){
        NaCl.sodium();
        byte[] messageBytes = message.getBytes();
        int clen = Sodium.crypto_box_sealbytes() + messageBytes.length;
        byte[] ciphertext = new byte[clen];
        Log.i("PublicKey", Base64.encodeToString(publicKey, Base64.DEFAULT));
        Log.i("BASE64-ENCODE", ""+clen);
        Sodium.crypto_box_seal(ciphertext, messageBytes, messageBytes.length, publicKey);
        return Base64.encodeToString(ciphertext, Base64.DEFAULT).trim();
    }

    /**
     * Reverses NaClEncSeal with the recipient's own key pair. The plaintext buffer is the decoded
     * length minus the seal overhead, so input shorter than the overhead throws
     * NegativeArraySizeException. A nonzero result from crypto_box_seal_open gives null.
     */
    public static String NaClEncSealOpen(String ciphertext, byte[] publicKey, byte[] secretKey){
        NaCl.sodium();
        Log.i("BASE64-DECODE", ciphertext+" okok");
        byte[] ciphertext2 = Base64.decode(ciphertext, Base64.DEFAULT);
        byte[] message2 = new byte[ciphertext2.length - Sodium.crypto_box_sealbytes()];
        if (Sodium.crypto_box_seal_open(message2, ciphertext2, ciphertext2.length, publicKey, secretKey) != 0) {
            return null;
        }
        return new String(message2);
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or no
     * permissions at all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
