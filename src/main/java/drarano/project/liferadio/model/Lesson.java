/*
 * A lesson entry with a date id, address content, description and checked flag.
 */
package drarano.project.liferadio.model;

public class Lesson extends Item {
	int lessonId;
	int dateId;
	String addressContent;
	boolean checked;
	String description;
	/**
	 * These overrides read and write lessonId, not Item's id field, so direct reads of the
	 * inherited id see 0.
	 */
	@Override
	public int getId() {
		return lessonId;
	}
	@Override
	public void setId(int lessonId) {
		this.lessonId = lessonId;
	}
	
	public void setChecked(boolean b) {
		this.checked = b;
	}
	
	public void setDescription(String d) {
		this.description = d;
	}
	
	public void setDateId(int c) {
		this.dateId = c;
	}
	
	public void setAddressContent(String s) {
		this.addressContent = s;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	public int getDateId() {
		return this.dateId;
	}
	
	public String getAddressContent() {
		return this.addressContent;
	}
}
