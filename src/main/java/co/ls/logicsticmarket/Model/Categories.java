package co.ls.logicsticmarket.Model;

import java.io.Serializable;

/**
 * A category or subcategory, made from the app's JSON with Gson and handed to the pickers inside an
 * ArrayList extra. selected is 1 for a marked item, 0 otherwise.
 */
public class Categories implements Serializable {
    private String id;
    private String name;
    private String image;
    private int selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
