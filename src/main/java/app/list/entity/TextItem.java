package app.list.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TextItem implements MultiItemEntity {

    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    /**
     * Must differ from DownloadItem's 1 so the adapter can tell rows apart.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
