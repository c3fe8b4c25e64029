package app.network;

import com.dormetix.musiceditor.model.AdsModel;

import k.d0.c_2;
import k.d0.e_2;
import k.d0.o;
import k.d_2;

/**
 * addDisplay binds packageName to the key "package_name" and yields an AdsModel.
 */
public interface AdsApi {

    //---------------------------- Add Package Name ---------------------------------------------
    @e_2
    @o("add_disp.php")
    d_2<AdsModel> addDisplay(@c_2("package_name") String packageName);
}
