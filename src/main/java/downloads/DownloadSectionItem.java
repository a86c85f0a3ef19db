/*
 * A titled section header row for a multi-type list adapter; it always reports item type 0.
 */
package downloads;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DownloadSectionItem implements MultiItemEntity {

    public String title;

    public DownloadSectionItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
