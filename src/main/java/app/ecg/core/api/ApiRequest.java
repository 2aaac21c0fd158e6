/*
 * A request takes the bearer token first, then start sends it in the background.
 */
package app.ecg.core.api;

/**
 * A request to the API server: it carries the signed-in account's bearer token and is sent in the
 * background; the outcome reaches the listener given to the request.
 */
public interface ApiRequest {
    void setAuthToken(String authToken);

    void start();
}
