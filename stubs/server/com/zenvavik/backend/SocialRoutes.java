// Stand-in for the moments and catalogue APIs (/moments/*, /api/category.do), kept in the Backend's memory.
package com.zenvavik.backend;

final class SocialRoutes {

    private SocialRoutes() {
    }

    static void install(Backend b) {
    }
}
