package ymz.qpg;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

// Handler of the resource URLs that d.resource makes (its protocol, a colon, then the resource's own URL):
// it opens that inner URL and decodes nothing.
public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new URL(u.getFile()).openConnection();
    }
}
