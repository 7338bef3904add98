// Stand-in for the wallet API (/wallet/*), kept in the Backend's memory.
package com.zenvavik.backend;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void install(Backend b) {
    }
}
