/*
 * A plain text row for the multi-type download list.
 */
package app.download.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TextItemEntity implements MultiItemEntity {

    public String text;

    public TextItemEntity( String text ){
        this.text = text;
    }

    /**
     * Type 0 marks text rows.
     */
    @Override
    public int getItemType() {
        // 返回 text 类型
        return 0;
    }
}
