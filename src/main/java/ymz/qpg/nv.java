package ymz.qpg;

import java.io.FilterInputStream;
import java.io.InputStream;

// Stream over a packaged resource: it passes the bytes through and decodes nothing.
public class nv extends FilterInputStream {

    public nv(InputStream in) {
        super(in);
    }
}
