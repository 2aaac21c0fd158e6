package c;

import java.io.IOException;

public interface e_2 extends Cloneable {
    a0 n() throws IOException;

    /**
     * Factory interface that turns a y into an e_2.
     */
    interface a_2 {
        e_2 a(y request);
    }
}
