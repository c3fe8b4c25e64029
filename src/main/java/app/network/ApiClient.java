/*
 * Holds one shared public static Retrofit field, left null until some caller assigns it.
 */
package app.network;

import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit retrofit;
}
