package historyitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A day of the history list; its visits are the sub items shown while it is expanded. */
public class HistorySectionItem extends AbstractExpandableItem<HistoryDataItem> implements MultiItemEntity {

    public final String title;

    public HistorySectionItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
