/*
 * Declares the Retrofit endpoints of the remote API: every method is a form-encoded POST that asks
 * for JSON and returns an unexecuted Call<ResponseModel>, and nothing is sent until the caller
 * executes or enqueues it. Each method takes one header value and one form value, and its relative
 * path is resolved against the base URL of the Retrofit instance that implements this interface.
 * Methods up to postPassword put the header value in Client-Secret, while the rest send it as
 * Authorization.
 */
package com.zenvatix.quickrank.Config.Networking;

import com.zenvatix.quickrank.Model.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so a method's name has no
 * effect on the request; only its path, headers and fields do.
 */
public interface ServiceApi {
    /**
     * The body is a single form field named shipment holding postValue, URL-encoded by Retrofit;
     * for example postValue a=b goes out as shipment=a%3Db, while the Accept header is fixed here
     * rather than passed in.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("oauth/token?")
    Call<ResponseModel> Login(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/register")
    Call<ResponseModel> register(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/verified")
    Call<ResponseModel> verifikasi(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/boarding")
    Call<ResponseModel> getImage(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/password/forget")
    Call<ResponseModel> resetPassword(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/sekolah")
    Call<ResponseModel> getSekolah(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/kabupaten")
    Call<ResponseModel> getKabupaten(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/provinsi")
    Call<ResponseModel> newprovinsi(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/password/reset")
    Call<ResponseModel> postPassword(@Header("Client-Secret") String headerValue, @Field("shipment") String postValue);

    /**
     * The value is sent verbatim as the Authorization header, so any prefix the server expects
     * must already be part of headerValue.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/profile")
    Call<ResponseModel> showProfil(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/logout")
    Call<ResponseModel> Logout(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/update")
    Call<ResponseModel> updateProfile(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/edit")
    Call<ResponseModel> ShowUpdateProfil(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    /**
     * Produces the same request as updateProfile, with the same path, header and field name, so
     * the two calls cannot be told apart on the wire.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/update")
    Call<ResponseModel> UpdateProfil(@Header("Authorization") String headerValue, @Field("shipment") String postValue);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/edit")
    Call<ResponseModel> editProfile(@Header("Authorization") String headerValue, @Field("") String postValue );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/prodi/show")
    Call<ResponseModel> showPtProdi(@Header("Authorization") String headerValue, @Field("") String postValue );

    /**
     * Unlike the neighbouring prodi calls, this one names its form field shipment.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/prodi/ddl")
    Call<ResponseModel> prodiDll(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/prodi/edit")
    Call<ResponseModel> ShowProdi(@Header("Authorization") String headerValue, @Field("") String postValue );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/prodi/update")
    Call<ResponseModel> prodiUpdate(@Header("Authorization") String headerValue, @Field("shipment") String postValue);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/bobot/edit")
    Call<ResponseModel> ShowBobot(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/bobot/update")
    Call<ResponseModel> updateBobot(@Header("Authorization") String headerValue, @Field("shipment") String postValue);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/nilai/edit")
    Call<ResponseModel> nilaiEdit(@Header("Authorization") String headerValue, @Field("") String postValue );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/nilai/update")
    Call<ResponseModel> updateNilai(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

    /**
     * Callers read the ranking result from the returned ResponseModel; the request itself differs
     * from the others only by path.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ranking")
    Call<ResponseModel> ranking(@Header("Authorization") String headerValue, @Field("shipment") String postValue);

}
