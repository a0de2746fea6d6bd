package drarano.project.liferadio.model;

/**
 * An Item that carries a ReadStatus along with the inherited id, title and order.
 */
public class LectureBinding extends Item{
	ReadStatus binding;
	
	public void setBinding(ReadStatus b) {
		this.binding = b;
	}
	
	public ReadStatus getBinding() {
		return this.binding;
	}
}
