// 대역(stand-in): Fabric Loader
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
