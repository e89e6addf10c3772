/*
 * Supplies a DataCollectionConfigStorage built from the stored Context, a value taken from the
 * FirebaseApp, and the Publisher that the app's component container resolves.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.DataCollectionConfigStorage;

public final class DataCollectionConfigProvider implements Provider<DataCollectionConfigStorage> {
  public final FirebaseApp app;

  public final Context context;

  public DataCollectionConfigProvider(FirebaseApp app, Context context) {
    this.app = app;
    this.context = context;
  }

  @Override
  public final DataCollectionConfigStorage get() {
    // Each call builds a fresh storage object; nothing is cached between calls.
    return new DataCollectionConfigStorage(context, app.c(), (Publisher) app.d.a(Publisher.class));
  }
}
