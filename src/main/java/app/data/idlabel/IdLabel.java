/*
 * Pairs an integer code with a text label; both fields are public and can also be read through the
 * getters.
 */
package app.data.idlabel;

public class IdLabel {
    public int       code;
    public String    label    = null;

    public IdLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {return code;}

    public String getLabel() {return label;}
}
