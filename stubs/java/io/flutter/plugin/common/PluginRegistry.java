// Stand-in for the Flutter embedding (the host), not the real io.flutter.plugin.common.PluginRegistry:
// only the Registrar members the plugin calls.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {

    interface Registrar {
        Context context();

        BinaryMessenger messenger();
    }
}
