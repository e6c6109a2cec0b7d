/*
 * Holds one song's id, title, link and thumbnail as plain fields. The id accessors are spelled
 * get_Id and set_Id, and callers use them as they stand.
 */
package bralatec.cantajuegos.model;

/**
 * One song of the category response, read by Gson through the field names.
 */
public class Video {

    /**
     * The leading underscore is part of the key this field is read from, so renaming it would
     * leave the id null after parsing.
     */
    private String _id;
    private String title;
    private String url;
    private String thumbnail;

    public String get_Id() {
        return _id;
    }

    public void set_Id(String id) {
        this._id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
