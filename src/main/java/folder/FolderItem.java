package folder;

import java.util.ArrayList;
import java.util.List;

/** A bookmark folder as a node of the folder tree: its id, parent, name, depth and sub folders. */
public class FolderItem {

    private final long id;
    private final long parentId;
    private final String name;
    private int level;
    private final List<FolderItem> children = new ArrayList<>();

    public FolderItem(long id, long parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<FolderItem> getChildren() {
        return children;
    }
}
