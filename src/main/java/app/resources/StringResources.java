/*
 * Looks up string resources by name in the package that owns a known Play services string,
 * returning null for names that do not exist.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.internal.Preconditions;

public class StringResources {
    public final Resources resources;
    public final String resourcePackageName;

    public StringResources(Context context) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        // The package name comes from an existing common resource, so lookups target that
        // resource's package rather than the context's own package name.
        this.resourcePackageName = this.resources.getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
    }

    public String getStringByName(String name) {
        int identifier = this.resources.getIdentifier(name, "string", this.resourcePackageName);
        // getIdentifier returns 0 when no string of that name exists in the package, so an unknown
        // name yields null instead of an exception.
        if (identifier == 0) {
            return null;
        }
        return this.resources.getString(identifier);
    }
}
