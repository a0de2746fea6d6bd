package drarano.project.liferadio.model;

/**
 * There is no getter for id or description here. They can only be set.
 */
public class Category {
	int id;
	String name;
	String imageUrl;
	String description;
	public String getName() {
		return this.name;
	}
	
	public void setId(int cid) {
		this.id = cid;
	}
	
	public void setDescription(String d) {
		this.description = d;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}
	
	public void setName(String n) {
		this.name = n;
	}
	
	public void setImageUrl(String u) {
		this.imageUrl = u;
	}
}
