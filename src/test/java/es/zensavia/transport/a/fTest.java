package es.zensavia.transport.a;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLSession;

import org.junit.jupiter.api.Test;

class fTest {

    @Test
    void admitsOnlyTheSessionsPeerHostInAnyCase() {
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> "Host.example");
        assertTrue(new f().verify("host.EXAMPLE", session));
        assertFalse(new f().verify("other.example", session));
    }
}
