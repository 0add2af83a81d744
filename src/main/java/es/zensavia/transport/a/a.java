/*
 * Serves a TLS client's key requests from the given b: aliases come from f(), the chain from d()
 * and the key from e(), each read anew per call. Server-side lookups return null, so it cannot act
 * for a server.
 */
package es.zensavia.transport.a;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

// Key manager of the client side, answered from the token session: its alias, chain and private key.
public class a implements X509KeyManager {

    private final b session;

    public a(b session) {
        this.session = session;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[]{session.f()};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return session.f();
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // The alias argument is ignored, so any alias gets the same chain, and getPrivateKey does
        // the same.
        return session.d();
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return session.e();
    }
}
