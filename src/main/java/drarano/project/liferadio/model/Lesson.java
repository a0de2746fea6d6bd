package drarano.project.liferadio.model;

public class Lesson extends Item {
	int lessonId;
	int count;
	String subtitle;
	boolean featured;
	String description;
	/**
	 * These overrides send the id to lessonId, so getId and setId on a Lesson never touch the
	 * inherited id field.
	 */
	@Override
	public int getId() {
		return lessonId;
	}
	@Override
	public void setId(int lessonId) {
		this.lessonId = lessonId;
	}
	
	public void setFeatured(boolean b) {
		this.featured = b;
	}
	
	public void setDescription(String d) {
		this.description = d;
	}
	
	public void setCount(int c) {
		this.count = c;
	}
	
	public void setSubtitle(String s) {
		this.subtitle = s;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public boolean isFeatured() {
		return this.featured;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public String getSubtitle() {
		return this.subtitle;
	}
}
