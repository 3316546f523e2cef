// Stand-in for UpdateApp's check callback (com.vector.update_app), which no registry serves: the app
// parses the server's answer; a due update shows the update dialog.
package com.vector.update_app;

public abstract class UpdateCallback {
    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
