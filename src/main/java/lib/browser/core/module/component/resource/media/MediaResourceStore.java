package lib.browser.core.module.component.resource.media;

import java.util.ArrayList;

import event.EventBus;
import event.EventMessage;
import resource.ResourceItem;

/**
 * The audio and video files the page loading last has loaded, each address once. Each change is
 * posted as event 1283 with the current list (the sniffer button shows while it is not empty).
 */
public class MediaResourceStore {
    private static final ArrayList<ResourceItem> resources = new ArrayList<>();

    public static synchronized ArrayList<ResourceItem> getResources() {
        return new ArrayList<>(resources);
    }

    /** False when the address is listed already. */
    public static synchronized boolean add(ResourceItem item) {
        for (ResourceItem resource : resources) {
            if (resource.getUrl().equals(item.getUrl())) {
                return false;
            }
        }
        resources.add(item);
        EventBus.getInstance().post(new EventMessage(1283, new ArrayList<>(resources)));
        return true;
    }

    public static synchronized void clear() {
        resources.clear();
        EventBus.getInstance().post(new EventMessage(1283, new ArrayList<ResourceItem>()));
    }
}
