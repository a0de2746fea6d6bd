package drarano.project.liferadio.model;

import java.io.Serializable;

/**
 * Base for list entries. Subclasses may override getId and setId to use a field of their own.
 * Serializable, so that a fragment's arguments can keep a list of them.
 */
public abstract class Item implements Serializable {
	protected int id;
	protected String title;
	protected int order;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public String getTitle() {
		return this.title;
	}

    public void setOrder(int o) {
        this.order = o;
    }

    public int getOrder() {
        return this.order;
    }
}
