/*
 * Exposes one fixed Base64 RSA public key and a key-name label, reachable as a static field or
 * through the getter on the shared instance.
 */
package com.brirevik.android.app.common.util;

import org.jetbrains.annotations.NotNull;

public final class RsaKeys {

    @NotNull
    public static final String testKeyName = "RSATestKeys";

    @NotNull
    public static final RsaKeys INSTANCE = new RsaKeys();

    /**
     * Base64-encoded RSA public key.
     */
    @NotNull
    public static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAynD2e5fQS8WsNFGN5sU7DcvZPIIQbZ3sZUJmqeX20gNuykb4LV++nj7aldsd7p3LP316SUmW3H0dVqaJxxJ7jTrWJSo87jP05JsSCmsaAwX8I54ca/1xxASpl98TfPaRx7YKyXNU7i8CZ8cth5wXPuyOphOOWIjxHQtaUqk8nyHfgzOV5Rhx1nEwyzPIyjONeXwN5o0PgKDUXokq4ogUZebGSClRqBqyYJgh74m85CKnSL0hrLOdV72TdO+TseCqSWwctGRBbu5CwJYfR1fgZvdgmsjGrGrkB0WCyHFVimwXU7pTolRdgPo7CQTDnXEQPAsdB9w9A40DONJaFRPUNwIDAQAB";



    @NotNull
    public final String getPublicKey() {
        // Returns the same static string, so RsaKeys.INSTANCE.getPublicKey() and RsaKeys.publicKey
        // are one object.
        return publicKey;
    }



}
