/*
 * Keeps a lasting instance id in the private preferences file com.google.mlkit.internal. It makes
 * a random UUID the first time the id is asked for and returns the stored value after that. The
 * static builder registers the class with required OooOOO and Context dependencies and the
 * o000000O_2 factory.
 */
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import components.ComponentBuilder;
import components.Dependency;

public class Oooo000_2 {
  public final Context OooO00o;

  public static final ComponentBuilder OooO0O0;

  static {
    ComponentBuilder result = ComponentBuilder.builder(Oooo000_2.class)
        .add(Dependency.required(OooOOO.class))
        .add(Dependency.required(Context.class))
        .factory(new o000000O_2())
        .build();

    OooO0O0 = result;
  }

  public Oooo000_2(Context context) {
    super();

    this.OooO00o = context;
  }

  // Returns the stored instance id, generating and persisting a random one on first use.
  public synchronized String OooO00o() {
    SharedPreferences prefs = this.OooO0O0();

    // The method is synchronized on this instance, so two calls on it cannot both miss and store
    // different ids. apply writes to disk in the background but updates the in-memory preferences
    // at once, so the next read sees the new id.
    String sharedPref = prefs.getString("ml_sdk_instance_id", null);

    if (sharedPref != null) {
      return sharedPref;
    }

    String uuid = UUID.randomUUID().toString();

    SharedPreferences prefs2 = this.OooO0O0();

    SharedPreferences.Editor edit = prefs2.edit();

    SharedPreferences.Editor gen = edit.putString("ml_sdk_instance_id", uuid);

    gen.apply();

    return uuid;
  }

  public final SharedPreferences OooO0O0() {
    Context ctx = this.OooO00o;

    // Mode 0 is MODE_PRIVATE.
    SharedPreferences result = ctx.getSharedPreferences("com.google.mlkit.internal", 0);

    return result;
  }
}
