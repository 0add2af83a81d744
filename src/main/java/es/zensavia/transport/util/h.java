package es.zensavia.transport.util;

// The one status that the key check reports to: in error or not, the error's message and the part that changed it last.
public class h {

    private static final h INSTANCE = new h();

    private boolean error;
    private String message;
    private String part;

    public static h a() {
        return INSTANCE;
    }

    public synchronized boolean b() {
        return error;
    }

    public synchronized void a(boolean error) {
        this.error = error;
    }

    public synchronized void a(String message) {
        this.message = message;
    }

    public synchronized void b(String part) {
        this.part = part;
    }
}
