package unnamed;

import java.io.Serializable;

/**
 * Base of every content class the server's JSON is parsed into; Serializable so that a content
 * object can travel in an Intent.
 */
public class GameDetailCallback implements Serializable {

    private static final long serialVersionUID = 1L;
}
