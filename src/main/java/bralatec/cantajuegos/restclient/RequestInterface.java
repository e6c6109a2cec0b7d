/*
 * Declares two asynchronous Retrofit GET calls. One fetches the Config, and the other fetches a
 * category's videos sorted by views; each delivers its result through a callback.
 */
package bralatec.cantajuegos.restclient;

import bralatec.cantajuegos.model.Config;
import bralatec.cantajuegos.model.Video;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface RequestInterface {

    @GET("/apps/app_174")
    void getConfig(Callback<Config> cb);

    @GET("/categories/{category}?sortby=views")
    void getCategory(@Path("category") String category, Callback<List<Video>> taskMenu);
}
