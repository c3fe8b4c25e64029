/*
 * Retrofit interface with one form-encoded POST to add_disp.php that sends a package name as the
 * package_name field and yields an AdsModel.
 */
package app.network;

import com.dormetix.musiceditor.model.AdsModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdsApi {

    //---------------------------- Add Package Name ---------------------------------------------
    @FormUrlEncoded
    @POST("add_disp.php")
    Call<AdsModel> addDisplay(@Field("package_name") String packageName);
}
