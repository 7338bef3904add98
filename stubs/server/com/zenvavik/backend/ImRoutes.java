// Stand-in for the IM service's delivery (/im/*) and the chat picture host, kept in the Backend's memory.
package com.zenvavik.backend;

final class ImRoutes {

    private ImRoutes() {
    }

    static void install(Backend b) {
    }
}
