/*
 * An Item plus a ReadStatus, which stays null until setReadStatus is called.
 */
package drarano.project.liferadio.model;

public class LectureBinding extends Item{
	ReadStatus readStatus;
	
	public void setReadStatus(ReadStatus b) {
		this.readStatus = b;
	}
	
	public ReadStatus getReadStatus() {
		return this.readStatus;
	}
}
