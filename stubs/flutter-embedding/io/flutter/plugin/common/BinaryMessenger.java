// Stand-in for Flutter's BinaryMessenger (the engine's message channel to Dart), which no registry
// serves. No Flutter engine runs here, so nothing sends a message.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
