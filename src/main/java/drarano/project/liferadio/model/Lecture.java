/*
 * A lecture entry that adds media location, catalog data, thumbnail and publish date to Item's id,
 * title and order. mediaUrl holds either a remote URL or a local file path. DefaultLectureSource
 * stores file paths there, and the list fragment deletes the file it names.
 */
package drarano.project.liferadio.model;

import android.graphics.drawable.Drawable;

public class Lecture extends Item{
	public Drawable thumbnail;
	String mediaUrl;
	String catalogName;
	String publishDate;
	/**
	 * Has no setter or getter here and is read only by toString.
	 */
	String path;
	int totalItem;
	int catalogId;
	
	public void setThumbnail(Drawable thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setPublishDate(String date) {
		this.publishDate = date;
	}
	
	public void setTotalItem(int t) {
		this.totalItem = t;
	}
	
	public void setMediaUrl(String url) {
		this.mediaUrl = url;
	}
	
	public int getTotalItem() {
		return this.totalItem;
	}
	
	public void setCatalogId(int id) {
		this.catalogId = id;
	}
	
	public void setCatalogName(String n) {
		this.catalogName = n;
	}
	
	public Drawable getThumbnail() {
		return this.thumbnail;
	}
	
	public String getPublishDate() {
		return this.publishDate;
	}
	
	public String getMediaUrl() {
		return this.mediaUrl;
	}
	
	public String getCatalogName() {
		return this.catalogName;
	}

    @Override
    public String toString() {
        // Leaves out id, title and thumbnail.
        return "Lecture{" +
                "totalItem=" + totalItem +
                ", mediaURL='" + mediaUrl + '\'' +
                ", catalogName='" + catalogName + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", path='" + path + '\'' +
                ", catalogId=" + catalogId +
                '}';
    }
}
