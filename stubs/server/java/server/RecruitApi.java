/*
 * Part of the backend replacement (see BackendServer): the paths of one area of the app.
 */
package server;

class RecruitApi {

    static void register(BackendServer s) {
    }
}
