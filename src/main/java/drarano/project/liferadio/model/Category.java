package drarano.project.liferadio.model;

/**
 * There is no getter for rowId or testament here. They can only be set.
 */
public class Category {
	int rowId;
	String id;
	String name;
	String testament;
	public String getId() {
		return this.id;
	}
	
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	
	public void setTestament(String t) {
		this.testament = t;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String n) {
		this.name = n;
	}
}
