/*
 * Keeps the browser's tabs in two lists, normal and incognito, behind one selector object that
 * passes list calls on to whichever list is selected. The public constructor builds the selector
 * and its two child models, and each child points back to it. list() resolves a call to the
 * selected child when made on the selector, or to the child itself. Observers, the incognito flag,
 * the saving flag and the saved count live on the selector and are reached through the selector
 * field, so a change made through a child still notifies the selector's observers. Normal tabs
 * round-trip through a JSON file via saveState and loadTabs.
 */
package com.calnevia.browser.core.impl.tabmodel;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnevia.browser.core.impl.settings.WebSettingsManager;

import preferences.AppPreferences;
import selector.TabModelSelectorObserver;
import tab.BrowserTab;

/**
 * The app's tabs. The object made by the public constructor is the selector: it owns a normal and
 * an incognito model, and its list calls act on the selected model. The models answer selector
 * calls through it. Only normal tabs are saved, to a file in the app's files directory.
 */
public class TabModelImpl implements TabModel {
    /**
     * Name of the saved-tabs file, which stateFile() places in the activity's files directory.
     */
    public static final String STATE_FILE = "tab_state.json";

    private final Activity activity;
    /**
     * The owning selector. The top object points at itself, which is how list() tells the selector
     * from a child.
     */
    private final TabModelImpl selector;
    private final boolean incognito;
    /**
     * Per-model state: tabs in display order, observers of this model's selection, and
     * child-to-parent links that closeTab uses to pick the next tab.
     */
    private final List<BrowserTab> tabs = new ArrayList<>();
    private final List<TabModelObserver> selectionObservers = new ArrayList<>();
    private final Map<BrowserTab, BrowserTab> parents = new HashMap<>();
    /**
     * Position of the current tab in tabs, or -1 when there is none. addTab, closeTab and moveTab
     * keep it in step.
     */
    private int index = -1;

    /**
     * Selector-only state: the children have these fields but leave them empty or unused. models
     * holds normal at 0 and incognito at 1.
     */
    private final List<TabModel> models = new ArrayList<>();
    private final List<TabModelSelectorObserver> observers = new ArrayList<>();
    private boolean incognitoSelected;
    /**
     * Gates saveState; nothing is written while this is false.
     */
    private boolean restoring;
    /**
     * Number of tabs read by the last loadTabs, reset to 0 when it starts.
     */
    private int savedCount;

    public TabModelImpl(Activity activity) {
        this.activity = activity;
        this.selector = this;
        this.incognito = false;
        // Order matters: getModel and list() index models with 0 for normal and 1 for incognito.
        models.add(new TabModelImpl(activity, this, false));
        models.add(new TabModelImpl(activity, this, true));
    }

    private TabModelImpl(Activity activity, TabModelImpl selector, boolean incognito) {
        this.activity = activity;
        this.selector = selector;
        this.incognito = incognito;
    }

    /**
     * Resolves the list a call acts on: the selected child when called on the selector, otherwise
     * this child itself.
     */
    private TabModelImpl list() {
        return this == selector ? (TabModelImpl) models.get(incognitoSelected ? 1 : 0) : this;
    }

    @Override
    public BrowserTab getCurrentTab() {
        TabModelImpl m = list();
        return m.index >= 0 ? m.tabs.get(m.index) : null;
    }

    @Override
    public void addObserver(TabModelSelectorObserver observer) {
        // Duplicates are ignored, so one observer gets each callback once.
        if (!selector.observers.contains(observer)) {
            selector.observers.add(observer);
        }
    }

    @Override
    public void removeObserver(TabModelSelectorObserver observer) {
        selector.observers.remove(observer);
    }

    @Override
    public List<TabModel> getModels() {
        return selector.models;
    }

    @Override
    public TabModel getModel(boolean incognito) {
        return selector.models.get(incognito ? 1 : 0);
    }

    @Override
    public boolean isIncognitoSelected() {
        return selector.incognitoSelected;
    }

    @Override
    public void selectModel(boolean incognito) {
        TabModelImpl s = selector;
        // Reselecting the current model does nothing and fires no callbacks.
        if (s.incognitoSelected == incognito) {
            return;
        }
        // The old model's tab is hidden before the flag flips, because list() reads that flag.
        TabModelImpl oldModel = s.list();
        BrowserTab old = oldModel.getCurrentTab();
        if (old != null) {
            old.hide();
        }
        s.incognitoSelected = incognito;
        TabModelImpl newModel = s.list();
        BrowserTab tab = newModel.getCurrentTab();
        if (tab != null) {
            tab.show();
        }
        // Iterates a copy so observers may add or remove themselves during the callback.
        for (TabModelSelectorObserver observer : new ArrayList<>(s.observers)) {
            observer.onTabModelSelected(newModel, oldModel);
            if (tab != null) {
                observer.onTabSelected(tab);
            }
        }
        notifyChanged();
    }

    @Override
    public int getTabCount() {
        return list().tabs.size();
    }

    @Override
    public TabModel getTabs() {
        return list();
    }

    @Override
    public boolean isIncognito() {
        return list().incognito;
    }

    @Override
    public int getCount() {
        return list().tabs.size();
    }

    @Override
    public int getIndex() {
        return list().index;
    }

    @Override
    public BrowserTab getTabAt(int index) {
        TabModelImpl m = list();
        return index >= 0 && index < m.tabs.size() ? m.tabs.get(index) : null;
    }

    @Override
    public int indexOf(BrowserTab tab) {
        return list().tabs.indexOf(tab);
    }

    @Override
    public boolean containsTab(BrowserTab tab) {
        return list().tabs.contains(tab);
    }

    @Override
    public void addSelectionObserver(TabModelObserver observer) {
        TabModelImpl m = list();
        if (!m.selectionObservers.contains(observer)) {
            m.selectionObservers.add(observer);
        }
    }

    @Override
    public void removeSelectionObserver(TabModelObserver observer) {
        list().selectionObservers.remove(observer);
    }

    /** FROM_LONGPRESS_BACKGROUND and FROM_RESTORE add without selecting. */
    @Override
    public void addTab(BrowserTab tab, int index, TabLaunchType type) {
        TabModelImpl m = list();
        // Out-of-range positions append: with 3 tabs, an index of -1 or 5 both become 3.
        int position = index < 0 || index > m.tabs.size() ? m.tabs.size() : index;
        m.tabs.add(position, tab);
        // Shifts the current index so the same tab stays current. If the current index is 2 and a
        // tab is inserted at 1, the current index becomes 3.
        if (m.index >= position) {
            m.index++;
        }
        // Background and restored tabs only trigger a change notice. Every other launch type
        // selects the new tab through setIndex.
        if (type == TabLaunchType.FROM_LONGPRESS_BACKGROUND || type == TabLaunchType.FROM_RESTORE) {
            notifyChanged();
        } else {
            m.setIndex(position, TabSelectionType.FROM_NEW);
        }
    }

    @Override
    public BrowserTab createNewTab() {
        TabModelImpl m = list();
        String homePage = WebSettingsManager.getInstance().getHomePage();
        // When the home page equals the new-tab address, the tab gets a null URL instead.
        BrowserTab tab = new BrowserTab(activity, m, "v://newtab/".equals(homePage) ? null : homePage, null);
        // Makes m the selected model, which switches the selector when this call came through an
        // unselected child.
        selectModel(m.incognito);
        m.addTab(tab, -1, TabLaunchType.FROM_MENU_OR_OVERVIEW);
        return tab;
    }

    @Override
    public BrowserTab openTab(String url, TabLaunchType type, BrowserTab parent, boolean incognito) {
        // Targets the model named by the incognito argument, not the one this call came through.
        TabModelImpl m = (TabModelImpl) getModel(incognito);
        BrowserTab tab = new BrowserTab(activity, m, url, null);
        int position = -1;
        // A parent found in that model places the new tab right after it (a parent at 2 gives
        // position 3) and records the link for closeTab. Otherwise the tab is appended.
        if (parent != null && m.tabs.contains(parent)) {
            position = m.tabs.indexOf(parent) + 1;
            m.parents.put(tab, parent);
        }
        // Background opens leave the selected model as it is, so the tab may join a hidden model.
        if (type != TabLaunchType.FROM_LONGPRESS_BACKGROUND) {
            selectModel(incognito);
        }
        m.addTab(tab, position, type);
        return tab;
    }

    @Override
    public void setIndex(int i, TabSelectionType type) {
        TabModelImpl m = list();
        // Out-of-range indexes are ignored, and no callbacks fire.
        if (i < 0 || i >= m.tabs.size()) {
            return;
        }
        int lastIndex = m.index;
        BrowserTab old = m.getCurrentTab();
        BrowserTab tab = m.tabs.get(i);
        m.index = i;
        // Only the visible model shows and hides tabs; in the other model only the index moves.
        // Selecting the tab that is already current shows it again and still fires every callback.
        if (m == selector.list()) {
            if (old != null && old != tab) {
                old.hide();
            }
            tab.show();
        }
        // Model observers get the previous index. The selector's observers are then told of the
        // tab, and then of a change.
        for (TabModelObserver observer : new ArrayList<>(m.selectionObservers)) {
            observer.onTabSelected(tab, type, lastIndex);
        }
        for (TabModelSelectorObserver observer : new ArrayList<>(selector.observers)) {
            observer.onTabSelected(tab);
        }
        notifyChanged();
    }

    @Override
    public boolean closeTab(BrowserTab tab) {
        // Works on the model the tab reports, not the selected one, so a tab can be closed from
        // either list.
        TabModelImpl m = (TabModelImpl) tab.getModel();
        int position = m.tabs.indexOf(tab);
        if (position < 0) {
            return false;
        }
        boolean wasCurrent = position == m.index;
        m.tabs.remove(position);
        // Drops the tab's own parent link and every link that names it as a parent, so no map
        // entry keeps a closed tab.
        BrowserTab parent = m.parents.remove(tab);
        m.parents.values().removeAll(Collections.singleton(tab));
        tab.destroy();
        if (wasCurrent) {
            // Clearing the index first makes setIndex see no old tab, so the destroyed tab is
            // neither hidden nor looked up at a stale position.
            m.index = -1;
            if (!m.tabs.isEmpty()) {
                // Prefers the tab's parent, otherwise the tab before it, or the new first tab.
                // Closing at 3 selects 2, and closing at 0 selects 0.
                int next = parent != null && m.tabs.contains(parent)
                        ? m.tabs.indexOf(parent) : Math.max(position - 1, 0);
                m.setIndex(next, TabSelectionType.FROM_CLOSE);
                // setIndex has already sent the change notice, so the method returns here.
                return true;
            }
            // An emptied incognito model hands the screen back to the normal one.
            if (m.incognito) {
                selectModel(false);
            }
        } else if (position < m.index) {
            m.index--;
        }
        notifyChanged();
        return true;
    }

    @Override
    public void closeAllTabs() {
        // Acts on the selected model only. Unlike closeTab, it stays in incognito and fires no
        // selection callbacks.
        TabModelImpl m = list();
        for (BrowserTab tab : m.tabs) {
            tab.destroy();
        }
        m.tabs.clear();
        m.parents.clear();
        m.index = -1;
        notifyChanged();
    }

    @Override
    public void moveTab(int srcIndex, int destIndex) {
        TabModelImpl m = list();
        // Both positions must be valid, otherwise nothing moves.
        if (srcIndex < 0 || srcIndex >= m.tabs.size() || destIndex < 0 || destIndex >= m.tabs.size()) {
            return;
        }
        BrowserTab current = m.getCurrentTab();
        m.tabs.add(destIndex, m.tabs.remove(srcIndex));
        // Finds the current tab again by identity. With A,B,C and C current, moving 0 to 2 gives
        // B,C,A and index 1.
        m.index = m.tabs.indexOf(current);
        notifyChanged();
    }

    @Override
    public void destroy() {
        // Clears both children, whichever object this was called on. The incognito flag and the
        // saved count are kept.
        for (TabModel model : selector.models) {
            TabModelImpl m = (TabModelImpl) model;
            for (BrowserTab tab : m.tabs) {
                tab.destroy();
            }
            m.tabs.clear();
            m.parents.clear();
            m.selectionObservers.clear();
            m.index = -1;
        }
        selector.observers.clear();
    }

    @Override
    public int getSavedCount() {
        return selector.savedCount;
    }

    @Override
    public void clearSavedTabs() {
        stateFile().delete();
    }

    @Override
    public void loadTabs() {
        // Resetting first means that a disabled preference, a missing file or an early failure
        // leaves the count at 0.
        selector.savedCount = 0;
        File file = stateFile();
        if (!new AppPreferences(activity).isRestoreTabs() || !file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the whole file at once and decodes it as UTF-8 before parsing the JSON.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            JSONObject state = new JSONObject(new String(data, "UTF-8"));
            JSONArray saved = state.getJSONArray("tabs");
            TabModelImpl normal = (TabModelImpl) getModel(false);
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // Restored tabs are appended to the normal model without being selected one by
                // one.
                BrowserTab tab = new BrowserTab(activity, normal, item.optString("url"), item.optString("title"));
                normal.addTab(tab, -1, TabLaunchType.FROM_RESTORE);
            }
            selector.savedCount = saved.length();
            if (!normal.tabs.isEmpty()) {
                // Clamps the saved index into range: 7 with 3 tabs gives 2, and a missing or -1
                // index gives 0.
                int current = Math.min(Math.max(state.optInt("index"), 0), normal.tabs.size() - 1);
                // The tab is shown only if the normal model is the selected one.
                normal.setIndex(current, TabSelectionType.FROM_NEW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRestoring(boolean restoring) {
        selector.restoring = restoring;
    }

    @Override
    public void saveState() {
        // Writes only while setRestoring(true) is in effect.
        if (!selector.restoring) {
            return;
        }
        TabModelImpl normal = (TabModelImpl) getModel(false);
        // Opening the stream replaces the previous file. Incognito tabs are never written.
        try (FileOutputStream out = new FileOutputStream(stateFile())) {
            JSONArray saved = new JSONArray();
            for (BrowserTab tab : normal.tabs) {
                saved.put(new JSONObject().put("url", tab.getUrl()).put("title", tab.getTitle()));
            }
            // Writes the same shape that loadTabs reads. An index of -1 (no current tab) is
            // clamped to 0 on load.
            JSONObject state = new JSONObject().put("index", normal.index).put("tabs", saved);
            out.write(state.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File stateFile() {
        return new File(activity.getFilesDir(), STATE_FILE);
    }

    /**
     * Every change notice goes to the selector's observers, whichever model made the change.
     */
    private void notifyChanged() {
        for (TabModelSelectorObserver observer : new ArrayList<>(selector.observers)) {
            observer.onTabModelChanged();
        }
    }
}
