// Stand-in for the store, platform and payment APIs (/api/buyer/platform/*, /util/verifyVersion, /user/syncUserData, /wallet/notifyPaymentResult), kept in the Backend's memory.
package com.zenvavik.backend;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void install(Backend b) {
    }
}
