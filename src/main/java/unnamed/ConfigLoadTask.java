/*
 * Timer task whose every run increments the loader's shared load count, logs it, and queues a
 * configuration request built from the loader's fields.
 */
package unnamed;

import java.util.TimerTask;

final class ConfigLoadTask extends TimerTask {
    private ConfigLoader loader;

    ConfigLoadTask(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.loadCount++;
        DebugLog.log(ConfigLoader.LOG_TAG, "****** LoadConfigurationTask #" + loader.loadCount);
        RequestQueue.getInstance().add(new ConfigRequest(loader.context, loader.configUrl, loader.callback));
    }
}
