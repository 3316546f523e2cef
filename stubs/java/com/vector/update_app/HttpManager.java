// Stand-in for UpdateApp's network interface (com.vector.update_app), which no registry serves: the app
// hands in the HTTP client the update check goes through.
package com.vector.update_app;

import java.util.Map;

public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
