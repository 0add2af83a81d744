/*
 * Builds an SSLContext and installs it as the process-wide default. install creates the context,
 * loads a key store from a class resource with a password returned by readPassword, initializes a
 * trust manager factory from that store, and initializes the context with the caller's key
 * managers and the factory's trust managers. It then sets the default socket factory, optionally a
 * hostname verifier, and the default context. Each step runs through a private helper whose target
 * method is resolved at run time by bootstrap and cached in its own Linkage slot, so only the
 * first call to each helper pays for resolution.
 */
package es.zensavia.transport.a;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ymz.qpg.nv;

public class SslSetup {

    private static final Logger LOG = LoggerFactory.getLogger(SslSetup.class);

    /**
     * When true, install sets a new f as the default hostname verifier; it is read only inside
     * install, so it must be set before install is called.
     */
    public static boolean useHostnameVerifier = true;
    /**
     * Holds the store that install loaded, and is assigned only after loading returns. It stays
     * null until then, and a failed load keeps any earlier value.
     */
    private static KeyStore keyStore;
    private static boolean loaded = false;
    public static boolean verbose = false;

    /**
     * The order matters: the key store must be loaded before the trust factory is initialized from
     * it, and the context must be initialized before its socket factory is taken and before it
     * becomes the default.
     */
    public static void install( KeyManager[] keyManagers ) {
        try {
            LOG.debug(b$e.l(""));
            SSLContext ssl = createSslContext(b$e.l(""));

            LOG.debug(b$e.l(""));
            LOG.debug(b$e.l(""));
            KeyStore keys = getKeyStore( defaultKeyStoreType() );
            // The value from readPassword is cast to char[], so any other result type fails with
            // ClassCastException. That exception is not in the catch list below and so reaches the
            // caller unwrapped.
            loadKeyStore(keys, openResource(SslSetup.class, b$e.l("")), (char[]) readPassword(b$e.l("")));
            keyStore = keys;
            LOG.debug(b$e.l(""));
            TrustManagerFactory trustFactory = getTrustManagerFactory( defaultTrustAlgorithm() );
            // The factory is initialized from the static field just assigned on the line above,
            // not from the local variable.
            initFactory(trustFactory, keyStore);
            // The fourth argument, the random source, is passed as null. The trust managers come
            // back as Object and are cast to TrustManager[] here.
            initContext(ssl, keyManagers, (TrustManager[]) getTrustManagers(trustFactory), null);

            LOG.debug(b$e.l(""));
            SSLSocketFactory factory = getSocketFactory(ssl);
            setDefaultSocketFactory(factory);

            // Skipped when useHostnameVerifier is false, but the default socket factory and
            // default context are still installed.
            if (useHostnameVerifier) setDefaultHostnameVerifier(new f());
            setDefaultSslContext(ssl);
            LOG.debug(b$e.l(""));

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException | CertificateException | IOException e) {
            LOG.debug(b$e.l(""));
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null until install has loaded a store.
     */
    public static KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * Opens the named resource through resourceStream and wraps the resulting stream in nv.
     */
    static InputStream openResource(Class clazz, String name) throws IOException {
        return new nv(resourceStream(clazz, name));
    }

    // Decodes the target description with the key and binds it as a constant call site.
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        // The body runs exactly once, because attempt is set to 2 on entry. Any exception inside
        // is swallowed, the loop ends, and a BootstrapMethodError is thrown instead.
        for (int attempt = 0; attempt == 0; ) {
            try {
                attempt = 2;
                int b1 = 0, c1 = 0, b2 = 0, c2 = 0;
                int[] u = new int[4];
                char[] keyChars;
                // the key may arrive either as a char array or as a string
                try {
                    keyChars = (char[]) key;
                } catch (Exception e) {
                    keyChars = ((String) key).toCharArray();
                }
                // Packs the first eight key chars into four ints of two 16-bit halves each, with
                // the odd index as the high half. A key shorter than eight chars fails here and
                // ends in BootstrapMethodError.
                u[0] = keyChars[1] << 16 | keyChars[0];
                u[1] = keyChars[3] << 16 | keyChars[2];
                u[2] = keyChars[5] << 16 | keyChars[4];
                u[3] = keyChars[7] << 16 | keyChars[6];
                char[] payload;
                try {
                    // A char[] payload is rewritten in place. A String payload is first copied
                    // into a new array, so the String itself is untouched.
                    payload = (char[]) data;
                } catch (Exception e) {
                    payload = ((String) data).toCharArray();
                }
                for (int i = 0, len = payload.length; i < len; i++) {
                    // At the start of every 8-char block, the four running ints are stirred
                    // through 48 rounds mixed with the key words u[r % 4] + r. The state carries
                    // over from block to block, so each block's stream depends on every block
                    // before it.
                    if ((i % 8) == 0) {
                        for (int r = 0; r <= 47; r++) {
                            b1 += c1 + ((c1 << 6) ^ (c1 >> 8)) + (u[r % 4] + r);
                            c1 += b1 + ((b1 << 6) ^ (b1 >> 8)) + (u[r % 4] + r);
                            b2 += c2 + ((c2 << 6) ^ (c2 >> 8)) + (u[r % 4] + r);
                            c2 += b2 + ((b2 << 6) ^ (b2 >> 8)) + (u[r % 4] + r);
                        }
                    }
                    // Each block uses the same four values twice: high half of c1, low half of b1,
                    // high half of c2, low half of b2. The char cast keeps 16 bits. For example, i
                    // = 9 gives 9 % 8 = 1, so it is XORed with the low half of b1 as stirred at i
                    // = 8.
                    switch (i % 8) {
                        case 0:
                            payload[i] = (char) (payload[i] ^ (c1 >> 16));
                            break;
                        case 1:
                            payload[i] = (char) (payload[i] ^ b1);
                            break;
                        case 2:
                            payload[i] = (char) (payload[i] ^ (c2 >> 16));
                            break;
                        case 3:
                            payload[i] = (char) (payload[i] ^ b2);
                            break;
                        case 4:
                            payload[i] = (char) (payload[i] ^ (c1 >> 16));
                            break;
                        case 5:
                            payload[i] = (char) (payload[i] ^ b1);
                            break;
                        case 6:
                            payload[i] = (char) (payload[i] ^ (c2 >> 16));
                            break;
                        case 7:
                            payload[i] = (char) (payload[i] ^ b2);
                            break;
                    }
                }
                // Layout of the decoded payload: payload[0] selects the lookup kind, payload[1] is
                // the class name length, and the name starts at index 2. For example, with a
                // length of 5 the name spans indexes 2 to 6, index 7 holds the method name length,
                // and the method name starts at 8. Everything after the method name is the method
                // descriptor.
                Class<?> owner = Class.forName(new String(payload, 2, payload[1]));
                MethodHandle handle;
                // A kind of 184 resolves a static method. Every other value resolves a virtual
                // method, whose receiver becomes the handle's first parameter.
                switch (payload[0]) {

                    case 184:
                        // The descriptor is parsed with this class's loader, so every type it
                        // names must be visible from that loader.
                        handle = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(payload, payload[1] + 3, payload[payload[1] + 2]), MethodType.fromMethodDescriptorString(new String(payload, payload[1] + payload[payload[1] + 2] + 3, payload.length - (payload[1] + payload[payload[1] + 2] + 3)), SslSetup.class.getClassLoader()));
                        break;
                    default:
                        handle = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(payload, payload[1] + 3, payload[payload[1] + 2]), MethodType.fromMethodDescriptorString(new String(payload, payload[1] + payload[payload[1] + 2] + 3, payload.length - (payload[1] + payload[payload[1] + 2] + 3)), SslSetup.class.getClassLoader()));
                        break;

                }
                // asType adapts the real signature to the call site's type, for example Object
                // parameters to the target's own types, with casts that fail at invocation if an
                // argument has the wrong class.
                handle = handle.asType((MethodType) type);
                // A constant call site never changes its target, so the handle cached in a Linkage
                // slot stays valid for the life of the class.
                return new ConstantCallSite(handle);
            } catch (Exception e) {
                // reported as a bootstrap failure below
            }
        }
        throw new BootstrapMethodError();
    }

    /**
     * Uses slot 0. The first call binds a call site through bootstrapHandle. If threads race, keep
     * makes all of them use whichever entry was stored first. A LinkageError is cached too, so
     * every later call rethrows that same error without retrying.
     */
    static private SSLContext createSslContext(Object protocol) throws NoSuchAlgorithmException {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sslContextType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (Object)SSLContext produced by sslContextType.
            // That is why the parameter is declared Object and the result is cast at the call.
            return (SSLContext) ((CallSite) linked.get()).getTarget().invokeExact(protocol);
        } catch (Throwable thrown) {
            // pass rethrows the target's throwable as-is, letting checked exceptions through even
            // where they are not declared.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 1 to cache a handle to the bootstrap method, looked up by bootstrapType. Every
     * other helper depends on it, so a failure here surfaces in every helper.
     */
    static private MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SslSetup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as bootstrap's declared signature;
     * findStatic needs an exact match.
     */
    static private MethodType bootstrapType() {
        Class[] s = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, s);
    }

    static private MethodType sslContextType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(SSLContext.class, s);
    }

    /**
     * Slot 2. This overload differs from the public getKeyStore() only by its parameter and always
     * goes through the call site.
     */
    static private KeyStore getKeyStore(Object type) throws KeyStoreException {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyStoreType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (KeyStore) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType keyStoreType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(KeyStore.class, s);
    }

    /**
     * Slot 3 takes no arguments. It shares its type, stringType, with slot 8.
     */
    static private String defaultKeyStoreType() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType stringType() {
        Class[] s = new Class[0];
        return MethodType.methodType(String.class, s);
    }

    /**
     * Slot 4. The target returns void, so invokeExact is used as a statement with no cast, giving
     * the exact type (Object, Object, char[])void.
     */
    static private void loadKeyStore(Object store, Object stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", loadType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(store, stream, password);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The char[] parameter stays typed rather than Object, so the password array's static type is
     * part of the call site type.
     */
    static private MethodType loadType() {
        Class[] s = new Class[]{Object.class, Object.class, char[].class};
        return MethodType.methodType(Void.TYPE, s);
    }

    /**
     * Slot 5. The result is returned as Object; install casts it to char[].
     */
    static private Object readPassword(Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType objectType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(Object.class, s);
    }

    /**
     * Slot 6. It takes two arguments and returns nothing, matching initType.
     */
    static private void initFactory(Object factory, Object store) throws KeyStoreException {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(factory, store);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType initType() {
        Class[] s = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, s);
    }

    /**
     * Slot 7.
     */
    static private TrustManagerFactory getTrustManagerFactory(Object algorithm) throws NoSuchAlgorithmException {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trustFactoryType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (TrustManagerFactory) ((CallSite) linked.get()).getTarget().invokeExact(algorithm);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType trustFactoryType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(TrustManagerFactory.class, s);
    }

    /**
     * Slot 8 reuses stringType but is bound separately, so it can resolve to a different target
     * from slot 3.
     */
    static private String defaultTrustAlgorithm() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9. The key and trust manager arrays keep their array types in the call site type, while
     * the context and random source are passed as Object.
     */
    static private void initContext(Object context, KeyManager[] keyManagers, TrustManager[] trustManagers, Object random)
            throws KeyManagementException {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initContextType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(context, keyManagers, trustManagers, random);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType initContextType() {
        Class[] s = new Class[]{Object.class, KeyManager[].class, TrustManager[].class, Object.class};
        return MethodType.methodType(Void.TYPE, s);
    }

    /**
     * Slot 10 shares objectType with slot 5, but the two resolve to separate call sites.
     */
    static private Object getTrustManagers(Object factory) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11. It shares voidType with slots 13 and 14, and each of the three binds its own call
     * site.
     */
    static private void setDefaultSocketFactory(Object factory) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One Object argument and no result, used by the three setter-style helpers.
     */
    static private MethodType voidType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE, s);
    }

    /**
     * Slot 12.
     */
    static private SSLSocketFactory getSocketFactory(Object context) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", socketFactoryType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (SSLSocketFactory) ((CallSite) linked.get()).getTarget().invokeExact(context);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType socketFactoryType() {
        Class[] s = new Class[]{Object.class};
        return MethodType.methodType(SSLSocketFactory.class, s);
    }

    /**
     * Slot 13. It is reached only when useHostnameVerifier is true, so it may never be bound at
     * all.
     */
    static private void setDefaultHostnameVerifier(Object verifier) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(verifier);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 14.
     */
    static private void setDefaultSslContext(Object context) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(context);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15, the last of the sixteen slots. openResource wraps its result.
     */
    static private InputStream resourceStream(Object owner, Object name) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(owner, name);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static private MethodType streamType() {
        Class[] s = new Class[]{Object.class, Object.class};
        return MethodType.methodType(InputStream.class, s);
    }

    // Lazily linked call sites and handles, one slot each, with any linkage error kept for rethrowing.
    static private final class Linkage {
        /**
         * Sixteen slots, indexes 0 to 15, each used by exactly one helper. A null entry means the
         * slot has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * The bound result, either a CallSite or a MethodHandle. It is null whenever error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, so the first entry stored wins. Reading
         * the slot back returns that winner, which may differ from the entry this call built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed slot throws the same cached error on every use; it is never relinked.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls bootstrap with lookup, name, type and info, so name arrives as the key and info as
         * the data. The result must be a CallSite whose target type equals the requested type
         * exactly. Errors pass through unchanged, and anything else, including the two checks'
         * exceptions, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, MethodHandles.Lookup lookup, String name, Object type, Object info) {
            try {
                Object site = bootstrap.invokeWithArguments(new Object[]{lookup, name, type, info});
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, MethodHandles.Lookup lookup, String name, Object type, Object info) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) type).invoke(bootstrap.invokeWithArguments(new Object[]{lookup, name, type, info}));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. If its cause already is one, that
         * cause is returned as-is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and any other kind to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is the exception's own cause when it has one, and the
                // exception itself otherwise.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * The unchecked cast to T lets any throwable, checked or not, escape without being
         * declared. The method never returns; its RuntimeException return type only lets callers
         * write throw Linkage.pass(...) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
