/*
 * Empty serializable class with only a version id and no data fields.
 */
package data;

import java.io.Serializable;

public class JsonParserArray implements Serializable {

    private static final long serialVersionUID = 1L;
}
