/*
 * One track with an id, its order, a chapter and verse id, and text content. It does not extend
 * Item and is not Serializable. Fields start at 0 or null until set.
 */
package drarano.project.liferadio.model;

public class Track {
    int id;
    int order;
    String title;
    String url;
    int chapter;
    int verseId;
    String content;
    String raw;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String t) {
        this.title = t;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * There is no getter for url here, so this value is write-only within the class.
     */
    public void setUrl(String u) {
        this.url = u;
    }

    public void setOrder(int o) {
        this.order = o;
    }

    public String getTitle() {
        return this.title;
    }

    public void setChapter(int c) {
        this.chapter = c;
    }

    public int getChapter() {
        return this.chapter;
    }

    public void setVerseId(int v) {
        this.verseId = v;
    }

    public int getVerseId() {
        return this.verseId;
    }

    public void setContent(String c) {
        this.content = c;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * raw is likewise write-only here, with nothing in this class reading it.
     */
    public void setRaw(String r) {
        this.raw = r;
    }
}
