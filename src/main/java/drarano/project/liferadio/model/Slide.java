/*
 * Title, image and selection flag for one slide. The fields are public and selected starts false.
 * It is not an Item.
 */
package drarano.project.liferadio.model;

import android.graphics.drawable.Drawable;

public class Slide {
	public String title;
	public Drawable image;
	public boolean selected = false;
	
	public String getTitle() {
		return this.title;
	}
	
	public void setImage(Drawable image) {
		this.image = image;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;	
	}
	
	public Drawable getImage() {
		return this.image;
	}
}
