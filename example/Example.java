import java.io.File;
import java.security.cert.X509Certificate;

import es.zensavia.transport.a.b;
import es.zensavia.transport.a.d;

// Does what a program using the library does: installs the native part, then opens the token,
// checks the key, shows the alias and chain, and logs out. A step that stops prints its error.
public class Example {

    public static void main(String[] args) {
        File configFile = null;
        try {
            d installer = new d();
            installer.a(new File(args[0]));
            installer.a();
            configFile = installer.b();
            System.out.println("PKCS#11 config written: " + configFile);
        } catch (Throwable e) {
            System.out.println("install stopped: " + e);
        }
        try {
            b token = b.a();
            if (configFile != null) {
                token.a(configFile);
            }
            token.a(args[1].toCharArray());
            token.b();
            System.out.println("key checked: " + token.c());
            System.out.println("alias: " + token.f());
            for (X509Certificate certificate : token.d()) {
                System.out.println("chain: " + certificate.getSubjectX500Principal());
            }
            token.g();
            System.out.println("logged out");
        } catch (Throwable e) {
            System.out.println("token stopped: " + e);
        }
    }
}
