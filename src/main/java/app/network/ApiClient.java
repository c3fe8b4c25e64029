package app.network;

import k.x;

public class ApiClient {

    /**
     * Nothing here assigns this field, so it stays null until a caller sets it.
     */
    public static x retrofit;
}
