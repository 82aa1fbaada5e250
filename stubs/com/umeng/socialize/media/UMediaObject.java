/*
 * Stand-in for the Umeng share SDK's shared base of its media objects: the value the object is
 * made from, a thumbnail (a(UMImage)), a second text (a(String)) and a title (b(String)).
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
    public final String value;

    public UMImage thumb;

    public String text;

    public String title;

    UMediaObject(String value) {
        this.value = value;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }

    public void a(String text) {
        this.text = text;
    }

    public void b(String title) {
        this.title = title;
    }

    /** The object's texts, one a line, for a plain-text share. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] {title, text, value}) {
            if (s != null && s.length() > 0) {
                sb.append(sb.length() > 0 ? "\n" : "").append(s);
            }
        }
        return sb.toString();
    }
}
