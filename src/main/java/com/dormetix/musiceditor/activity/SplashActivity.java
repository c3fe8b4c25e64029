/*
 * The ads client is built at most once per process and kept in ApiClient.retrofit. The request is
 * asynchronous, so this screen stays until one of the two callbacks runs, and both of them lead to
 * openMain.
 */
package com.dormetix.musiceditor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.AdsModel;
import com.dormetix.musiceditor.utils.Constants;

import app.network.AdsApi;
import app.network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the ads configuration for this package, then opens the main screen, with or without it.
 * The server's address is the "ads_base_url" setting, R.string.ads_base_url unless set.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built only when absent, so a changed "ads_base_url" setting takes effect only in a
        // process where no client exists yet.
        if (ApiClient.retrofit == null) {
            String baseUrl = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("ads_base_url", getString(R.string.ads_base_url));
            ApiClient.retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        }
        ApiClient.retrofit.create(AdsApi.class).addDisplay(getPackageName()).enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                // A configuration that is off counts as none.
                if (response.body() != null && response.body().isStatus()) {
                    // An empty body, as on an error status, leaves whatever Constants.adsModel
                    // already held.
                    Constants.adsModel = response.body();
                }
                openMain();
            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                openMain();
            }
        });
    }

    public void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
