package drarano.project.liferadio.model;

/**
 * Base for list entries. Subclasses may override getId and setId to use a field of their own.
 */
public abstract class Item {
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
