package drarano.project.liferadio.model;

/**
 * Not an Item, although it repeats id, order and title. url has a setter but no getter.
 */
public class Track {
    int id;
    int order;
    String title;
    String url;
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

    public void setUrl(String u) {
        this.url = u;
    }

    public void setOrder(int o) {
        this.order = o;
    }

    public String getTitle() {
        return this.title;
    }
}
