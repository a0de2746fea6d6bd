/*
 * An Item with the total number of entries in the program. toString reports only that total, not
 * id or title.
 */
package drarano.project.liferadio.model;

public class Program extends Item {
	int totalNumber;
	
	public void setTotalNumber(int total) {
		this.totalNumber = total;
	}
	
	public int getTotalNumber() {
		return this.totalNumber;
	}

    @Override
    public String toString() {
        return "Program{" +
                "totalNumber=" + totalNumber +
                '}';
    }
}
