// Stand-in for the friend API (/friend/*, /user/getUser, /user/search, /user/getMyQrcode, /user/complain), kept in the Backend's memory.
package com.zenvavik.backend;

final class FriendRoutes {

    private FriendRoutes() {
    }

    static void install(Backend b) {
    }
}
