/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app.
 */
package server;

class WebApi {

    static void register(BackendServer s) {
    }
}
