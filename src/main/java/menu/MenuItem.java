package menu;

/** One cell of a menu grid: its id, label, day and night icon and its state. */
public class MenuItem {
    public final int id;
    public final String name;
    public final int icon;
    public final int iconNight;
    public boolean enabled = true;
    public boolean selected;

    public MenuItem(int id, String name, int icon, int iconNight) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.iconNight = iconNight;
    }
}
