/*
 * Carries a quoted message as four plain fields: its key, its text, the author's uid and the
 * author's name. The four-argument constructor sets them all at once, or the setters set them one
 * by one, and none of the values is checked.
 */
package entities;

/**
 * The quoted message inside a remote message: its key, text and author.
 */
public class Quote {

    private String key;
    private String text;
    private String uid;
    private String uname;

    /**
     * Leaves every field null until a setter fills it.
     */
    public Quote() {
    }

    public Quote(String key, String text, String uid, String uname) {
        this.key = key;
        this.text = text;
        this.uid = uid;
        this.uname = uname;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
