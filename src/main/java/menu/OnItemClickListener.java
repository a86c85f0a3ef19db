package menu;

/** Told the id of the tapped menu item or button. */
public interface OnItemClickListener {
    void onItemClick(int id);
}
