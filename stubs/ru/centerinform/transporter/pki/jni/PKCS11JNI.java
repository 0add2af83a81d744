// Stand-in for a vendor's JNI binding to a PKCS#11 module, which no registry serves.
// Only the constructors that the project calls; it keeps what it is given. Its other
// members are reached only through hidden call sites, so none are written.
package ru.centerinform.transporter.pki.jni;

public class PKCS11JNI {

    private final String moduleName;
    private final String modulePath;
    private final long flags;

    public PKCS11JNI(String modulePath) {
        this(null, modulePath, 0L);
    }

    public PKCS11JNI(String modulePath, long flags) {
        this(null, modulePath, flags);
    }

    public PKCS11JNI(String moduleName, String modulePath, long flags) {
        this.moduleName = moduleName;
        this.modulePath = modulePath;
        this.flags = flags;
    }
}
