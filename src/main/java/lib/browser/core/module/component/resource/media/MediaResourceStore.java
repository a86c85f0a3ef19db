package lib.browser.core.module.component.resource.media;

import java.util.ArrayList;

import resource.ResourceItem;

/** The audio and video files the page loading last has loaded, each address once. */
public class MediaResourceStore {
    private static final ArrayList<ResourceItem> resources = new ArrayList<>();

    public static synchronized ArrayList<ResourceItem> getResources() {
        return new ArrayList<>(resources);
    }

    public static synchronized void add(ResourceItem item) {
        for (ResourceItem resource : resources) {
            if (resource.getUrl().equals(item.getUrl())) {
                return;
            }
        }
        resources.add(item);
    }

    public static synchronized void clear() {
        resources.clear();
    }
}
