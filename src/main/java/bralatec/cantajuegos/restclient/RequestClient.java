package bralatec.cantajuegos.restclient;

import retrofit.RestAdapter;

public class RequestClient {

    private static final String API_URL = "https://api-gateway.example/";

    /**
     * Built on the first call and reused for every later call. All requests go to API_URL.
     */
    private static RequestInterface sApiClient = null;

    // Creador del cliente para el service
    public static RequestInterface getApiService() {
        if (sApiClient == null) {
            // The system property cantajuegos.api_url points the app at another server, such as a stand-in.
            RestAdapter client = new RestAdapter.Builder().setEndpoint(System.getProperty("cantajuegos.api_url", API_URL)).build();
            sApiClient = client.create(RequestInterface.class);
            return sApiClient;
        }
        return sApiClient;
    }
}
