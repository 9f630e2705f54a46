/*
 * Retrofit API for the ad-settings server: it fetches a package's advertisement as JSON into
 * Advertisement, and posts show-rate and click reports as form fields with the package name in the
 * path. create() builds a fresh client on every call, reads the base URL from a system property,
 * parses with Gson and delivers callbacks on the main looper.
 */
package com.app.media.moneitizing.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.media.moneitizing.model.Advertisement;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The ad-settings server's API. Its address is the setting "ad.settings.url" (a Java system
 * property), by default the stand-in server on this machine.
 */
public interface RetrofitHandler {
    /**
     * Retrofit requires a base URL ending in a slash, which the relative paths such as
     * adverts/{packageName} are appended to; a value given through the property needs one too.
     */
    String DEFAULT_URL = "http://127.0.0.1:8765/";

    @GET("adverts/{packageName}")
    Call<Advertisement> getAdvertById(@Path("packageName") String packageName);

    /**
     * The advert id, rate, ad type and time go in the form body; only the package name goes in the
     * path.
     */
    @FormUrlEncoded
    @POST("adverts/{packageName}/show-rate")
    Call<ResponseBody> updateShowRate(@Field("advertId") String advertId, @Path("packageName") String packageName,
                                      @Field("showRate") String showRate, @Field("addType") int addType,
                                      @Field("time") long time);

    @FormUrlEncoded
    @POST("adverts/{packageName}/clicks")
    Call<ResponseBody> updateClicks(@Field("advertId") String advertId, @Path("packageName") String packageName,
                                    @Field("appId") String appId, @Field("addType") int addType,
                                    @Field("time") long time);

    /**
     * Each call builds a new client and reads the property at that moment, so a changed property
     * applies only to clients created afterwards.
     */
    static RetrofitHandler create() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ad.settings.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks come on the main thread, as Android's default gives them, also on a
                // host where Retrofit does not detect Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RetrofitHandler.class);
    }
}
